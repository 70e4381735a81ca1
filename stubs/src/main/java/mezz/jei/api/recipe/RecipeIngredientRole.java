// Stand-in for the game's mezz.jei.api.recipe.RecipeIngredientRole: only what the mod and the stand-in game call.
package mezz.jei.api.recipe;

public enum RecipeIngredientRole {
    INPUT,
    OUTPUT,
    CATALYST,
    RENDER_ONLY
}
