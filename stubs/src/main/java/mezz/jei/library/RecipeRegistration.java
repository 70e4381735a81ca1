// Stand-in for the game's mezz.jei.library.RecipeRegistration: only what the mod and the stand-in game call. Keeps the recipes added per recipe type.
package mezz.jei.library;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

import mezz.jei.api.recipe.RecipeType;
import mezz.jei.api.registration.IRecipeRegistration;

public final class RecipeRegistration implements IRecipeRegistration {
    private final Map<RecipeType<?>, List<Object>> recipes = new LinkedHashMap<>();

    @Override
    public <T> void addRecipes(RecipeType<T> recipeType, List<T> recipes) {
        Objects.requireNonNull(recipeType, "recipeType");
        Objects.requireNonNull(recipes, "recipes");
        List<Object> list = this.recipes.computeIfAbsent(recipeType, t -> new ArrayList<>());
        for (T recipe : recipes) {
            list.add(Objects.requireNonNull(recipe, "recipe"));
        }
    }

    /** The recipes added for the type, in order (empty when none). */
    @SuppressWarnings("unchecked")
    public <T> List<T> getRecipes(RecipeType<T> recipeType) {
        return (List<T>) List.copyOf(recipes.getOrDefault(recipeType, List.of()));
    }

    /** The types that got recipes. */
    public Set<RecipeType<?>> getRecipeTypes() {
        return Set.copyOf(recipes.keySet());
    }
}
