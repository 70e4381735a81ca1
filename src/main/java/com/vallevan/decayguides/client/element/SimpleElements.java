/*
 * Factory methods build small page elements: fixed spacers, section headings with a trailing rule,
 * error boxes, buttons and text paragraphs, plus the Button and Bar classes they return. Each
 * element follows one cycle: layout(width) stores the width it needs and returns its height,
 * render draws at the given position, and the mouse handlers test against the size and position
 * from the most recent layout and render. Bar wraps another element and forwards ticks, input,
 * tooltips and close to it. A Bar can be split by lines when the element it wraps is itself
 * Splittable.
 */
package com.vallevan.decayguides.client.element;

import com.vallevan.decayguides.api.client.ElementContext;
import com.vallevan.decayguides.api.client.PageElement;
import com.vallevan.decayguides.book.markdown.Inline;
import com.vallevan.decayguides.client.screen.BookStyle;
import com.vallevan.decayguides.client.screen.Splittable;

import java.util.List;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;

import org.jetbrains.annotations.Nullable;

/** Small PageElement implementations with no shared state. */
public final class SimpleElements {
	private SimpleElements() {}

	/** Vertical whitespace. */
	public static PageElement spacer(int height) {
		return new PageElement() {
			// The whole height is the requested amount and spaceAfter is zero, so a spacer adds
			// exactly height pixels between its neighbours.
			@Override public int layout(int width) { return height; }
			@Override public void render(GuiGraphics g, int x, int y, int mouseX, int mouseY, float partialTick) {}
			@Override public int spaceAfter() { return 0; }
		};
	}

	/** Message box in the theme's error colour. */
	public static PageElement error(ElementContext ctx, Component message) {
		// The paragraph has no indent and uses the error colour; the Bar draws a stripe in that
		// same colour over a box tinted with alpha 0x22, also with no indent.
		ParagraphElement p = ParagraphElement.plain(ctx, message, 0, ctx.look().bad());
		return new Bar(p, ctx.look().bad(), BookStyle.withAlpha(ctx.look().bad(), 0x22), 0);
	}

	/** Heading followed by a thin rule to its right. */
	public static PageElement section(ElementContext ctx, Component title, int color) {
		return new PageElement() {
			private int w;

			@Override public int layout(int width) {
				this.w = width;
				// Fixed height of 13 pixels whatever the width; the width is kept only to know
				// where the rule ends.
				return 13;
			}

			@Override public void render(GuiGraphics g, int x, int y, int mouseX, int mouseY, float partialTick) {
				g.drawString(ctx.font(), title, x, y + 2, color, false);
				int tw = ctx.font().width(title);
				// The rule starts 4 pixels after the title text and is one pixel tall at y + 6. If
				// the title is wider than w, no rule is drawn.
				if (tw + 4 < w) g.fill(x + tw + 4, y + 6, x + w, y + 7, BookStyle.withAlpha(color, 0x66));
			}

			// Reports that it belongs with the element after it, as a heading does.
			@Override public boolean keepWithNext() { return true; }
			@Override public int spaceAfter() { return 2; }
		};
	}

	/** Button that runs {@code action} when clicked. */
	public static PageElement button(ElementContext ctx, Component label, Runnable action, boolean primary) {
		return new Button(ctx, label, action, primary);
	}

	public static final class Button implements PageElement {
		private final ElementContext ctx;
		private final Component label;
		private final Runnable action;
		private final boolean primary;
		private int x, y, w;
		/**
		 * Public and mutable; layout, render and the click test all read it, so a change made
		 * before layout keeps them in step.
		 */
		public int height = 16;

		public Button(ElementContext ctx, Component label, Runnable action, boolean primary) {
			this.ctx = ctx;
			this.label = label;
			this.action = action;
			this.primary = primary;
		}

		@Override public int layout(int width) {
			// Width is the label plus 7 pixels of padding on each side, capped at the available
			// width: a 50-pixel label gives 64, or the whole width if that is smaller.
			w = Math.min(width, ctx.font().width(label) + 14);
			return height;
		}

		@Override public void render(GuiGraphics g, int x, int y, int mouseX, int mouseY, float partialTick) {
			// The drawn position is saved because mouseClicked has no other way to know where the
			// button is.
			this.x = x;
			this.y = y;
			boolean hover = mouseX >= x && mouseX < x + w && mouseY >= y && mouseY < y + height;
			int border = hover || primary ? ctx.look().accent() : ctx.look().boxBorder();
			int fill = primary
					? BookStyle.blend(ctx.look().box(), ctx.look().accent(), hover ? 0.5f : 0.3f)
					: (hover ? BookStyle.blend(ctx.look().box(), ctx.look().accent(), 0.15f) : ctx.look().box());
			// Theme colours are plain RGB; OR-ing in 0xff000000 makes the border and the fill
			// opaque, and the fill is inset one pixel to leave a one-pixel border.
			g.fill(x, y, x + w, y + height, 0xff000000 | border);
			g.fill(x + 1, y + 1, x + w - 1, y + height - 1, 0xff000000 | fill);
			// Primary buttons get white text in both light and dark themes; other buttons use the
			// theme text colour.
			int color = primary && !ctx.look().dark() ? 0xFFFFFF : ctx.look().text();
			if (primary && ctx.look().dark()) color = 0xFFFFFF;
			// Centred on both axes; the vertical offset assumes an 8-pixel text line, so a
			// 16-pixel button puts the text at y + 4.
			g.drawString(ctx.font(), label, x + (w - ctx.font().width(label)) / 2,
					y + (height - 8) / 2, color, false);
		}

		@Override public boolean mouseClicked(double mouseX, double mouseY, int button) {
			// Only a left click inside the rectangle from the last render counts; anything else is
			// left for other elements.
			if (button != 0 || mouseX < x || mouseX >= x + w || mouseY < y || mouseY >= y + height)
				return false;
			action.run();
			return true;
		}

		@Override public int spaceAfter() { return 4; }
	}

	/** Wraps inline text in a single paragraph element. */
	public static List<PageElement> text(ElementContext ctx, Inline inline, int indent) {
		return List.of(ParagraphElement.text(ctx, inline, indent));
	}

	/** Draws {@code inner} inside a tinted bar with a coloured stripe. */
	public static class Bar implements Splittable {
		private final PageElement inner;
		private final int barColor;
		private final int boxColor;
		private final int indent;
		/**
		 * Width from the last layout; render, heightOf and the background fill all depend on it.
		 */
		private int w;

		public Bar(PageElement inner, int barColor, int boxColor, int indent) {
			this.inner = inner;
			this.barColor = barColor;
			this.boxColor = boxColor;
			this.indent = indent;
		}

		/**
		 * Content starts 7 pixels in, after the 3-pixel stripe and 4 pixels of padding. Layout
		 * gives the content the width minus 10, which leaves 3 pixels on the right: with width 200
		 * and indent 0, the content is 190 wide at x + 7.
		 */
		private int innerX(int x) { return x + indent + 7; }

		@Override public int layout(int width) {
			this.w = width;
			// The two extra pixels are one above the content, which render draws at y + 1, and one
			// below it.
			return inner.layout(width - indent - 10) + 2;
		}

		@Override public void render(GuiGraphics g, int x, int y, int mouseX, int mouseY, float partialTick) {
			// The height is recomputed rather than stored: a Splittable inner reports the height
			// of all its lines, and anything else is laid out again at the same inner width.
			int h = inner instanceof Splittable s
					? s.heightOf(0, s.lineCount()) + 2
					: inner.layout(w - indent - 10) + 2;
			paint(g, x, y, h);
			inner.render(g, innerX(x), y + 1, mouseX, mouseY, partialTick);
		}

		private void paint(GuiGraphics g, int x, int y, int h) {
			int bottom = y + h + spaceAfter();
			g.fill(x + indent, y, x + w, bottom, boxColor);
			g.fill(x + indent, y, x + indent + 3, bottom, 0xff000000 | barColor);
		}

		@Override public boolean tick() { return inner.tick(); }
		@Override public boolean mouseClicked(double mx, double my, int button) {
			return inner.mouseClicked(mx, my, button);
		}
		@Override public boolean mouseReleased(double mx, double my, int button) {
			return inner.mouseReleased(mx, my, button);
		}
		@Override public boolean mouseDragged(double mx, double my, int button, double dx, double dy) {
			return inner.mouseDragged(mx, my, button, dx, dy);
		}
		@Override public boolean mouseScrolled(double mx, double my, double dx, double dy) {
			return inner.mouseScrolled(mx, my, dx, dy);
		}
		@Override @Nullable public List<Component> tooltip(int mx, int my) { return inner.tooltip(mx, my); }
		@Override public boolean keepWithNext() { return inner.keepWithNext(); }
		@Override public int spaceAfter() { return 0; }
		@Override public void close() { inner.close(); }

		/**
		 * A non-splittable inner counts as one line of height 0, so it can only be kept or moved
		 * whole.
		 */
		@Override public int lineCount() { return inner instanceof Splittable s ? s.lineCount() : 1; }
		@Override public int lineHeight() { return inner instanceof Splittable s ? s.lineHeight() : 0; }
		@Override public int heightOf(int firstLine, int lines) {
			return (inner instanceof Splittable s ? s.heightOf(firstLine, lines) : inner.layout(w - indent - 10)) + 2;
		}

		@Override public PageElement part(int firstLine, int lines) {
			if (inner instanceof Splittable s) {
				// The part is placed without a layout of its own, so it takes this bar's width.
				Bar bar = new Bar(s.part(firstLine, lines), barColor, boxColor, indent);
				bar.w = w;
				return bar;
			}
			// Without a Splittable inner there is nothing to divide, so the whole bar is returned
			// for any range.
			return this;
		}
	}
}
