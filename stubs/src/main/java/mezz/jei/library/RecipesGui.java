// Stand-in for the game's mezz.jei.gui.recipes.RecipesGui: only what the mod and the stand-in game call. Draws nothing; keeps the focuses it was last asked to show.
package mezz.jei.library;

import java.util.List;
import java.util.Optional;

import mezz.jei.api.ingredients.IIngredientType;
import mezz.jei.api.recipe.IFocus;
import mezz.jei.api.runtime.IRecipesGui;

import org.jetbrains.annotations.Nullable;

public final class RecipesGui implements IRecipesGui {
    private @Nullable List<IFocus<?>> shown;
    private @Nullable TypedIngredient<?> underMouse;

    RecipesGui() {
    }

    @Override
    public void show(List<IFocus<?>> focuses) {
        shown = List.copyOf(focuses);
    }

    /** The focuses of the last show call, or null when nothing was shown yet. */
    public @Nullable List<IFocus<?>> getShownFocuses() {
        return shown;
    }

    /** Puts the mouse over this ingredient in the recipes view (null: over none). */
    public <T> void setIngredientUnderMouse(IIngredientType<T> ingredientType, @Nullable T ingredient) {
        underMouse = ingredient == null ? null : new TypedIngredient<>(ingredientType, ingredient);
    }

    @Override
    public <T> Optional<T> getIngredientUnderMouse(IIngredientType<T> ingredientType) {
        return underMouse == null ? Optional.empty() : Optional.ofNullable(underMouse.getIngredient(ingredientType));
    }
}
