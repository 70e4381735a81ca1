/*
 * Opens an item's guide page when the guide key is held long enough while pointing at it. Inside
 * screens the target is a hovered slot or JEI ingredient; on the HUD it is the main-hand item.
 * Both render hooks feed one shared update that keeps hold progress in static fields and measures
 * the time between frames. Progress resets when the key is released, the item has no page, or the
 * target changes. A ring near the pointer fills as progress grows, and reaching full opens the
 * guidebook at that page, while a tooltip line advertises the key on items that have a page.
 */
package com.vallevan.decayguides.client;

import com.mojang.blaze3d.platform.InputConstants;
import com.vallevan.decayguides.book.Books;
import com.vallevan.decayguides.client.compat.jei.JeiAccess;
import com.vallevan.decayguides.client.screen.GuidebookScreen;
import com.vallevan.decayguides.config.DgClientConfig;
import com.vallevan.decayguides.item.GuidebookItem;

import net.minecraft.ChatFormatting;
import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.client.event.RenderGuiEvent;
import net.neoforged.neoforge.client.event.ScreenEvent;
import net.neoforged.neoforge.client.settings.KeyConflictContext;
import net.neoforged.neoforge.event.entity.player.ItemTooltipEvent;

import org.lwjgl.glfw.GLFW;

/** Hold-to-channel overlay: a ring hangs off the cursor while the key is held. */
public final class GuideKey {
    public static final KeyMapping KEY = new KeyMapping(
            "key.decayguides.guide", KeyConflictContext.UNIVERSAL,
            InputConstants.Type.KEYSYM, GLFW.GLFW_KEY_G, "key.categories.decayguides");

    /**
     * Fraction of the configured hold time elapsed since the current target was first held; it
     * opens the page at 1.
     */
    private static float progress;
    /**
     * A value of 0 means there was no previous frame, so the first update adds no time.
     */
    private static long lastNanos;
    private static ItemStack lastTarget = ItemStack.EMPTY;

    private GuideKey() {}

    private static boolean keyDown() {
        Minecraft mc = Minecraft.getInstance();
        InputConstants.Key key = KEY.getKey();
        // Polls the window directly through GLFW instead of relying only on the mapping's pressed
        // flag. An unbound keysym counts as not held, and any other key type falls back to isDown.
        if (key.getType() == InputConstants.Type.KEYSYM) {
            return key.getValue() != InputConstants.UNKNOWN.getValue()
                    && InputConstants.isKeyDown(mc.getWindow().getWindow(), key.getValue());
        }
        if (key.getType() == InputConstants.Type.MOUSE) {
            return GLFW.glfwGetMouseButton(
                    mc.getWindow().getWindow(), key.getValue())
                    == GLFW.GLFW_PRESS;
        }
        return KEY.isDown();
    }

    /** The item under the cursor: the container slot, else the JEI ingredient. */
    private static ItemStack hovered(Screen screen,
                                     double mouseX, double mouseY) {
        if (screen instanceof AbstractContainerScreen<?> c) {
            Slot slot = c.getSlotUnderMouse();
            if (slot != null && slot.hasItem()) return slot.getItem();
        }
        return JeiAccess.ingredientUnderMouse();
    }

    public static void onScreenRender(ScreenEvent.Render.Post event) {
        Screen screen = event.getScreen();
        if (screen instanceof GuidebookScreen) return;
        ItemStack stack = hovered(screen, event.getMouseX(), event.getMouseY());
        // The screen ring is offset 10 px right of and below the cursor.
        update(stack, event.getGuiGraphics(), event.getMouseX() + 10, event.getMouseY() + 10);
    }

    public static void onHudRender(RenderGuiEvent.Post event) {
        Minecraft mc = Minecraft.getInstance();
        // The HUD ring shows only with no screen open, a player present and the GUI visible. It is
        // centred horizontally and 14 px below the screen centre.
        if (mc.screen != null || mc.player == null || mc.options.hideGui) return;
        ItemStack stack = mc.player.getMainHandItem();
        GuiGraphics g = event.getGuiGraphics();
        update(stack, g, g.guiWidth() / 2, g.guiHeight() / 2 + 14);
    }

    private static void update(ItemStack stack, GuiGraphics g, int x, int y) {
        long now = System.nanoTime();
        // The frame delta is clamped to 0.1 s, so a stall cannot finish the hold in one frame; for
        // example, a 2 s gap adds only 0.1 s.
        float dt = lastNanos == 0 ? 0 : Math.min(0.1f, (now - lastNanos) / 1e9f);
        lastNanos = now;
        Books.PageRef ref = GuideIndex.pageFor(stack);
        // Any frame with no page or with the key up clears progress, so the hold must be
        // continuous.
        if (ref == null || !keyDown()) {
            progress = 0;
            lastTarget = ItemStack.EMPTY;
            return;
        }
        // The comparison includes components, so a stack of the same item with different data
        // restarts the hold. The copy keeps lastTarget independent of the live stack.
        if (!ItemStack.isSameItemSameComponents(stack, lastTarget)) {
            progress = 0;
            lastTarget = stack.copy();
        }
        // Example: with a 1.0 s hold time at 50 fps, dt is 0.02, so 50 frames reach 1.0.
        progress += dt / (float) DgClientConfig.holdSeconds();
        drawRing(g, x, y, Math.min(1f, progress));
        // Progress and target are cleared before opening, so the next frame starts a fresh hold.
        if (progress >= 1f) {
            progress = 0;
            lastTarget = ItemStack.EMPTY;
            GuidebookScreen.open(ref.book().id(), ref.page().id());
        }
    }

    private static void drawRing(GuiGraphics g, int cx, int cy, float t) {
        g.pose().pushPose();
        // Raises z by 500 so the ring draws above items and other GUI layers.
        g.pose().translate(0, 0, 500);
        int segments = 24;
        for (int i = 0; i < segments; i++) {
            // Places 24 dots on a radius-7 circle, starting at the top (-π/2) and stepping
            // clockwise, because screen y grows downward.
            double a = -Math.PI / 2 + i * (Math.PI * 2 / segments);
            int px = cx + (int) Math.round(Math.cos(a) * 7);
            int py = cy + (int) Math.round(Math.sin(a) * 7);
            // A dot is lit when its index is below round(t·24); at t = 0.5, dots 0 to 11 are lit.
            // Each dot is filled as a 3×3 px square.
            boolean on = i < Math.round(t * segments);
            g.fill(px - 1, py - 1, px + 2, py + 2, on ? 0xFFFFFFFF : 0x60000000);
        }
        g.pose().popPose();
    }

    /** Adds the hold-key hint to items that have a page; guidebooks get none. */
    public static void onTooltip(ItemTooltipEvent event) {
        if (!DgClientConfig.tooltipHint() || event.getItemStack().isEmpty()) return;
        if (GuidebookItem.bookOf(event.getItemStack()) != null) return;
        if (!GuideIndex.hasPage(event.getItemStack())) return;
        event.getToolTip().add(Component.translatable("decayguides.tooltip.hold",
                KEY.getTranslatedKeyMessage()).withStyle(ChatFormatting.DARK_GRAY));
    }
}
