// Stand-in for the game's mezz.jei.api.ingredients.IIngredientType: only what the mod and the stand-in game call.
package mezz.jei.api.ingredients;

import java.util.Optional;

import org.jetbrains.annotations.Nullable;

/** A kind of ingredient JEI lists (item stacks here). */
public interface IIngredientType<T> {
    Class<? extends T> getIngredientClass();

    /** The ingredient as this type, or empty when it is not one. */
    default Optional<T> castIngredient(@Nullable Object ingredient) {
        Class<? extends T> c = getIngredientClass();
        return c.isInstance(ingredient) ? Optional.of(c.cast(ingredient)) : Optional.empty();
    }
}
