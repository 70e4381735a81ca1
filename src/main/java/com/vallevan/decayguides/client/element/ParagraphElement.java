/*
 * Wraps inline text into lines at a given scale, draws them with an optional prefix on the first
 * line, and maps clicks and hovers to the link string stored as each style's insertion. layout
 * must run first, since render, the hit tests and the Part views all read the lines and widths it
 * stores. Each public entry point passes the full line range to a protected worker taking a first
 * line and a count, and part hands out Part views that call the same workers with their own range,
 * so one paragraph can be drawn across several places. Paragraphs with live values rebuild their
 * lines every twentieth tick.
 */
package com.vallevan.decayguides.client.element;

import com.vallevan.decayguides.api.client.ElementContext;
import com.vallevan.decayguides.api.client.PageElement;
import com.vallevan.decayguides.book.markdown.Inline;
import com.vallevan.decayguides.client.screen.Splittable;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.network.chat.Style;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.FormattedCharSequence;
import net.minecraft.world.item.ItemStack;

import org.jetbrains.annotations.Nullable;

/**
 * A run of prose: one paragraph's worth of inline content at a given scale and indent, wrapping
 * to the width it is handed. It can be split into ranges of lines.
 */
public class ParagraphElement implements Splittable {

    protected final ElementContext ctx;
    protected final Inline inline;
    protected final int indent;
    protected final float scale;
    protected final int color;
    protected final @Nullable String prefix;
    protected final boolean bold;
    protected final int topMargin;
    /**
     * Fixed at construction from the inline content; only live paragraphs do any work in tick.
     */
    private final boolean live;

    /**
     * Empty until layout runs, so rendering before layout draws nothing.
     */
    protected List<FormattedCharSequence> lines = List.of();
    protected int width;
    protected int prefixWidth;
    private int x;
    private int y;
    private int ticks;

    public ParagraphElement(final ElementContext ctx, final Inline inline, final int indent,
                            final float scale, final int color, final @Nullable String prefix,
                            final boolean bold, final int topMargin) {
        this.ctx = ctx;
        this.inline = inline;
        this.indent = indent;
        this.scale = scale;
        this.color = color;
        this.prefix = prefix;
        this.bold = bold;
        this.topMargin = topMargin;
        this.live = TextBuilder.hasLiveValue(inline);
    }

    public static ParagraphElement text(final ElementContext ctx, final Inline inline, final int indent) {
        return new ParagraphElement(ctx, inline, indent, 1.0F, ctx.look().text(), null, false, 0);
    }

    /** A paragraph built from a plain component rather than an {@link Inline}. */
    public static ParagraphElement plain(final ElementContext ctx, final Component text,
                                         final int indent, final int color) {
        // Hands Inline.EMPTY to the constructor and overrides build, so the given component,
        // recoloured, is what gets wrapped.
        return new ParagraphElement(ctx, Inline.EMPTY, indent, 1.0F, color, null, false, 0) {
            @Override
            protected MutableComponent build() {
                return text.copy().withStyle(Style.EMPTY.withColor(this.color));
            }
        };
    }

    /** @return the text to lay out, coloured and styled. */
    protected MutableComponent build() {
        final MutableComponent c = TextBuilder.component(inline, ctx, color);
        // Bold is applied on top of the built component's own style.
        return bold ? c.withStyle(Style.EMPTY.withBold(true)) : c;
    }

    @Override
    public int layout(final int width) {
        this.width = width;
        // The prefix width is scaled to screen pixels and followed by a 3-pixel gap.
        this.prefixWidth = prefix == null ? 0 : (int) (ctx.font().width(prefix) * scale) + 3;
        // Available width goes back to unscaled font units: with width 200, indent 10, scale 1.5
        // and a prefix 5 units wide, prefixWidth is 7 + 3 = 10 and text wraps at (200 - 10 - 10) /
        // 1.5 = 120 units, which draw as 180 pixels.
        final int textWidth = (int) ((width - indent - prefixWidth) / scale);
        // The split always gets at least 20 units, even when indent and prefix leave less or a
        // negative width.
        this.lines = ctx.font().split(build(), Math.max(20, textWidth));
        return heightOf(0, lines.size());
    }

    @Override
    public int lineCount() {
        return lines.size();
    }

    @Override
    public int lineHeight() {
        // Scaled font height plus 1 pixel of leading, or 2 above scale 1.2; with a 9-pixel font,
        // scale 1.0 gives 10 and scale 1.5 gives round(13.5) + 2 = 16.
        return Math.round(ctx.font().lineHeight * scale) + (scale > 1.2F ? 2 : 1);
    }

    /** The top margin is charged once, at the head of the paragraph. */
    @Override
    public int heightOf(final int firstLine, final int count) {
        // With topMargin 4 and 10-pixel lines, heightOf(0, 3) is 34 and heightOf(3, 2) is 20, so a
        // split paragraph counts the margin once.
        return (firstLine == 0 ? topMargin : 0) + count * lineHeight();
    }

    @Override
    public void render(final GuiGraphics g, final int x, final int y,
                       final int mouseX, final int mouseY, final float partialTick) {
        this.x = x;
        this.y = y;
        renderLines(g, x, y, 0, lines.size(), mouseX, mouseY);
    }

    /** Render a run of lines. A fragment passes its own range through, with its own offsets. */
    protected void renderLines(final GuiGraphics g, final int x, final int y,
                               final int first, final int count, final int mouseX, final int mouseY) {
        final int top = y + (first == 0 ? topMargin : 0);
        final int lh = lineHeight();
        // The prefix is drawn only with the paragraph's first line, and only when there is text.
        if (first == 0 && prefix != null && !lines.isEmpty()) {
            g.pose().pushPose();
            // Each draw is translated and then scaled, so drawing at 0,0 lands in place; the
            // offset centres the scaled font line inside lh.
            g.pose().translate(x + indent, top + (lh - ctx.font().lineHeight * scale) / 2F, 0);
            g.pose().scale(scale, scale, 1.0F);
            g.drawString(ctx.font(), prefix, 0, 0, color, false);
            g.pose().popPose();
        }
        // The bound on lines.size() keeps a Part usable when a relayout has left fewer lines than
        // its range.
        for (int i = first; i < first + count && i < lines.size(); i++) {
            g.pose().pushPose();
            g.pose().translate(
                    x + indent + prefixWidth,
                    top + (i - first) * lh + (lh - ctx.font().lineHeight * scale) / 2F, 0);
            g.pose().scale(scale, scale, 1.0F);
            g.drawString(ctx.font(), lines.get(i), 0, 0, color, false);
            g.pose().popPose();
        }
    }

    @Override
    public boolean tick() {
        if (!live) {
            return false;
        }
        if (++ticks % 20 != 0) {
            return false;
        }
        // A changed value can change where the lines break,
        // so compare by line count.
        final int before = lines.size();
        // Relayout reuses the width from the last layout call.
        layout(width);
        return lines.size() != before;
    }

    /** The style under the cursor within the given range of lines, or null if there is none. */
    protected @Nullable Style styleAt(final int first, final int count,
                                      final int baseX, final int baseY,
                                      final double mouseX, final double mouseY) {
        final int top = baseY + (first == 0 ? topMargin : 0);
        final int lh = lineHeight();
        // mouseY is a double, so this floors a real quotient; the index is relative to first,
        // which is why it is checked against count and then against the real line total.
        final int line = (int) Math.floor((mouseY - top) / lh);
        if (line < 0 || line >= count || first + line >= lines.size()) {
            return null;
        }
        // Converted to unscaled font units to match the widths the splitter measures in.
        final double lx = (mouseX - (baseX + indent + prefixWidth)) / scale;
        if (lx < 0) {
            return null;
        }
        return ctx.font().getSplitter().componentStyleAtWidth(lines.get(first + line), (int) lx);
    }

    @Override
    public boolean mouseClicked(final double mouseX, final double mouseY, final int button) {
        return click(0, lines.size(), x, y, mouseX, mouseY, button);
    }

    protected boolean click(final int first, final int count, final int baseX, final int baseY,
                            final double mouseX, final double mouseY, final int button) {
        if (button != 0) {
            return false;
        }
        final Style s = styleAt(first, count, baseX, baseY, mouseX, mouseY);
        // The insertion string is the link target; a style without one is plain text and the click
        // is not consumed.
        if (s != null && s.getInsertion() != null) {
            ctx.follow(s.getInsertion());
            return true;
        }
        return false;
    }

    @Override
    public @Nullable List<Component> tooltip(final int mouseX, final int mouseY) {
        return tip(0, lines.size(), x, y, mouseX, mouseY);
    }

    protected @Nullable List<Component> tip(final int first, final int count,
                                            final int baseX, final int baseY,
                                            final int mouseX, final int mouseY) {
        final Style s = styleAt(first, count, baseX, baseY, mouseX, mouseY);
        if (s != null && s.getInsertion() != null) {
            final String link = s.getInsertion();
            // item: and page: are both 5 characters long, which is what substring(5) strips.
            if (link.startsWith("item:")) {
                // An unparsable id or an unknown item yields no tooltip.
                final var id = ResourceLocation.tryParse(link.substring(5));
                final var item = id == null ? null
                        : BuiltInRegistries.ITEM.getOptional(id).orElse(null);
                if (item != null) {
                    return Screen.getTooltipFromItem(Minecraft.getInstance(), new ItemStack(item));
                }
            } else if (link.startsWith("page:")) {
                final var page = ctx.book().page(link.substring(5));
                if (page != null) {
                    return List.of(ctx.text(page.title()));
                }
            } else if (link.startsWith("http")) {
                // Web links show the raw address as their tooltip.
                return List.of(Component.literal(link));
            }
            return null;
        }
        return null;
    }

    /**
     * A view onto a range of this paragraph's lines, handed out by {@link #part}. It keeps only
     * its range and position and defers everything else to the paragraph.
     */
    private final class Part implements PageElement {
        /**
         * Part is an inner class, so it reads the paragraph's current lines and metrics through
         * the enclosing instance.
         */
        private final int first;
        private final int count;
        private int px;
        private int py;

        Part(final int first, final int count) {
            this.first = first;
            this.count = count;
        }

        @Override
        public int layout(final int width) {
            // The width is ignored; the part's height comes from the paragraph's last layout.
            return heightOf(first, count);
        }

        @Override
        public void render(final GuiGraphics g, final int x, final int y,
                           final int mouseX, final int mouseY, final float partialTick) {
            // The part keeps its own position so clicks and tooltips test against where it was
            // drawn, not where the whole paragraph was.
            this.px = x;
            this.py = y;
            renderLines(g, x, y, first, count, mouseX, mouseY);
        }

        @Override
        public boolean mouseClicked(final double mouseX, final double mouseY, final int button) {
            return click(first, count, px, py, mouseX, mouseY, button);
        }

        @Override
        public @Nullable List<Component> tooltip(final int mouseX, final int mouseY) {
            return tip(first, count, px, py, mouseX, mouseY);
        }

        @Override
        public int spaceAfter() {
            // Only the part holding the last line carries the paragraph's spacing; earlier parts
            // sit flush against what follows.
            return first + count >= lines.size() ? ParagraphElement.this.spaceAfter() : 0;
        }
    }

    @Override
    public PageElement part(final int firstLine, final int count) {
        // A new view on each call; the range is not checked here, and rendering and hit tests
        // ignore lines past the end.
        return new Part(firstLine, count);
    }
}
