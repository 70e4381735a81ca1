// Stand-in for the game's net.minecraft.client.color.item.ItemColor: only what the mod and the stand-in game call.
package net.minecraft.client.color.item;

import net.minecraft.world.item.ItemStack;

/** The ARGB tint of an item model's layer; -1 leaves the layer untinted. */
@FunctionalInterface
public interface ItemColor {
    int getColor(ItemStack stack, int tintIndex);
}
