// Stand-in for the game's mezz.jei.api.runtime.IIngredientListOverlay: only what the mod and the stand-in game call.
package mezz.jei.api.runtime;

import mezz.jei.api.ingredients.IIngredientType;

import org.jetbrains.annotations.Nullable;

/** The ingredient list beside a screen. */
public interface IIngredientListOverlay {
    /** The ingredient of this type under the mouse, or null. */
    @Nullable <T> T getIngredientUnderMouse(IIngredientType<T> ingredientType);
}
