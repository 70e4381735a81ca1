// Stand-in for the game's mezz.jei.library.JeiHelpers: only what the mod and the stand-in game call. Also the focus factory.
package mezz.jei.library;

import mezz.jei.api.helpers.IJeiHelpers;
import mezz.jei.api.ingredients.IIngredientType;
import mezz.jei.api.recipe.IFocus;
import mezz.jei.api.recipe.IFocusFactory;
import mezz.jei.api.recipe.RecipeIngredientRole;

public final class JeiHelpers implements IJeiHelpers, IFocusFactory {
    private final IngredientManager ingredients;

    JeiHelpers(IngredientManager ingredients) {
        this.ingredients = ingredients;
    }

    @Override
    public IFocusFactory getFocusFactory() {
        return this;
    }

    /** A focus on the ingredient; as in JEI an invalid ingredient (e.g. an empty stack) is refused. */
    @Override
    public <V> IFocus<V> createFocus(RecipeIngredientRole role, IIngredientType<V> ingredientType, V ingredient) {
        if (!ingredients.isValidIngredient(ingredientType, ingredient)) {
            throw new IllegalArgumentException("Focus value is invalid: " + ingredient);
        }
        return new Focus<>(role, new TypedIngredient<>(ingredientType, ingredient));
    }
}
