// Stand-in for the game's net.minecraft.client.gui.screens.inventory.AbstractContainerScreen: only what the mod and the stand-in game call.
package net.minecraft.client.gui.screens.inventory;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.Slot;

import org.jetbrains.annotations.Nullable;

/**
 * A screen showing slots on a centred image. Rendering draws each slot's item and works out which
 * slot is under the pointer (a 16 x 16 cell at leftPos + slot.x, topPos + slot.y, plus a 1 px
 * rim). The stand-in has no container menus: {@code menu} is whatever the subclass shows, and the
 * slots are kept on the screen.
 */
public abstract class AbstractContainerScreen<T> extends Screen {
    protected int imageWidth = 176;
    protected int imageHeight = 166;
    protected int titleLabelX = 8;
    protected int titleLabelY = 6;
    protected int leftPos;
    protected int topPos;
    protected final T menu;
    /** The menu's slots, in menu order. */
    public final List<Slot> slots = new ArrayList<>();
    protected @Nullable Slot hoveredSlot;

    protected AbstractContainerScreen(T menu, Inventory playerInventory, Component title) {
        super(title);
        this.menu = menu;
    }

    @Override
    protected void init() {
        leftPos = (width - imageWidth) / 2;
        topPos = (height - imageHeight) / 2;
    }

    @Override
    public void render(GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTick) {
        super.render(guiGraphics, mouseX, mouseY, partialTick);
        hoveredSlot = null;
        for (Slot slot : slots) {
            int sx = leftPos + slot.x;
            int sy = topPos + slot.y;
            guiGraphics.renderItem(slot.getItem(), sx, sy);
            guiGraphics.renderItemDecorations(font, slot.getItem(), sx, sy);
            if (isHovering(slot, mouseX, mouseY)) {
                hoveredSlot = slot;
            }
        }
        guiGraphics.drawString(font, title, leftPos + titleLabelX, topPos + titleLabelY, 0x404040, false);
    }

    /** The hovered slot's item tooltip, if it holds one. */
    protected void renderTooltip(GuiGraphics guiGraphics, int mouseX, int mouseY) {
        if (hoveredSlot != null && hoveredSlot.hasItem()) {
            guiGraphics.renderComponentTooltip(font, getTooltipFromItem(minecraft, hoveredSlot.getItem()), mouseX, mouseY);
        }
    }

    private boolean isHovering(Slot slot, double mouseX, double mouseY) {
        double x = mouseX - leftPos;
        double y = mouseY - topPos;
        return x >= slot.x - 1 && x < slot.x + 16 + 1 && y >= slot.y - 1 && y < slot.y + 16 + 1;
    }

    /** The slot found under the pointer by the last render, or null. */
    public @Nullable Slot getSlotUnderMouse() {
        return hoveredSlot;
    }

    public int getGuiLeft() {
        return leftPos;
    }

    public int getGuiTop() {
        return topPos;
    }

    @Override
    public boolean isPauseScreen() {
        return false;
    }
}
