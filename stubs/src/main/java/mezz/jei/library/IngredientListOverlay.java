// Stand-in for the game's mezz.jei.gui.overlay.IngredientListOverlay: only what the mod and the stand-in game call. The hovered entry is set by the stand-in game or a test.
package mezz.jei.library;

import mezz.jei.api.ingredients.IIngredientType;
import mezz.jei.api.runtime.IIngredientListOverlay;

import net.minecraft.client.Minecraft;

import org.jetbrains.annotations.Nullable;

public final class IngredientListOverlay implements IIngredientListOverlay {
    private final IngredientManager ingredients;
    private @Nullable TypedIngredient<?> underMouse;

    IngredientListOverlay(IngredientManager ingredients) {
        this.ingredients = ingredients;
    }

    /** Puts the mouse over this list entry (null: over none). Only listed ingredients can be hovered. */
    public <T> void setIngredientUnderMouse(IIngredientType<T> ingredientType, @Nullable T ingredient) {
        if (ingredient != null && !ingredients.isListed(ingredientType, ingredient)) {
            throw new IllegalArgumentException("Not in the ingredient list: " + ingredient);
        }
        underMouse = ingredient == null ? null : new TypedIngredient<>(ingredientType, ingredient);
    }

    /** The hovered entry of this type; the list shows only while a screen is open. */
    @Override
    public @Nullable <T> T getIngredientUnderMouse(IIngredientType<T> ingredientType) {
        if (underMouse == null || Minecraft.getInstance().screen == null) {
            return null;
        }
        return underMouse.getIngredient(ingredientType);
    }
}
