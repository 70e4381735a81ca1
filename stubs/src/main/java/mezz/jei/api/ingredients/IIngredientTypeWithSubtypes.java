// Stand-in for the game's mezz.jei.api.ingredients.IIngredientTypeWithSubtypes: only what the mod and the stand-in game call.
package mezz.jei.api.ingredients;

/** An ingredient type whose ingredients have a base (the item of a stack) that subtype interpreters key on. */
public interface IIngredientTypeWithSubtypes<B, I> extends IIngredientType<I> {
    B getBase(I ingredient);
}
