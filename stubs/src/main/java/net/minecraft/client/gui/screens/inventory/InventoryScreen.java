// Stand-in for the game's net.minecraft.client.gui.screens.inventory.InventoryScreen: only what the mod and the stand-in game call.
package net.minecraft.client.gui.screens.inventory;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.Slot;

/**
 * The player's inventory screen with the game's slot layout: three rows of the main inventory
 * (indices 9-35), the hotbar below them (0-8) and the off-hand (40). The stand-in has no
 * inventory menu, so the menu is the player's Inventory itself.
 */
public class InventoryScreen extends AbstractContainerScreen<Inventory> {
    public InventoryScreen(Player player) {
        super(player.getInventory(), player.getInventory(), Component.translatable("container.crafting"));
        titleLabelX = 97;
        Inventory inventory = player.getInventory();
        for (int row = 0; row < 3; row++) {
            for (int col = 0; col < 9; col++) {
                slots.add(new Slot(inventory, col + (row + 1) * 9, 8 + col * 18, 84 + row * 18));
            }
        }
        for (int col = 0; col < 9; col++) {
            slots.add(new Slot(inventory, col, 8 + col * 18, 142));
        }
        slots.add(new Slot(inventory, 40, 77, 62));
    }

    @Override
    public void render(GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTick) {
        super.render(guiGraphics, mouseX, mouseY, partialTick);
        renderTooltip(guiGraphics, mouseX, mouseY);
    }
}
