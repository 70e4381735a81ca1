package com.vallevan.decayguides.client.screen;

import com.vallevan.decayguides.api.client.ElementContext;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.resources.ResourceLocation;

/**
 * Everything about what the book looks like, in one place: the chrome it
 * draws and the colours its elements read.
 */
public enum BookStyle {

	/** Textured paper pages on a brown cover, opened as a two-page spread. */
	PAPER(true, 0x3A2E20, 0x7A6A55, 0x4A2E14, 0x1F5FA8, 0x8B5A2B,
			0xE9DFC6, 0xBFAE8E, 0x2E7D32, 0xB3261E, false),

	/** Light cards with grey edges. */
	PANEL(false, 0x1F2328, 0x6B7280, 0x111827, 0x1D4ED8, 0x2563EB,
			0xEEF2F7, 0xC9D1DB, 0x16A34A, 0xDC2626, false),

	/** A dark display with light text and a green accent. */
	TERMINAL(false, 0xD0D7DE, 0x8B949E, 0x79C0FF, 0x58A6FF, 0x3FB950,
			0x1F2630, 0x30363D, 0x3FB950, 0xF85149, true),
	/**
	 * The semicolon ends the constant list; add new styles above it.
	 */
	;

	/** The out-of-the-box look. */
	public static final BookStyle DEFAULT = TERMINAL;

	private static final ResourceLocation PAPER_TEXTURE =
			ResourceLocation.fromNamespaceAndPath("decayguides", "textures/gui/paper.png");

	/** Whether the book opens flat as two facing pages. */
	public final boolean paged;
	private final int text, faint, heading, link, accent, box, border, good, bad;
	/** True for dark styles. */
	public final boolean dark;

	BookStyle(boolean paged, int text, int faint, int heading, int link, int accent,
				int box, int border, int good, int bad, boolean dark) {
		this.paged = paged;
		this.text = text;
		this.faint = faint;
		this.heading = heading;
		this.link = link;
		this.accent = accent;
		this.box = box;
		this.border = border;
		this.good = good;
		this.bad = bad;
		this.dark = dark;
	}

	/** A style by name, or {@code fallback} when it is not one of them. */
	public static BookStyle byName(String name, BookStyle fallback) {
		for (BookStyle s : values()) {
			// Matching ignores case. A name that matches no style, null included, gives the
			// fallback.
			if (s.name().equalsIgnoreCase(name)) return s;
		}
		return fallback;
	}

	/**
	 * The colours elements read. Everything comes from the style; a page's
	 * tint, when set, replaces only the accent.
	 */
	public ElementContext.Look look(int tint) {
		// A negative tint means none, since any 0xRRGGBB colour, black included, is zero or
		// positive.
		int acc = tint >= 0 ? tint : accent;
		return new ElementContext.Look() {
			public int text() { return BookStyle.this.text; }
			public int faintText() { return BookStyle.this.faint; }
			public int heading() { return BookStyle.this.heading; }
			public int link() { return BookStyle.this.link; }
			public int accent() { return acc; }
			public int box() { return BookStyle.this.box; }
			public int boxBorder() { return BookStyle.this.border; }
			public int good() { return BookStyle.this.good; }
			public int bad() { return BookStyle.this.bad; }
			public boolean dark() { return BookStyle.this.dark; }
		};
	}

	private static int opaque(int rgb) {
		// Style colours are plain 0xRRGGBB, and fill needs an alpha byte. Shadows that need
		// translucency pass their full ARGB value directly instead.
		return 0xFF000000 | rgb;
	}

	/** The chrome drawn around the open pages. */
	public void drawFrame(GuiGraphics g, int x, int y, int w, int h, int tint) {
		switch (this) {
			case PANEL -> {
				// Each fill paints over the one before. The order runs from the translucent shadow
				// two pixels out, to the border, to the face.
				g.fill(x - 2, y - 2, x + w + 2, y + h + 2, 0x66000000);
				g.fill(x - 1, y - 1, x + w + 1, y + h + 1, opaque(0x9AA3AF));
				g.fill(x, y, x + w, y + h, opaque(0xF4F5F7));
			}
			case PAPER -> {
				// The cover moves 35% of the way toward the tint.
				int cover = tint >= 0 ? blend(0x5A3A1A, tint, 0.35f) : 0x5A3A1A;
				g.fill(x - 1, y - 1, x + w + 1, y + h + 1, opaque(0x2A1A0C));
				g.fill(x, y, x + w, y + h, opaque(cover));
				// Highlight along the top and left edges of the cover.
				g.fill(x + 1, y + 1, x + w - 1, y + 2, opaque(lighten(cover, 0.25f)));
				g.fill(x + 1, y + 1, x + 2, y + h - 1, opaque(lighten(cover, 0.25f)));
			}
			case TERMINAL -> {
				int acc = tint >= 0 ? tint : accent;
				g.fill(x - 2, y - 2, x + w + 2, y + h + 2, opaque(0x0A0D12));
				// The edge is tinted faintly towards the accent.
				g.fill(x - 1, y - 1, x + w + 1, y + h + 1, opaque(blend(0x30363D, acc, 0.45f)));
				g.fill(x, y, x + w, y + h, opaque(0x0F1419));
			}
		}
	}

	/** One side of the open book. */
	public void drawPage(GuiGraphics g, int x, int y, int w, int h) {
		switch (this) {
			case PANEL -> {
				g.fill(x, y, x + w, y + h, opaque(0xFFFFFF));
				g.fill(x, y, x + w, y + 1, opaque(0xE5E7EB));
				g.fill(x, y + h - 1, x + w, y + h, opaque(0xE5E7EB));
			}
			case PAPER -> {
				// The shadow sits one pixel down and right, under the page drawn next.
				g.fill(x + 1, y + 1, x + w + 1, y + h + 1, 0x55000000);
				g.fill(x, y, x + w, y + h, opaque(0xF2E9D2));
				// The paper texture over the base colour.
				g.blit(PAPER_TEXTURE, x, y, w, h, 0, 0, w, h, 64, 64);
				// A lit upper edge and a shaded lower one.
				g.fill(x, y, x + w, y + 1, opaque(0xFFF8E6));
				g.fill(x, y + h - 1, x + w, y + h, opaque(0xD9CDB0));
			}
			case TERMINAL -> {
				g.fill(x, y, x + w, y + h, opaque(0x161B22));
				g.fill(x, y, x + w, y + 1, opaque(0x30363D));
				g.fill(x, y + h - 1, x + w, y + h, opaque(0x30363D));
			}
		}
	}

	/** The header strip, ending in a rule along its bottom edge. */
	public void drawHeader(GuiGraphics g, int x, int y, int w, int h, int tint) {
		switch (this) {
			case PANEL -> {
				g.fill(x, y, x + w, y + h, opaque(0xE9ECF1));
				g.fill(x, y + h - 1, x + w, y + h, opaque(0xC9D1DB));
			}
			case PAPER -> g.fill(x, y + h - 1, x + w, y + h, 0x33000000);
			case TERMINAL -> {
				int acc = tint >= 0 ? tint : accent;
				g.fill(x, y, x + w, y + h, opaque(0x0F1419));
				g.fill(x, y + h - 1, x + w, y + h, opaque(blend(0x30363D, acc, 0.4f)));
			}
		}
	}

	/** An interactive box. */
	public void drawButton(GuiGraphics g, int x, int y, int w, int h,
						   boolean hover, boolean on, int tint) {
		int acc = tint >= 0 ? tint : accent;
		switch (this) {
			case PANEL -> {
				// The on state decides the fill before hover does. Hover only swaps the border to
				// the accent.
				int fill = on ? blend(0xFFFFFF, acc, 0.25f) : hover ? 0xF8FAFC : 0xFFFFFF;
				g.fill(x, y, x + w, y + h, opaque(hover ? acc : 0xC9D1DB));
				g.fill(x + 1, y + 1, x + w - 1, y + h - 1, opaque(fill));
			}
			case PAPER -> {
				// A dark rule around the card's own shade.
				int fill = on ? blend(0xE9DFC6, acc, 0.35f) : hover ? 0xF7EFDB : 0xE9DFC6;
				g.fill(x, y, x + w, y + h, opaque(0xA08C6A));
				g.fill(x + 1, y + 1, x + w - 1, y + h - 1, opaque(fill));
			}
			case TERMINAL -> {
				int fill = on ? blend(0x1F2630, acc, 0.35f) : hover ? 0x2A3340 : 0x1F2630;
				g.fill(x, y, x + w, y + h, opaque(hover ? acc : 0x30363D));
				g.fill(x + 1, y + 1, x + w - 1, y + h - 1, opaque(fill));
			}
		}
	}

	/* Colours for widgets that paint themselves. */

	public int textColor() { return text; }
	public int headingColor() { return heading; }
	public int faintColor() { return faint; }
	/**
	 * The tint rule here is the same as in look: negative means the style's own accent.
	 */
	public int accentColor(int tint) { return tint >= 0 ? tint : accent; }
	public int boxColor() { return box; }
	public int borderColor() { return border; }

	/* --- Colour arithmetic. --- */

	/** Linear blend of two {@code 0xRRGGBB} colours. */
	public static int blend(int a, int b, float t) {
		// Channels are truncated toward zero, so blend(0x000000, 0xFFFFFF, 0.5f) gives 0x7F7F7F. t
		// should lie in 0 to 1 to keep each channel within 0 to 255.
		int r = (int) (((a >> 16) & 0xFF) * (1 - t) + ((b >> 16) & 0xFF) * t);
		int g = (int) (((a >> 8) & 0xFF) * (1 - t) + ((b >> 8) & 0xFF) * t);
		int bl = (int) ((a & 0xFF) * (1 - t) + (b & 0xFF) * t);
		// The result carries no alpha; any alpha byte of the inputs is dropped.
		return (r << 16) | (g << 8) | bl;
	}

	public static int lighten(int c, float t) { return blend(c, 0xFFFFFF, t); }

	public static int darken(int c, float t) { return blend(c, 0x000000, t); }

	public static int withAlpha(int rgb, int alpha) {
		// Alpha should be 0 to 255. Any alpha already in rgb is masked off.
		return (alpha << 24) | (rgb & 0xFFFFFF);
	}
}
