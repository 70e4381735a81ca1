// Stand-in for the game's mezz.jei.api.ingredients.ITypedIngredient: only what the mod and the stand-in game call.
package mezz.jei.api.ingredients;

/** An ingredient together with its type. */
public interface ITypedIngredient<T> {
    IIngredientType<T> getType();

    T getIngredient();
}
