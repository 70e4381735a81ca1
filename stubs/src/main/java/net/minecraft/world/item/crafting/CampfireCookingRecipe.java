// Stand-in for the game's net.minecraft.world.item.crafting.CampfireCookingRecipe: only what the mod and the stand-in game call.
package net.minecraft.world.item.crafting;

import net.minecraft.world.item.ItemStack;

/** A campfire recipe. */
public class CampfireCookingRecipe extends AbstractCookingRecipe {

    public CampfireCookingRecipe(String group, Ingredient ingredient, ItemStack result, float experience, int cookingTime) {
        super(RecipeType.CAMPFIRE_COOKING, group, ingredient, result, experience, cookingTime);
    }

    @Override
    public RecipeSerializer<?> getSerializer() {
        return RecipeSerializer.CAMPFIRE_COOKING_RECIPE;
    }
}
