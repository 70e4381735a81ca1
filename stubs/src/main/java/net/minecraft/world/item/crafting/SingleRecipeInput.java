// Stand-in for the game's net.minecraft.world.item.crafting.SingleRecipeInput: only what the mod and the stand-in game call.
package net.minecraft.world.item.crafting;

import net.minecraft.world.item.ItemStack;

/** One stack: the input of a furnace or a stonecutter. */
public record SingleRecipeInput(ItemStack item) implements RecipeInput {

    @Override
    public ItemStack getItem(int index) {
        if (index != 0) {
            throw new IllegalArgumentException("No item for index " + index);
        }
        return item;
    }

    @Override
    public int size() {
        return 1;
    }
}
