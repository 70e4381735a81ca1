/*
 * Draws a step heading with its number in a small box at the left of the title, and lets the
 * reader tick the step done by clicking that box. The done state lives in the context under the
 * step number, so done() reads it fresh on every call. When a StepCondition is given, tick() polls
 * it against the local player and marks the step done once it passes. Clicks and tooltips test
 * against the box position saved by the last render.
 */
package com.vallevan.decayguides.client.element;

import com.vallevan.decayguides.api.StepCondition;
import com.vallevan.decayguides.api.client.ElementContext;
import com.vallevan.decayguides.book.markdown.Inline;
import com.vallevan.decayguides.client.screen.BookStyle;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;

import org.jetbrains.annotations.Nullable;

/** A numbered step heading with a clickable tick box. */
public final class StepHeaderElement extends ParagraphElement {
	private final int number;
	@Nullable
	private final StepCondition condition;
	private int ticks;
	private int bx, by;

	public StepHeaderElement(ElementContext ctx, int number, Inline title, @Nullable StepCondition condition) {
		super(ctx, title, 18, 1.0f, ctx.look().heading(), null, true, 3);
		this.number = number;
		this.condition = condition;
	}

	public boolean done() { return ctx.isStepDone(number); }

	@Override public boolean keepWithNext() { return true; }
	@Override public int spaceAfter() { return 1; }

	@Override public boolean tick() {
		boolean relayout = super.tick();
		// The counter only advances when a condition exists, so the test runs on every tenth tick
		// (10, 20, ...) and stops once the step is done. A passing test only ever sets done; only
		// the reader's click clears it.
		if (condition != null && ++ticks % 10 == 0 && !done()) {
			Minecraft mc = Minecraft.getInstance();
			boolean ok;
			try {
				ok = mc.player != null && condition.test(mc.player);
			} catch (RuntimeException e) {
				ok = false;
			}
			if (ok) ctx.setStepDone(number, true);
		}
		// The relayout flag comes from the paragraph alone; checking the step never asks for a new
		// layout.
		return relayout;
	}

	@Override public void render(GuiGraphics g, int x, int y, int mouseX, int mouseY, float partialTick) {
		super.render(g, x, y, mouseX, mouseY, partialTick);
		bx = x;
		by = y + topMargin;
		boolean done = done();
		boolean hover = mouseX >= bx && mouseX < bx + 14 && mouseY >= by && mouseY < by + 12;
		int fill = done ? ctx.look().good()
				: hover ? BookStyle.blend(ctx.look().accent(), 0xFFFFFF, 0.2f) : ctx.look().accent();
		// A 14-by-13 border in a darkened shade, then a 12-by-11 fill inset one pixel: the theme's
		// good colour when done, otherwise the accent, lightened on hover.
		g.fill(bx, by - 1, bx + 14, by + 12, 0xff000000 | BookStyle.darken(fill, 0.35f));
		g.fill(bx + 1, by, bx + 13, by + 11, 0xff000000 | fill);
		String label = done ? "✓" : String.valueOf(number);
		int lw = ctx.font().width(label);
		// The label is centred on the box's middle at bx + 7.
		g.drawString(ctx.font(), label, bx + 7 - lw / 2, by + 1, 0xFFFFFF, false);
	}

	@Override public boolean mouseClicked(double mouseX, double mouseY, int button) {
		if (button == 0 && mouseX >= bx && mouseX < bx + 14 && mouseY >= by - 1 && mouseY < by + 12) {
			// A click on the box toggles done, so a step finished by its condition can still be
			// unticked by hand.
			ctx.setStepDone(number, !done());
			return true;
		}
		return super.mouseClicked(mouseX, mouseY, button);
	}

	@Override @Nullable public List<Component> tooltip(int mouseX, int mouseY) {
		if (mouseX >= bx && mouseX < bx + 14 && mouseY >= by - 1 && mouseY < by + 12)
			return List.of(Component.translatable(
					done() ? "decayguides.screen.untick" : "decayguides.screen.tick"));
		return super.tooltip(mouseX, mouseY);
	}
}
