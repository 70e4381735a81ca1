// Stand-in for the game's mezz.jei.gui.overlay.bookmarks.BookmarkOverlay: only what the mod and the stand-in game call. The hovered bookmark is set by the stand-in game or a test.
package mezz.jei.library;

import mezz.jei.api.ingredients.IIngredientType;
import mezz.jei.api.runtime.IBookmarkOverlay;

import net.minecraft.client.Minecraft;

import org.jetbrains.annotations.Nullable;

public final class BookmarkOverlay implements IBookmarkOverlay {
    private @Nullable TypedIngredient<?> underMouse;

    BookmarkOverlay() {
    }

    /** Puts the mouse over a bookmark of this ingredient (null: over none). */
    public <T> void setIngredientUnderMouse(IIngredientType<T> ingredientType, @Nullable T ingredient) {
        underMouse = ingredient == null ? null : new TypedIngredient<>(ingredientType, ingredient);
    }

    /** The hovered bookmark of this type; the bookmarks show only while a screen is open. */
    @Override
    public @Nullable <T> T getIngredientUnderMouse(IIngredientType<T> ingredientType) {
        if (underMouse == null || Minecraft.getInstance().screen == null) {
            return null;
        }
        return underMouse.getIngredient(ingredientType);
    }
}
