// Stand-in for the game's mezz.jei.api.registration.IRecipeRegistration: only what the mod and the stand-in game call.
package mezz.jei.api.registration;

import java.util.List;

import mezz.jei.api.recipe.RecipeType;

public interface IRecipeRegistration {
    <T> void addRecipes(RecipeType<T> recipeType, List<T> recipes);
}
