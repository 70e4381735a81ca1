package com.vallevan.decayguides.client.screen;

import com.vallevan.decayguides.api.client.PageElement;

import java.util.ArrayList;
import java.util.List;

/**
 * Lays elements into a column or into pages, splitting an element that does
 * not fit when it knows how.
 *
 * <p>Every element is asked for its height at the width it is laid out at.
 */
public final class Layout {

	/** An element with the y it lands at, and the height it occupies. */
	public record Placed(PageElement element, int y, int height) {
		public boolean contains(int top, int px, int py, int width, int x) {
			// The element's y is relative to the column, so top and x give its origin on screen.
			return py >= top + y && py < top + y + height && px >= x && px < x + width;
		}
	}

	private Layout() {
	}

	/** Lay elements into one unbounded column. */
	public static List<Placed> column(List<PageElement> elements, int width) {
		List<Placed> out = new ArrayList<>(elements.size());
		int y = 0;
		for (PageElement e : elements) {
			int h = e.layout(width);
			out.add(new Placed(e, y, h));
			y += h + e.spaceAfter();
		}
		return out;
	}

	/** Total height of a laid-out column. */
	public static int height(List<Placed> placed) {
		if (placed.isEmpty()) return 0;
		Placed last = placed.get(placed.size() - 1);
		// The last element's spaceAfter is not counted.
		return last.y + last.height;
	}

	/**
	 * Lay elements into pages of at most {@code pageHeight} pixels.
	 *
	 * <p>An element that does not fit is split between pages if it knows how
	 * ({@link Splittable}); one that cannot be split moves whole to the next
	 * page. One {@link PageElement#keepWithNext() asked} to travel with the
	 * element after it turns the page when the two would not fit together.
	 */
	public static List<List<Placed>> pages(List<PageElement> elements, int width, int pageHeight) {
		List<List<Placed>> pages = new ArrayList<>();
		List<Placed> page = new ArrayList<>();
		int y = 0;
		int i = 0;
		while (i < elements.size()) {
			PageElement e = elements.get(i);
			int h = e.layout(width);

			// A heading is not left standing at the foot of a page with its
			// body on the next: if what this element and the next element's
			// opening lines need does not fit here, the page turns before it.
			if (e.keepWithNext() && i + 1 < elements.size() && !page.isEmpty()) {
				PageElement next = elements.get(i + 1);
				int nh = next instanceof Splittable s
						? s.heightOf(0, Math.min(2, s.lineCount())) : next.layout(width);
				if (y + h + e.spaceAfter() + nh > pageHeight) {
					pages.add(page);
					page = new ArrayList<>();
					y = 0;
				}
			}

			// An element that cannot be split (one of a single line included) is placed on an empty
			// page even when too tall, so the loop moves on.
			if (y + h > pageHeight && (!page.isEmpty() || e instanceof Splittable sp && sp.lineCount() > 1)) {
				if (e instanceof Splittable s && s.lineCount() > 1) {
					// Fill what is left of this page, then carry the rest on.
					int lines = 0;
					while (lines < s.lineCount() && y + s.heightOf(0, lines + 1) <= pageHeight) lines++;
					if (lines == 0) {
						// Not one line fits here: start fresh and take it.
						if (!page.isEmpty()) {
							pages.add(page);
							page = new ArrayList<>();
							y = 0;
							continue; // re-place it whole on the fresh page
						}
						lines = 1; // a first line taller than a page still goes
					}
					int ph = s.heightOf(0, lines);
					page.add(new Placed(s.part(0, lines), y, ph));
					pages.add(page);

					page = new ArrayList<>();
					y = 0;
					// Carry the rest of this text forward, a page at a time.
					int first = lines;
					while (first < s.lineCount()) {
						int more = 0;
						while (first + more < s.lineCount()
								&& s.heightOf(first, more + 1) <= pageHeight) more++;
						if (more == 0) more = 1; // a line taller than a page still goes
						int rh = s.heightOf(first, more);
						page.add(new Placed(s.part(first, more), y, rh));
						y += rh;
						first += more;
						// The last part stays on the open page so the elements after it can share
						// it.
						if (first < s.lineCount()) {
							pages.add(page);
							page = new ArrayList<>();
							y = 0;
						}
					}
					// Spacing comes after the final part only.
					y += e.spaceAfter();
					i++;
					continue;
				}
				// Whole, and it does not fit: turn the page.
				pages.add(page);
				page = new ArrayList<>();
				y = 0;
				continue; // re-place it on the fresh page
			}

			page.add(new Placed(e, y, h));
			y += h + e.spaceAfter();
			i++;
		}
		// There is always at least one page, empty when there are no elements.
		if (!page.isEmpty() || pages.isEmpty()) {
			pages.add(page);
		}
		return pages;
	}
}
