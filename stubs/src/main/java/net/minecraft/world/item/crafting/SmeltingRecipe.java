// Stand-in for the game's net.minecraft.world.item.crafting.SmeltingRecipe: only what the mod and the stand-in game call.
package net.minecraft.world.item.crafting;

import net.minecraft.world.item.ItemStack;

/** A furnace recipe. */
public class SmeltingRecipe extends AbstractCookingRecipe {

    public SmeltingRecipe(String group, Ingredient ingredient, ItemStack result, float experience, int cookingTime) {
        super(RecipeType.SMELTING, group, ingredient, result, experience, cookingTime);
    }

    @Override
    public RecipeSerializer<?> getSerializer() {
        return RecipeSerializer.SMELTING_RECIPE;
    }
}
