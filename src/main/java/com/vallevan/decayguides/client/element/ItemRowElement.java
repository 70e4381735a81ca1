/*
 * Draws one fixed-height list row for an item stack and sends a left click to the item's page
 * through the element context. The constructor reads the carried count once, tick refreshes it
 * every tenth call, and render uses the latest value both for the counter's colour and for how
 * much width is left for the name. Render also records the row's position, which tooltip needs to
 * find the icon column, so tooltips depend on an earlier render.
 */
package com.vallevan.decayguides.client.element;

import com.vallevan.decayguides.api.client.ElementContext;
import com.vallevan.decayguides.api.client.PageElement;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;

import org.jetbrains.annotations.Nullable;

/**
 * One row of an item list: the item's art, its name, and either how many you're carrying or
 * how many are needed. Clicking it opens the item's own page.
 *
 * <p>The carried count polls the inventory every ten ticks rather than on every render.
 */
public final class ItemRowElement implements PageElement {

    /**
     * Every row is exactly this tall, so layout returns it whatever the width, and the hover test
     * and highlight use it as the bottom edge.
     */
    public static final int HEIGHT = 18;

    private final ElementContext ctx;
    private final ItemStack stack;
    private final int need;
    private final boolean showHave;
    private final int indent;
    /**
     * x and y are captured in render and w comes from layout; tooltip reads x, so it only gives a
     * useful answer after a render.
     */
    private int x;
    private int y;
    private int w;
    /**
     * The cached carried count, read by satisfied and render; ticks counts tick calls so the
     * refresh lands on multiples of ten.
     */
    private int have;
    private int ticks;

    public ItemRowElement(
            final ElementContext ctx, final ItemStack stack, final int need,
            final boolean showHave, final int indent) {
        this.ctx = ctx;
        this.stack = stack;
        this.need = need;
        this.showHave = showHave;
        this.indent = indent;
        // Read once here so the first frames show a count before the first periodic refresh.
        this.have = ctx.inventoryCount(stack);
    }

    public ItemStack stack() {
        return stack;
    }

    public int need() {
        return need;
    }

    /** Whether you are already carrying everything it asks for. */
    public boolean satisfied() {
        return have >= need;
    }

    @Override
    public int layout(final int width) {
        this.w = width;
        return HEIGHT;
    }

    @Override
    public boolean tick() {
        // Pre-increment puts the first refresh on the tenth call, then the twentieth, and so on.
        // Always returns false, because the row's height is fixed whatever the count.
        if (++ticks % 10 == 0) {
            this.have = ctx.inventoryCount(stack);
        }
        return false;
    }

    @Override
    public void render(final GuiGraphics g, final int x, final int y,
                       final int mouseX, final int mouseY, final float partialTick) {
        this.x = x;
        this.y = y;
        final boolean hover = mouseX >= x && mouseX < x + w && mouseY >= y && mouseY < y + HEIGHT;
        if (hover) {
            // Alpha 0x18 is combined with the accent's RGB, so an accent of 0xFF3366CC gives a
            // faint 0x183366CC wash that starts at the indent.
            g.fill(x + indent, y, x + w, y + HEIGHT,
                    0x18000000 | (ctx.look().accent() & 0xFFFFFF));
        }
        g.renderItem(stack, x + indent + 1, y + 1);
        g.renderItemDecorations(ctx.font(), stack, x + indent + 1, y + 1, "");

        final Component name = stack.getHoverName();
        final int nameX = x + indent + 21;
        int right = x + w;
        if (showHave) {
            final boolean ok = have >= need;
            // The carried amount is capped at 999 for display only; the tick mark and colour still
            // compare the uncapped value against need.
            final String count = Component.translatable("decayguides.screen.have",
                    Math.min(have, 999), need).getString();
            final String mark = ok ? "✓ " : "";
            final String s = mark + count;
            final int sw = ctx.font().width(s);
            g.drawString(ctx.font(), s, right - sw - 2, y + 5,
                    ok ? ctx.look().good() : ctx.look().bad(), false);
            // The name's right limit moves left by the counter's width plus 6 pixels: with x 0, w
            // 160 and a 30-pixel counter, the counter is drawn at 128 and the name may run to 124.
            right -= sw + 6;
        } else if (need > 1) {
            final String s = need + "x";
            final int sw = ctx.font().width(s);
            g.drawString(ctx.font(), s, right - sw - 2, y + 5, ctx.look().faintText(), false);
            right -= sw + 6;
        }

        final int maxW = right - nameX;
        Component shown = name;
        // An over-long name is cut from its plain string with 6 pixels kept for the two dots, so
        // its original formatting is dropped.
        if (ctx.font().width(name) > maxW) {
            shown = Component.literal(
                    ctx.font().plainSubstrByWidth(name.getString(), maxW - 6) + "..");
        }
        g.drawString(ctx.font(), shown, nameX, y + 5,
                hover ? ctx.look().link() : ctx.look().text(), false);
    }

    @Override
    public boolean mouseClicked(final double mouseX, final double mouseY, final int button) {
        // Only the primary button opens the page; the click position is not checked here.
        if (button != 0) {
            return false;
        }
        return ctx.openItem(BuiltInRegistries.ITEM.getKey(stack.getItem()));
    }

    /**
     * Defers to the game's own tooltip builder when the cursor is over the item's icon.
     */
    @Override
    public @Nullable List<Component> tooltip(final int mouseX, final int mouseY) {
        // Only the horizontal span is tested: the 20 pixels from the indent that hold the icon.
        if (mouseX >= x + indent && mouseX < x + indent + 20) {
            return Screen.getTooltipFromItem(Minecraft.getInstance(), stack);
        }
        return null;
    }

    @Override
    public int spaceAfter() {
        // Rows stack with no gap between them.
        return 0;
    }
}
