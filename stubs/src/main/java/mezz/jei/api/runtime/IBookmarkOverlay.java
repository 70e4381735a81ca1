// Stand-in for the game's mezz.jei.api.runtime.IBookmarkOverlay: only what the mod and the stand-in game call.
package mezz.jei.api.runtime;

import mezz.jei.api.ingredients.IIngredientType;

import org.jetbrains.annotations.Nullable;

/** The bookmark list beside a screen. */
public interface IBookmarkOverlay {
    /** The bookmarked ingredient of this type under the mouse, or null. */
    @Nullable <T> T getIngredientUnderMouse(IIngredientType<T> ingredientType);
}
