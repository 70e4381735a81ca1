/*
 * Builds page elements that draw a block, item or entity model centered in a framed box sized to
 * the page width and a fixed height. A shared abstract view keeps rotation, pitch and zoom, and
 * handles dragging and scrolling inside the box; each factory supplies the drawing call and a
 * tooltip. The box position is recorded during render, and the mouse hit tests and tooltips depend
 * on that last rendered position. The entity view creates its entity lazily from the current
 * client level and advances its animation on tick.
 */
package com.vallevan.decayguides.client.element;

import com.vallevan.decayguides.api.client.ElementContext;
import com.vallevan.decayguides.api.client.PageElement;
import com.vallevan.decayguides.client.render.GuiRender;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.state.BlockState;

import org.jetbrains.annotations.Nullable;

/**
 * The inline 3D-view elements: a block, item or entity model drawn in a box on the page. Dragging
 * inside the box rotates the model, scrolling zooms it.
 */
public final class ViewElements {
	private ViewElements() {}

	abstract static class View implements PageElement {
		protected final ElementContext ctx;
		protected final int height;
		/**
		 * Pitch starts at 20 degrees, while the starting yaw comes from each factory.
		 */
		protected float yaw, pitch = 20;
		protected float zoom = 1;
		protected final boolean spin;
		/**
		 * Position and width are filled in by layout and render; before the first render the hit
		 * tests use zero.
		 */
		protected int x, y, w;
		private boolean dragging;
		/**
		 * Spin time is measured from when the element is created.
		 */
		private long start = System.currentTimeMillis();

		View(ElementContext ctx, int height, boolean spin, float yaw) {
			this.ctx = ctx;
			this.height = height;
			this.spin = spin;
			this.yaw = yaw;
		}

		@Override
		public int layout(int width) {
			this.w = width;
			return height;
		}

		protected float yawNow() {
			// With spin on, yaw advances one degree every 40 ms, about 25 degrees a second, on top
			// of any yaw set by dragging.
			return spin ? yaw + (System.currentTimeMillis() - start) / 40f : yaw;
		}

		@Override
		public void render(GuiGraphics g, int x, int y, int mouseX, int mouseY, float partialTick) {
			this.x = x;
			this.y = y;
			GuiRender.viewBox(g, x, y, w, height, ctx.look().dark() ? 0x0B0F14 : 0xDCE6F0,
					ctx.look().boxBorder());
			// The scissor is inset by one pixel on each side so the model is clipped inside the
			// border drawn by viewBox.
			g.enableScissor(x + 1, y + 1, x + w - 1, y + height - 1);
			draw(g, x + w / 2f, y + height / 2f, partialTick);
			g.disableScissor();
		}

		protected abstract void draw(GuiGraphics g, float cx, float cy, float partialTick);

		@Override
		public boolean mouseClicked(double mouseX, double mouseY, int button) {
			// Only a left click inside the box starts a drag.
			if (button != 0
					|| mouseX < x
					|| mouseX >= x + w
					|| mouseY < y
					|| mouseY >= y + height) return false;
			dragging = true;
			return true;
		}

		@Override
		public boolean mouseReleased(double mouseX, double mouseY, int button) {
			// Any button release ends a drag wherever the mouse is, and reports whether a drag was
			// under way.
			boolean was = dragging;
			dragging = false;
			return was;
		}

		@Override
		public boolean mouseDragged(
				double mouseX, double mouseY, int button, double dragX, double dragY) {
			// Once a drag has started it is not bounds-checked, so it keeps rotating after the
			// mouse leaves the box.
			if (!dragging) return false;
			yaw += (float) dragX * 1.5f;
			// Each pixel moved is 1.5 degrees; pitch stops at ±89 so the model never flips over.
			pitch = Mth.clamp(pitch + (float) dragY * 1.5f, -89, 89);
			return true;
		}

		@Override
		public boolean mouseScrolled(
				double mouseX, double mouseY, double scrollX, double scrollY) {
			if (mouseX < x || mouseX >= x + w || mouseY < y || mouseY >= y + height) return false;
			// Each scroll notch multiplies zoom by 1.15, so one notch up from 1 gives 1.15, kept
			// within 0.3 to 4.
			zoom = Mth.clamp(zoom * (float) Math.pow(1.15, scrollY), 0.3f, 4f);
			return true;
		}

		@Override
		public int spaceAfter() {
			return 4;
		}
	}

	public static PageElement block(ElementContext ctx, BlockState state, int height, boolean spin) {
		return new View(ctx, height, spin, -35) {
			@Override
			protected void draw(GuiGraphics g, float cx, float cy, float partialTick) {
				// The scale is half of the height left after a 16-pixel margin: a height of 80 at
				// zoom 1 gives 32.
				GuiRender.block(
						g,
						state,
						cx,
						cy,
						(height - 16) * 0.5f * zoom,
						yawNow(),
						pitch);
			}

			@Override
			public @Nullable List<Component> tooltip(int mouseX, int mouseY) {
				return mouseX >= x
								&& mouseX < x + w
								&& mouseY >= y
								&& mouseY < y + height
						? List.of(state.getBlock().getName())
						: null;
			}
		};
	}

	public static PageElement item(ElementContext ctx, ItemStack stack, int height, boolean spin) {
		return new View(ctx, height, spin, 0) {
			@Override
			protected void draw(GuiGraphics g, float cx, float cy, float partialTick) {
				// The item scale uses 0.8 of the same margin: a height of 80 at zoom 1 gives 51.2.
				GuiRender.item(g, stack, cx, cy, (height - 16) * 0.8f * zoom, yawNow(), pitch);
			}

			@Override
			public @Nullable List<Component> tooltip(int mouseX, int mouseY) {
				return mouseX >= x
								&& mouseX < x + w
								&& mouseY >= y
								&& mouseY < y + height
						? Screen.getTooltipFromItem(Minecraft.getInstance(), stack)
						: null;
			}
		};
	}

	public static PageElement entity(
			ElementContext ctx, EntityType<?> type, int height, boolean spin) {
		return new View(ctx, height, spin, 30) {
			private @Nullable Entity entity;

			private @Nullable Entity entity() {
				Minecraft mc = Minecraft.getInstance();
				// Creation is retried on each call while the entity is still null and a level
				// exists; a failed create is caught and left null.
				if (entity == null && mc.level != null) {
					try {
						entity = type.create(mc.level);
					} catch (RuntimeException e) {
						entity = null;
					}
				}
				return entity;
			}

			@Override
			public boolean tick() {
				Entity e = entity();
				if (e != null) {
					// Advancing tickCount and the walk animation is what animates the model on the
					// page; this method returns false in every case.
					e.tickCount++;
					if (e instanceof LivingEntity living)
						living.walkAnimation.update(0f, 0.4f);
				}
				return false;
			}

			@Override
			protected void draw(GuiGraphics g, float cx, float cy, float partialTick) {
				Entity e = entity();
				// With no level or a failed create, the box stays empty.
				if (e == null) return;
				float big = Math.max(e.getBbWidth(), e.getBbHeight());
				// The larger bounding-box side is fitted to the height minus 20: height 80 with a
				// 1.8-high entity gives 60 / 1.8 ≈ 33.3. Sides under 0.5 count as 0.5, so very
				// small entities are not scaled up further.
				float size = (height - 20) / Math.max(0.5f, big) * zoom;
				GuiRender.entity(g, e, cx, cy, size, yawNow(), pitch);
			}

			@Override
			public @Nullable List<Component> tooltip(int mouseX, int mouseY) {
				return mouseX >= x
								&& mouseX < x + w
								&& mouseY >= y
								&& mouseY < y + height
						? List.of(type.getDescription())
						: null;
			}
		};
	}
}
