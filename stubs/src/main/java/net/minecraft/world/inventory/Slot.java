// Stand-in for the game's net.minecraft.world.inventory.Slot: only what the mod and the stand-in game call. The stand-in has no Container interface, so a slot looks into a player Inventory.
package net.minecraft.world.inventory;

import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.ItemStack;

/** One slot of a container screen: which inventory index it shows, and where (relative to the screen's image). */
public class Slot {
    private final int slot;
    public final Inventory container;
    public final int x;
    public final int y;

    public Slot(Inventory container, int slot, int x, int y) {
        this.container = container;
        this.slot = slot;
        this.x = x;
        this.y = y;
    }

    public ItemStack getItem() {
        return container.getItem(slot);
    }

    public boolean hasItem() {
        return !getItem().isEmpty();
    }
}
