// Stand-in for the game's mezz.jei.api.runtime.IRecipesGui: only what the mod and the stand-in game call.
package mezz.jei.api.runtime;

import java.util.List;
import java.util.Optional;

import mezz.jei.api.ingredients.IIngredientType;
import mezz.jei.api.recipe.IFocus;

/** JEI's recipes view. */
public interface IRecipesGui {
    /** Shows the recipes matching the focus. */
    default <V> void show(IFocus<V> focus) {
        show(List.of(focus));
    }

    /** Shows the recipes matching all the focuses. */
    void show(List<IFocus<?>> focuses);

    /** The ingredient of this type under the mouse in the recipes view. */
    <T> Optional<T> getIngredientUnderMouse(IIngredientType<T> ingredientType);
}
