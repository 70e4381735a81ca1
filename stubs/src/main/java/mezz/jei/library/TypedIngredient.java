// Stand-in for the game's mezz.jei.library.TypedIngredient: only what the mod and the stand-in game call.
package mezz.jei.library;

import java.util.Objects;

import mezz.jei.api.ingredients.IIngredientType;
import mezz.jei.api.ingredients.ITypedIngredient;

public final class TypedIngredient<T> implements ITypedIngredient<T> {
    private final IIngredientType<T> type;
    private final T ingredient;

    public TypedIngredient(IIngredientType<T> type, T ingredient) {
        this.type = Objects.requireNonNull(type, "type");
        this.ingredient = Objects.requireNonNull(ingredient, "ingredient");
    }

    @Override
    public IIngredientType<T> getType() {
        return type;
    }

    @Override
    public T getIngredient() {
        return ingredient;
    }

    /** The ingredient when it is of the asked type, else null. */
    <V> V getIngredient(IIngredientType<V> asked) {
        return type.equals(asked) ? asked.castIngredient(ingredient).orElse(null) : null;
    }

    @Override
    public String toString() {
        return type + ":" + ingredient;
    }
}
