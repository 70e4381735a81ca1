// Stand-in for the game's net.minecraft.world.item.crafting.BlastingRecipe: only what the mod and the stand-in game call.
package net.minecraft.world.item.crafting;

import net.minecraft.world.item.ItemStack;

/** A blast furnace recipe. */
public class BlastingRecipe extends AbstractCookingRecipe {

    public BlastingRecipe(String group, Ingredient ingredient, ItemStack result, float experience, int cookingTime) {
        super(RecipeType.BLASTING, group, ingredient, result, experience, cookingTime);
    }

    @Override
    public RecipeSerializer<?> getSerializer() {
        return RecipeSerializer.BLASTING_RECIPE;
    }
}
