// Stand-in for the game's net.minecraft.world.item.crafting.SmokingRecipe: only what the mod and the stand-in game call.
package net.minecraft.world.item.crafting;

import net.minecraft.world.item.ItemStack;

/** A smoker recipe. */
public class SmokingRecipe extends AbstractCookingRecipe {

    public SmokingRecipe(String group, Ingredient ingredient, ItemStack result, float experience, int cookingTime) {
        super(RecipeType.SMOKING, group, ingredient, result, experience, cookingTime);
    }

    @Override
    public RecipeSerializer<?> getSerializer() {
        return RecipeSerializer.SMOKING_RECIPE;
    }
}
