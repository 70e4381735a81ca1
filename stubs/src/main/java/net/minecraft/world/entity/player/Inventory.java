// Stand-in for the game's net.minecraft.world.entity.player.Inventory: only what the mod and the stand-in game call.
package net.minecraft.world.entity.player;

import net.minecraft.core.NonNullList;
import net.minecraft.world.item.ItemStack;

/** A player's 36 main slots (the first nine the hotbar), four armour slots and the off-hand. */
public class Inventory {
    public static final int INVENTORY_SIZE = 36;

    public final NonNullList<ItemStack> items = NonNullList.withSize(INVENTORY_SIZE, ItemStack.EMPTY);
    public final NonNullList<ItemStack> armor = NonNullList.withSize(4, ItemStack.EMPTY);
    public final NonNullList<ItemStack> offhand = NonNullList.withSize(1, ItemStack.EMPTY);
    public int selected;
    public final Player player;

    public Inventory(Player player) {
        this.player = player;
    }

    public ItemStack getSelected() { return items.get(selected); }

    public int getContainerSize() { return items.size() + armor.size() + offhand.size(); }

    /** Slot by container index: main, then armour, then off-hand, as the game numbers them. */
    public ItemStack getItem(int slot) {
        if (slot < items.size()) return items.get(slot);
        slot -= items.size();
        return slot < armor.size() ? armor.get(slot) : offhand.get(slot - armor.size());
    }

    public void setItem(int slot, ItemStack stack) {
        if (slot < items.size()) items.set(slot, stack);
        else if (slot - items.size() < armor.size()) armor.set(slot - items.size(), stack);
        else offhand.set(slot - items.size() - armor.size(), stack);
    }

    /**
     * Puts as much of the stack as fits: first onto matching stacks with room, then into empty main
     * slots. The stack is shrunk by what went in; true when any of it did.
     */
    public boolean add(ItemStack stack) {
        if (stack.isEmpty()) return false;
        int before = stack.getCount();
        for (NonNullList<ItemStack> list : java.util.List.of(offhand, items)) {
            for (int i = 0; i < list.size() && !stack.isEmpty(); i++) {
                ItemStack s = list.get(i);
                if (!s.isEmpty() && ItemStack.isSameItemSameComponents(s, stack) && s.getCount() < s.getMaxStackSize()) {
                    int move = Math.min(stack.getCount(), s.getMaxStackSize() - s.getCount());
                    s.grow(move);
                    stack.shrink(move);
                }
            }
        }
        for (int i = 0; i < items.size() && !stack.isEmpty(); i++) {
            if (items.get(i).isEmpty()) {
                int move = Math.min(stack.getCount(), stack.getMaxStackSize());
                items.set(i, stack.copyWithCount(move));
                stack.shrink(move);
            }
        }
        return stack.getCount() < before;
    }

    /** Every non-empty stack of the inventory, for counting. */
    public boolean isEmpty() {
        for (int i = 0; i < getContainerSize(); i++) if (!getItem(i).isEmpty()) return false;
        return true;
    }
}
