/*
 * Draws a block structure into a clipped rectangle of a GUI, with camera angles and zoom set by
 * drag and scroll input. On each frame, render first asks buildingUp whether a timed animation
 * started by startBuildUp is still running. If it is, blocks are drawn one at a time in a fixed
 * sorted order. Otherwise render draws cached meshes chosen by mode and index. Meshes are kept
 * under string keys such as "layer3" or "only2", built on first use and released by close.
 */
package com.vallevan.decayguides.client.render;

import com.mojang.blaze3d.vertex.PoseStack;
import com.vallevan.decayguides.structure.Structure;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.renderer.LightTexture;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.core.BlockPos;
import net.minecraft.util.Mth;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.neoforge.client.model.data.ModelData;

import org.joml.Quaternionf;

/**
 * An interactive view of a {@link Structure}: drag to rotate, scroll to zoom,
 * a build-up animation, and whole, per-layer and per-step views.
 *
 * <p>Meshes are built once per key and kept until {@link #close()}.
 */
public final class StructureView implements AutoCloseable {

	public enum Mode { ALL, LAYER, STEP }

	private static final float BLOCKS_PER_SECOND = 10.0f;

	private final Structure structure;
	/**
	 * Each key must name exactly one block set, because an entry is kept until close and is never
	 * rebuilt.
	 */
	private final Map<String, StructureMesh> meshes = new HashMap<>();

	/** Blocks sorted once by step, then y, z and x, for the build-up animation. */
	private final List<Map.Entry<BlockPos, Structure.Entry>> order;

	public float yaw = -35;
	public float pitch = 25;
	public float zoom = 1.0f;

	public Mode mode = Mode.ALL;
	public int index; // layer index, or build-step number in STEP mode
	/**
	 * Start time in milliseconds, or -1 when no build-up is running.
	 */
	private long buildUpStart = -1;

	public StructureView(Structure structure) {
		this.structure = structure;
		this.order = new ArrayList<>(structure.blocks().entrySet());
		// Blocks of the same step are ordered bottom-up, then by z and x, so each step rises layer
		// by layer.
		order.sort(Comparator.comparingInt((Map.Entry<BlockPos, Structure.Entry> e) -> e.getValue().step())
				.thenComparingInt(e -> e.getKey().getY())
				.thenComparingInt(e -> e.getKey().getZ())
				.thenComparingInt(e -> e.getKey().getX()));
	}

	public Structure structure() {
		return structure;
	}

	/** Show one build step in isolation, with the earlier steps faded back. */
	public void showStep(int step) {
		// Step 0 or below, or a structure with no steps, falls back to the whole view. Larger
		// steps are clamped, so step 9 of 5 shows step 5.
		if (step <= 0 || structure.stepCount() == 0) {
			mode = Mode.ALL;
		} else {
			mode = Mode.STEP;
			index = Math.min(step, structure.stepCount());
		}
	}

	/** Assemble the model block by block, each dropping into place from above. */
	public void startBuildUp() {
		buildUpStart = System.currentTimeMillis();
	}

	public boolean buildingUp() {
		if (buildUpStart < 0) return false;
		// Elapsed time is counted in blocks: 2.5 seconds at 10 per second gives 25.
		float elapsed = (System.currentTimeMillis() - buildUpStart) / 1000f * BLOCKS_PER_SECOND;
		// The 12 extra blocks (1.2 seconds) let the last block land before the timer resets and
		// the normal view returns.
		if (elapsed > order.size() + 12) {
			buildUpStart = -1;
			return false;
		}
		return true;
	}

	public void drag(double dx, double dy) {
		yaw += (float) dx * 1.5f;
		// Pitch is kept within 89 degrees either way, so the view never flips over the top.
		pitch = Mth.clamp(pitch + (float) dy * 1.5f, -89f, 89f);
	}

	public void scroll(double delta) {
		// Each scroll notch multiplies zoom by 1.15, and the result is kept between 0.3 and 4.
		zoom = Mth.clamp(zoom * (float) Math.pow(1.15, delta), 0.3f, 4.0f);
	}

	private StructureMesh mesh(String key, Map<BlockPos, Structure.Entry> blocks) {
		// The block map is read only when this key is first built, so later calls get the cached
		// mesh whatever map they pass.
		return meshes.computeIfAbsent(key, k -> {
			Map<BlockPos, BlockState> states = new LinkedHashMap<>();
			for (Map.Entry<BlockPos, Structure.Entry> e : blocks.entrySet()) {
				states.put(e.getKey(), e.getValue().state());
			}
			return StructureMesh.build(states);
		});
	}

	/** On-screen pixels per block, fit to the box and then zoomed. */
	private float fit(int w, int h) {
		float sx = structure.size().getX(), sy = structure.size().getY(), sz = structure.size().getZ();
		// The horizontal diagonal covers the widest footprint at any yaw, so a 3 by 4 base gives a
		// span of 5.
		float span = (float) Math.sqrt(sx * sx + sz * sz);
		float fitW = w / (span * 1.05f);
		float fitH = h / (sy * 0.9f + span * 0.55f);
		return Math.min(fitW, fitH) * zoom;
	}

	public void render(GuiGraphics g, int x, int y, int w, int h, float partialTick) {
		float size = fit(w, h);
		float cx = x + w / 2f;
		float cy = y + h / 2f;
		float ox = structure.size().getX() / 2f;
		float oy = structure.size().getY() / 2f;
		float oz = structure.size().getZ() / 2f;

		g.enableScissor(x, y, x + w, y + h);
		if (buildingUp()) {
			renderBuildUp(g, cx, cy, size, ox, oy, oz);
		} else {
			switch (mode) {
				case LAYER ->
						GuiRender.mesh(g, mesh("layer" + index, structure.upToLayer(index)), cx, cy, size, yaw, pitch, ox, oy, oz, 1f);
				case STEP -> {
					// Step 1 has no earlier steps, so only its own blocks are drawn.
					if (index > 1) {
						GuiRender.mesh(g, mesh("step" + (index - 1), structure.upToStep(index - 1)), cx, cy, size, yaw, pitch, ox, oy, oz, 0.3f);
					}
					GuiRender.mesh(g, mesh("only" + index, onlyStep(index)), cx, cy, size, yaw, pitch, ox, oy, oz, 1f);
				}
				case ALL ->
						GuiRender.mesh(g, mesh("all", structure.blocks()), cx, cy, size, yaw, pitch, ox, oy, oz, 1f);
			}
		}
		g.disableScissor();
	}

	private Map<BlockPos, Structure.Entry> onlyStep(int step) {
		Map<BlockPos, Structure.Entry> m = new LinkedHashMap<>();
		for (Map.Entry<BlockPos, Structure.Entry> e : structure.blocks().entrySet()) {
			if (e.getValue().step() == step) m.put(e.getKey(), e.getValue());
		}
		return m;
	}

	private void renderBuildUp(GuiGraphics g, float cx, float cy, float size, float ox, float oy, float oz) {
		float elapsed = (System.currentTimeMillis() - buildUpStart) / 1000f * BLOCKS_PER_SECOND;
		int placed = (int) elapsed;

		Minecraft mc = Minecraft.getInstance();
		PoseStack pose = g.pose();
		pose.pushPose();
		pose.translate(cx, cy, GuiRender.Z);
		// The negative y scale makes world up point up on screen, where GUI y grows downward.
		pose.scale(size, -size, size);
		pose.mulPose(new Quaternionf().rotationX((float) Math.toRadians(pitch)));
		pose.mulPose(new Quaternionf().rotationY((float) Math.toRadians(yaw)));
		pose.translate(-ox, -oy, -oz);
		// One block past those already placed is drawn, so the next block is shown while it falls.
		for (int i = 0; i < order.size() && i < placed + 1; i++) {
			Map.Entry<BlockPos, Structure.Entry> e = order.get(i);
			// The newest blocks drop in from above; older ones are in place.
			float drop = 0;
			// Drop eases from 3 blocks down to 0. At elapsed 7.5, placed is 7, and block 7 has t
			// 0.5, so it sits 0.75 above its place. Older blocks get t 1 and no drop.
			if (i >= placed - 2) {
				float t = Mth.clamp(elapsed - i, 0, 1);
				drop = (1f - t) * (1f - t) * 3f;
			}
			BlockPos p = e.getKey();
			pose.pushPose();
			pose.translate(p.getX(), p.getY() + drop, p.getZ());
			mc.getBlockRenderer().renderSingleBlock(e.getValue().state(), pose, g.bufferSource(),
					LightTexture.FULL_BRIGHT,
					OverlayTexture.NO_OVERLAY,
					ModelData.EMPTY, null);
			pose.popPose();
		}
		g.flush(); // the buildup draws outside GuiRender's buffer
		pose.popPose();
	}

	@Override
	public void close() {
		// Each mesh is closed before the cache is cleared, so the view can build fresh meshes
		// again afterwards.
		for (StructureMesh m : meshes.values()) m.close();
		meshes.clear();
	}
}
