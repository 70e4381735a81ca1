/*
 * Draws a full-width row with an optional item icon, a title, an optional second line and an
 * optional right-hand glyph, and runs the supplied action on a left click. layout fixes the height
 * from whether a subtitle exists, and render reads that height and the stored width for the
 * background, the hover test and vertical centring. The glyph is placed first so the title and
 * subtitle share whatever width remains.
 */
package com.vallevan.decayguides.client.element;

import com.vallevan.decayguides.api.client.ElementContext;
import com.vallevan.decayguides.api.client.PageElement;

import java.util.List;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;

import org.jetbrains.annotations.Nullable;

/**
 * A full-width clickable row that runs an action.
 *
 * <p>{@code subtitle} fills in under the title, and {@code glyph} is set at the right edge.
 */
public final class LinkRowElement implements PageElement {

    private final ElementContext ctx;
    private final ItemStack icon;
    private final Component title;
    private final @Nullable Component subtitle;
    private final @Nullable Component glyph;
    private final int glyphColor;
    private final Runnable action;
    private int x;
    private int y;
    private int w;
    private int h;

    public LinkRowElement(
            final ElementContext ctx, final ItemStack icon, final Component title,
            final @Nullable Component subtitle, final @Nullable Component glyph,
            final int glyphColor, final Runnable action) {
        this.ctx = ctx;
        this.icon = icon;
        this.title = title;
        this.subtitle = subtitle;
        this.glyph = glyph;
        this.glyphColor = glyphColor;
        this.action = action;
    }

    @Override
    public int layout(final int width) {
        this.w = width;
        // 20 pixels for a single line, 26 when a subtitle takes a second line at y + 15.
        this.h = subtitle == null ? 20 : 26;
        return h;
    }

    @Override
    public void render(final GuiGraphics g, final int x, final int y,
                       final int mouseX, final int mouseY, final float partialTick) {
        this.x = x;
        this.y = y;
        final boolean hover = mouseX >= x && mouseX < x + w && mouseY >= y && mouseY < y + h;
        // Hovered rows tint with the accent at alpha 0x22; otherwise a plain black wash, stronger
        // on dark looks (0x30) than on light ones (0x10).
        g.fill(x, y, x + w, y + h,
                hover ? 0x22000000 | (ctx.look().accent() & 0xFFFFFF)
                      : (ctx.look().dark() ? 0x30000000 : 0x10000000));
        // A 2-pixel stripe on the left edge, forced opaque, switches from the border colour to the
        // accent on hover.
        g.fill(x, y, x + 2, y + h, 0xFF000000 | (hover ? ctx.look().accent() : ctx.look().boxBorder()));

        int tx = x + 6;
        if (!icon.isEmpty()) {
            // Centres the 16-pixel item: offset 2 in a 20-pixel row, 5 in a 26-pixel one. Text
            // then starts 26 pixels in instead of 6.
            g.renderItem(icon, x + 6, y + (h - 16) / 2);
            tx = x + 26;
        }

        int right = x + w - 4;
        if (glyph != null) {
            final int gw = ctx.font().width(glyph);
            g.drawString(ctx.font(), glyph, right - gw, y + (h - 8) / 2, glyphColor, false);
            // Title and subtitle lose the glyph's width plus a 6-pixel gap.
            right -= gw + 6;
        }
        final int maxW = right - tx;
        Component shown = title;
        if (ctx.font().width(title) > maxW) {
            // The cut width never drops below 10 pixels, so a very narrow row still shows the
            // start of the title before the dots.
            shown = Component.literal(
                    ctx.font().plainSubstrByWidth(title.getString(), Math.max(10, maxW - 6)) + "..");
        }
        g.drawString(ctx.font(), shown, tx,
                subtitle == null ? y + (h - 8) / 2 : y + 4,
                hover ? ctx.look().link() : ctx.look().text(), false);
        if (subtitle != null) {
            Component sub = subtitle;
            if (ctx.font().width(sub) > maxW) {
                sub = Component.literal(
                        ctx.font().plainSubstrByWidth(sub.getString(), Math.max(10, maxW - 6)) + "..");
            }
            g.drawString(ctx.font(), sub, tx, y + 15, ctx.look().faintText(), false);
        }
    }

    @Override
    public boolean mouseClicked(final double mouseX, final double mouseY, final int button) {
        if (button != 0) {
            return false;
        }
        // Any left click that reaches the row runs the action and counts as handled.
        action.run();
        return true;
    }

    @Override
    public @Nullable List<Component> tooltip(final int mouseX, final int mouseY) {
        return null;
    }

    @Override
    public int spaceAfter() {
        // Leaves 2 pixels between consecutive link rows.
        return 2;
    }
}
