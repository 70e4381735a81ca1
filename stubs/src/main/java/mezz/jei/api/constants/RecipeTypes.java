// Stand-in for the game's mezz.jei.api.constants.RecipeTypes: only what the mod and the stand-in game call.
package mezz.jei.api.constants;

import mezz.jei.api.recipe.RecipeType;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.crafting.CraftingRecipe;
import net.minecraft.world.item.crafting.RecipeHolder;

public final class RecipeTypes {
    public static final RecipeType<RecipeHolder<CraftingRecipe>> CRAFTING =
            RecipeType.createRecipeHolderType(ResourceLocation.withDefaultNamespace("crafting"));

    private RecipeTypes() {
    }
}
