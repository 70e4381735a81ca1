// Stand-in for the game's mezz.jei.api.recipe.IFocus: only what the mod and the stand-in game call.
package mezz.jei.api.recipe;

import mezz.jei.api.ingredients.ITypedIngredient;

/** An ingredient and the role it must play in the recipes JEI shows for it. */
public interface IFocus<V> {
    ITypedIngredient<V> getTypedValue();

    RecipeIngredientRole getRole();
}
