/*
 * Shows a structure in an interactive 3-D view, with controls under it for stepping through layers
 * or build steps, playing a build-up, switching sizes and showing the structure in the world. The
 * StructureView is created from the loader at the current size on first use and replaced when the
 * size changes, so layout, render and input all reach it through view(). Layout estimates the
 * number of control rows with flowRows, using the same widths and wrap rule that place applies
 * during render. Render rebuilds the list of clickable controls on each frame. mouseClicked tests
 * that list before it starts a drag on the view.
 */
package com.vallevan.decayguides.client.element;

import com.vallevan.decayguides.api.client.ElementContext;
import com.vallevan.decayguides.api.client.PageElement;
import com.vallevan.decayguides.client.render.GuiRender;
import com.vallevan.decayguides.client.render.StructureView;
import com.vallevan.decayguides.structure.Structure;

import java.util.ArrayList;
import java.util.List;
import java.util.function.IntFunction;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;

import org.jetbrains.annotations.Nullable;

/** A 3-D structure viewer with size, layer and step selectors, plus an optional "Show in world" button. */
public final class StructureElement implements PageElement {
	/**
	 * Height of one control row; each button is one pixel shorter, leaving a gap between rows.
	 */
	private static final int CONTROLS_H = 14;

	private record Control(int x, int y, int w, int h, Component label, Runnable action, boolean on) {
		boolean hit(double mx, double my) {
			return mx >= x && mx < x + w && my >= y && my < y + h;
		}
	}

	private final ElementContext ctx;
	private final String idOrName;
	private final List<Integer> sizes;
	private final boolean layers;
	private final boolean buildUp;
	private final boolean showInWorld;
	private final int step;
	private final int viewHeight;
	/**
	 * Builds the structure for a given size; it is called again after every size change.
	 */
	private final IntFunction<Structure> loader;

	/**
	 * Currently chosen size, passed to the loader whenever the view is built.
	 */
	private int size;
	@Nullable
	private StructureView view;

	private int x, y, w;
	private int cursorX, cursorY;
	/**
	 * Hit areas of the controls drawn by the last render.
	 */
	private final List<Control> controls = new ArrayList<>();

	/**
	 * Set by a left click inside the view and cleared by any release; while it is set, drag deltas
	 * go to the view.
	 */
	private boolean dragging;

	public StructureElement(ElementContext ctx, String idOrName, IntFunction<Structure> loader,
	                        List<Integer> sizes, int defaultSize, boolean layers, boolean buildUp,
	                        boolean showInWorld, int step, int viewHeight) {
		this.ctx = ctx;
		this.idOrName = idOrName;
		this.loader = loader;
		this.sizes = sizes;
		this.size = defaultSize;
		this.layers = layers;
		this.buildUp = buildUp;
		this.showInWorld = showInWorld;
		this.step = step;
		this.viewHeight = viewHeight;
	}

	private StructureView view() {
		if (view == null) {
			Structure s = loader.apply(size);
			view = new StructureView(s);
			// A configured step is shown at once, so the view opens on that step rather than the
			// whole structure.
			if (step > 0) view.showStep(step);
		}
		return view;
	}

	@Nullable
	public Structure structure() {
		return view().structure();
	}

	@Override public int layout(int width) {
		this.w = width;
		// Going through view() in controlRows means layout loads the structure. The height is the
		// view, a 2-pixel gap and one 14-pixel row per control row.
		return viewHeight + 2 + controlRows(width) * CONTROLS_H;
	}

	private int controlRows(int width) {
		Structure s = view().structure();
		List<int[]> first = new ArrayList<>();
		// Each entry is {width, gapAfter}, with the width measured as place measures it: label
		// width plus 8. The layer group ends with a 4-pixel gap, as it does in render.
		if (layers && s.layerCount() > 1) {
			first.add(new int[] { ctx.font().width("<") + 8, 0 });
			// The middle layer button is sized for its widest possible label, so the estimate
			// holds whichever label it shows at the moment.
			first.add(new int[] { widestLayerLabel(s) + 8, 0 });
			first.add(new int[] { ctx.font().width(">") + 8, 4 });
		}
		if (buildUp)
			first.add(new int[] { ctx.font().width(Component.translatable("decayguides.screen.build_up")) + 8, 4 });
		if (step > 0 && s.stepCount() > 0)
			first.add(new int[] {
					ctx.font().width(Component.translatable("decayguides.screen.step", step)) + 8, 4
			});
		List<int[]> second = new ArrayList<>();
		for (int i = 0; i < sizes.size(); i++)
			second.add(new int[] {
					ctx.font().width(Component.translatable("decayguides.screen.size", sizes.get(i))) + 8,
					i == sizes.size() - 1 ? 4 : 0
			});
		if (showInWorld)
			second.add(new int[] {
					ctx.font().width(Component.translatable("decayguides.screen.show_in_world")) + 8, 0
			});
		int rows = (first.isEmpty() ? 0 : flowRows(first, width))
				+ (second.isEmpty() ? 0 : flowRows(second, width));
		// At least one row is kept even when there are no controls at all.
		return Math.max(rows, 1);
	}

	// Counts the rows place() needs for these {width, gapAfter} items when wrapping.
	private static int flowRows(List<int[]> items, int width) {
		int rows = 1;
		int cx = 0;
		for (int[] it : items) {
			// Same rule as place: wrap only when something is already on the row, so an item wider
			// than the row still takes a row of its own. For example, with width 100 and three
			// 40-pixel items with no gap, the position reaches 42 and then 84; 84 + 40 > 100
			// wraps, giving 2 rows.
			if (cx > 0 && cx + it[0] > width) {
				rows++;
				cx = 0;
			}
			cx += it[0] + 2 + it[1];
		}
		return rows;
	}

	// Widest label the layer-select button can show.
	private int widestLayerLabel(Structure s) {
		int n = s.layerCount();
		// Layer n of n and step k give the widest numbers the label can show.
		int k = Math.max(1, s.stepCount());
		return Math.max(
				ctx.font().width(Component.translatable("decayguides.screen.all_layers")),
				Math.max(
						ctx.font().width(Component.translatable("decayguides.screen.layer", n, n)),
						ctx.font().width(Component.translatable("decayguides.screen.step", k))));
	}

	@Override public void render(GuiGraphics g, int x, int y, int mouseX, int mouseY, float partialTick) {
		this.x = x;
		this.y = y;
		StructureView v = view();
		GuiRender.viewBox(g, x, y, w, viewHeight,
				ctx.look().dark() ? 0x0B0F14 : 0xDCE6F0, ctx.look().boxBorder());
		v.render(g, x + 1, y + 1, w - 2, viewHeight - 2, partialTick);
		Component hint = Component.translatable("decayguides.screen.drag_hint");
		// The hint sits at the bottom right of the view, in the faint text colour at half alpha.
		g.drawString(ctx.font(), hint, x + w - ctx.font().width(hint) - 3, y + viewHeight - 10,
				0x80000000 | ctx.look().faintText() & 0xffffff, false);

		// Rebuilt from scratch so that the hit areas always match what was just drawn.
		controls.clear();
		cursorY = y + viewHeight + 2;
		cursorX = x;
		Structure s = v.structure();

		// Layer / step
		if (layers && s.layerCount() > 1) {
			place(g, Component.literal("<"), this::prevLayer, false, mouseX, mouseY, 0);
			// The layer index is zero-based and shown plus one; the step index is shown as it is.
			Component label = v.mode == StructureView.Mode.LAYER
					? Component.translatable("decayguides.screen.layer", v.index + 1, s.layerCount())
					: v.mode == StructureView.Mode.STEP
							? Component.translatable("decayguides.screen.step", v.index)
							: Component.translatable("decayguides.screen.all_layers");
			place(g, label, this::toggleAll, v.mode != StructureView.Mode.ALL, mouseX, mouseY, 0);
			place(g, Component.literal(">"), this::nextLayer, false, mouseX, mouseY, 4);
		}
		if (buildUp) place(g, Component.translatable("decayguides.screen.build_up"), v::startBuildUp,
				v.buildingUp(), mouseX, mouseY, 4);
		if (step > 0 && s.stepCount() > 0)
			place(g, Component.translatable("decayguides.screen.step", step), () -> v.showStep(step),
					v.mode == StructureView.Mode.STEP && v.index == step, mouseX, mouseY, 4);

		// Sizes and "Show in world" start on their own row.
		if (!sizes.isEmpty() || showInWorld) {
			// A new row is started only when the first group put something on the current one, so
			// no empty row appears.
			if (cursorX > x) {
				cursorY += CONTROLS_H;
				cursorX = x;
			}
			// Sizes
			for (int i = 0; i < sizes.size(); i++) {
				int sz = sizes.get(i);
				place(g, Component.translatable("decayguides.screen.size", sz), () -> setSize(sz),
						sz == size, mouseX, mouseY, i == sizes.size() - 1 ? 4 : 0);
			}
			// Show in world
			if (showInWorld)
				place(g, Component.translatable("decayguides.screen.show_in_world"),
						() -> ctx.showInWorld(s, step), true, mouseX, mouseY, 0);
		}
	}

	private void place(GuiGraphics g, Component label, Runnable action, boolean on,
					   int mouseX, int mouseY, int gapAfter) {
		int cw = ctx.font().width(label) + 8;
		// A control that does not fit wraps to a new row unless the row is still empty, so an
		// oversized label is still placed.
		if (cursorX > x && cursorX + cw > x + w) {
			cursorX = x;
			cursorY += CONTROLS_H;
		}
		int cx = cursorX, cy = cursorY;
		boolean hover = mouseX >= cx && mouseX < cx + cw && mouseY >= cy && mouseY < cy + CONTROLS_H - 1;
		int border = hover || on ? ctx.look().accent() : ctx.look().boxBorder();
		int fill = on ? (ctx.look().dark() ? 0x263040 : 0xDDE7F3)
				: ctx.look().box();
		g.fill(cx, cy, cx + cw, cy + CONTROLS_H - 1, 0xff000000 | border);
		g.fill(cx + 1, cy + 1, cx + cw - 1, cy + CONTROLS_H - 2, 0xff000000 | fill);
		g.drawString(ctx.font(), label, cx + 4, cy + 3, ctx.look().text(), false);
		controls.add(new Control(cx, cy, cw, CONTROLS_H - 1, label, action, on));
		// The next control starts after a 2-pixel gap plus the group gap asked for.
		cursorX = cx + cw + 2 + gapAfter;
	}

	private void setSize(int sz) {
		if (sz == size) return;
		size = sz;
		// The old view is closed before it is dropped.
		if (view != null) view.close();
		view = null;    // rebuilt at the new size on next use
	}

	private void toggleAll() {
		StructureView v = view();
		// From the whole structure it goes to the configured step when there is one, otherwise to
		// the first layer; from any single layer or step it goes back to the whole structure.
		if (v.mode == StructureView.Mode.ALL) {
			if (step > 0 && v.structure().stepCount() > 0)
				v.showStep(step);
			else {
				v.mode = StructureView.Mode.LAYER;
				v.index = 0;
			}
		} else
			v.mode = StructureView.Mode.ALL;
	}

	private void prevLayer() {
		StructureView v = view();
		if (v.mode == StructureView.Mode.STEP)
			v.index = Math.max(1, v.index - 1);
		else {
			if (v.mode == StructureView.Mode.ALL) {
				v.mode = StructureView.Mode.LAYER;
				// Leaving the whole view starts from the last layer index and then moves down one:
				// with 4 layers, prev lands on index 2, shown as layer 3 of 4.
				v.index = v.structure().layerCount() - 1;
			}
			v.index = Math.max(0, v.index - 1);
		}
	}

	private void nextLayer() {
		StructureView v = view();
		if (v.mode == StructureView.Mode.STEP)
			v.index = Math.min(v.structure().stepCount(), v.index + 1);
		else {
			if (v.mode == StructureView.Mode.ALL) {
				v.mode = StructureView.Mode.LAYER;
				// Starting at -1 makes the first next land on index 0. With 3 layers, repeated
				// next goes from the whole structure to index 0, then index 1, then back to the
				// whole structure once index 2 is reached.
				v.index = -1;
			}
			v.index = Math.min(v.structure().layerCount() - 1, v.index + 1);
			if (v.index >= v.structure().layerCount() - 1)
				v.mode = StructureView.Mode.ALL;   // last next → whole again
		}
	}

	private boolean inView(double mx, double my) {
		return mx >= x && mx < x + w && my >= y && my < y + viewHeight;
	}

	@Override public boolean mouseClicked(double mouseX, double mouseY, int button) {
		// Controls are checked before the view, and only the left button acts on either.
		for (Control c : controls)
			if (c.hit(mouseX, mouseY) && button == 0) {
				c.action().run();
				return true;
			}
		if (inView(mouseX, mouseY) && button == 0) {
			dragging = true;
			return true;
		}
		return false;
	}

	@Override public boolean mouseReleased(double mouseX, double mouseY, int button) {
		// Any release ends a drag; the event is consumed only if a drag was active.
		boolean was = dragging;
		dragging = false;
		return was;
	}

	@Override public boolean mouseDragged(double mouseX, double mouseY, int button, double dragX, double dragY) {
		if (!dragging) return false;
		view().drag(dragX, dragY);
		return true;
	}

	@Override public boolean mouseScrolled(double mouseX, double mouseY, double scrollX, double scrollY) {
		// Scrolling is taken only over the view area, not over the controls, and is passed to the
		// view.
		if (!inView(mouseX, mouseY)) return false;
		view().scroll(scrollY);
		return true;
	}

	@Override public void close() {
		if (view != null) view.close();
		view = null;
	}

	@Override public int spaceAfter() { return 4; }

	public String idOrName() { return idOrName; }
}
