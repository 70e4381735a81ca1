package com.vallevan.decayguides.structure;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Vec3i;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.Rotation;
import net.minecraft.world.level.block.state.BlockState;

/**
 * One guide build, parsed from a .nbt or .layout file.
 *
 * <p>Block positions are relative to the build origin; the (x, y, z) dimensions are {@link #size}.
 * Build steps are {@link #upToStep(int) cumulative}: a step shows its own blocks and those of every
 * earlier step.
 *
 * <p>{@link #anchor} is the build's reference block; by default it is the centre of the bottom layer.
 */
public record Structure(ResourceLocation id,
						Vec3i size,
						/** relative position -> state + build step, in insertion order */
						Map<BlockPos, Entry> blocks,
						BlockPos anchor,
						// Variant number; 0 for a freshly loaded build.
						int variant) {

	/**
	 * step 0 means the block has no build step.
	 */
	public record Entry(BlockState state, int step) { }

	public Structure {
		// The copy keeps insertion order, and later changes to the caller's map do not show
		// through.
		blocks = Collections.unmodifiableMap(new LinkedHashMap<>(blocks));
	}

	/** A structure with variant 0 -- what every freshly loaded build starts as. */
	public Structure(ResourceLocation id, Vec3i size, Map<BlockPos, Entry> blocks, BlockPos anchor) {
		this(id, size, blocks, anchor, 0);
	}

	public Structure withVariant(int variant) {
		// Returns the same instance when the variant is unchanged.
		return variant == this.variant ? this : new Structure(id, size, blocks, anchor, variant);
	}

	/** A structure anchored at the centre of its bottom layer. */
	public static Structure of(ResourceLocation id, Vec3i size, Map<BlockPos, Entry> blocks) {
		// With a 5 by 4 footprint the anchor is (2, 0, 2).
		return new Structure(id, size, blocks, new BlockPos(size.getX() / 2, 0, size.getZ() / 2));
	}

	/**
	 * Gives the highest step, not the number of distinct steps. Steps 1 and 3 give 3; it is 0 when
	 * there are no blocks or every step is 0.
	 */
	public int stepCount() {
		int max = 0;
		for (Entry e : blocks.values()) {
			max = Math.max(max, e.step());
		}
		return max;
	}

	/** The number of layers, i.e. the build's height. */
	public int layerCount() {
		return size.getY();
	}

	/** The blocks belonging to {@code step} and every earlier step. A step of 0 or less returns all
	 * blocks (the unmodifiable map itself, no copy). */
	public Map<BlockPos, Entry> upToStep(int step) {
		// Only this branch returns the shared unmodifiable map; the filtered result below is a new
		// map.
		if (step <= 0) {
			return blocks;
		}
		Map<BlockPos, Entry> m = new LinkedHashMap<>();
		for (Map.Entry<BlockPos, Entry> e : blocks.entrySet()) {
			if (e.getValue().step() <= step) {
				m.put(e.getKey(), e.getValue());
			}
		}
		return m;
	}

	/** Layer-by-layer counterpart of {@link #upToStep}; y 0 is layer 1. */
	public Map<BlockPos, Entry> upToLayer(int layer) {
		// layer is a 0-based y. At or above the top y every block is returned; a negative layer
		// gives an empty map.
		if (layer >= size.getY() - 1) {
			return blocks;
		}
		Map<BlockPos, Entry> m = new LinkedHashMap<>();
		for (Map.Entry<BlockPos, Entry> e : blocks.entrySet()) {
			if (e.getKey().getY() <= layer) {
				m.put(e.getKey(), e.getValue());
			}
		}
		return m;
	}

	/**
	 * The materials list: each block once with its count, most-used first.
	 */
	public Map<Block, Integer> blockCounts() {
		Map<Block, Integer> counts = new LinkedHashMap<>();
		for (Entry e : blocks.values()) {
			counts.merge(e.state().getBlock(), 1, Integer::sum);
		}
		Map<Block, Integer> sorted = new LinkedHashMap<>();
		counts.entrySet().stream()
				.sorted((a, b) -> b.getValue() - a.getValue())
				.forEach(e -> sorted.put(e.getKey(), e.getValue()));
		return sorted;
	}

	/**
	 * A rotated copy. Block states are turned with their own {@link BlockState#rotate}, the anchor
	 * rotates with the build, and the size swaps x and z on a quarter turn.
	 */
	public Structure rotated(Rotation rotation) {
		if (rotation == Rotation.NONE) {
			return this;
		}
		int sx = size.getX();
		int sz = size.getZ();
		// A half turn keeps the footprint; a quarter turn swaps x and z.
		Vec3i newSize = rotation == Rotation.CLOCKWISE_180
				? size
				: new Vec3i(sz, size.getY(), sx);
		Map<BlockPos, Entry> m = new LinkedHashMap<>();
		for (Map.Entry<BlockPos, Entry> e : blocks.entrySet()) {
			m.put(rotate(e.getKey(), rotation, sx, sz),
					new Entry(e.getValue().state().rotate(rotation), e.getValue().step()));
		}
		// Blocks and anchor are turned using the footprint from before the turn.
		return new Structure(id, newSize, m, rotate(anchor, rotation, sx, sz), variant);
	}

	/** Where a cell lands after the build turns within its footprint. {@code sx}/{@code sz} are the
	 * build's footprint size *before* the turn. */
	public static BlockPos rotate(BlockPos p, Rotation rotation, int sx, int sz) {
		return switch (rotation) {
			case NONE -> p;
			// With sx 3 and sz 2, (0, y, 0) lands on (1, y, 0) in the new 2 by 3 footprint.
			case CLOCKWISE_90 -> new BlockPos(sz - 1 - p.getZ(), p.getY(), p.getX());
			case CLOCKWISE_180 -> new BlockPos(sx - 1 - p.getX(), p.getY(), sz - 1 - p.getZ());
			case COUNTERCLOCKWISE_90 -> new BlockPos(p.getZ(), p.getY(), sx - 1 - p.getX());
		};
	}

	/**
	 * The distinct positive steps present in the build, ascending. A structure with no step above 0
	 * gives an empty list.
	 */
	public List<Integer> steps() {
		TreeSet<Integer> s = new TreeSet<>();
		for (Entry e : blocks.values()) {
			if (e.step() > 0) {
				s.add(e.step());
			}
		}
		return List.copyOf(s);
	}

	/** A structure that parsed to nothing buildable (all air, or no blocks at all). */
	public boolean isEmpty() {
		return blocks.isEmpty();
	}

	/** Whether a state counts as "not a block" for builds -- air variants and structure voids. */
	public static boolean isAir(BlockState state) {
		// Structure voids are the "leave as is" marker in saved structures, so they are dropped
		// like air.
		return state.isAir() || state.getBlock() == Blocks.STRUCTURE_VOID;
	}
}
