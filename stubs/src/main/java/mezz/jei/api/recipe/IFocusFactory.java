// Stand-in for the game's mezz.jei.api.recipe.IFocusFactory: only what the mod and the stand-in game call.
package mezz.jei.api.recipe;

import mezz.jei.api.ingredients.IIngredientType;

public interface IFocusFactory {
    <V> IFocus<V> createFocus(RecipeIngredientRole role, IIngredientType<V> ingredientType, V ingredient);
}
