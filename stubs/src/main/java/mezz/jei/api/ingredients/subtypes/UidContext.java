// Stand-in for the game's mezz.jei.api.ingredients.subtypes.UidContext: only what the mod and the stand-in game call.
package mezz.jei.api.ingredients.subtypes;

/** Where a uid is asked for: the ingredient list, or matching recipe ingredients. */
public enum UidContext {
    Ingredient,
    Recipe
}
