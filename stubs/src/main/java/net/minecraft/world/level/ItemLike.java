// Stand-in for the game's net.minecraft.world.level.ItemLike: only what the mod and the stand-in game call.
package net.minecraft.world.level;

import net.minecraft.world.item.Item;

public interface ItemLike {
    Item asItem();
}
