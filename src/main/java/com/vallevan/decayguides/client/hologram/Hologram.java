/*
 * Tracks one structure ghost placed in the world. The ghost has a base structure, a rotated copy
 * and a world origin, and recheck compares every rotated block against the world. A block whose
 * block type does not match is recorded as missing, and also as wrong when the world block there
 * cannot be replaced. The display mode picks which missing blocks are shown: all of them, one
 * layer or one build step. The shown set feeds a cached mesh and cached per-block counts, and both
 * caches are cleared whenever the result, the rotation or the mode changes. toJson and fromJson
 * save and restore the placement, looking the structure up again by id and variant.
 */
package com.vallevan.decayguides.client.hologram;

import com.google.gson.JsonObject;
import com.vallevan.decayguides.api.GuidebookApi;
import com.vallevan.decayguides.api.StructureProvider;
import com.vallevan.decayguides.book.Book;
import com.vallevan.decayguides.book.Books;
import com.vallevan.decayguides.client.render.StructureMesh;
import com.vallevan.decayguides.structure.Structure;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Rotation;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;

import org.jetbrains.annotations.Nullable;

/**
 * One structure being built in the world. The ghost is compared against world state by
 * {@link #recheck}; rendering reads the cached result.
 */
public final class Hologram {
	public enum Mode {
		ALL,
		LAYER,
		STEP
	}

	public final ResourceLocation book;
	public final String page;
	public final int step;

	private final Structure base;
	private Rotation rotation = Rotation.NONE;
	private Structure rotated;
	private BlockPos origin = BlockPos.ZERO;
	public Mode mode = Mode.ALL;
	/**
	 * For LAYER this is a relative Y level from 0; for STEP it is a step number, which cycleMode
	 * puts in the range 1 to stepCount.
	 */
	public int index;

	/**
	 * Missing and wrong hold positions relative to the origin, keyed like the rotated structure's
	 * blocks; wrong is always a subset of missing.
	 */
	private final Set<BlockPos> missing = new LinkedHashSet<>();
	private final Set<BlockPos> wrong = new LinkedHashSet<>();
	private boolean complete;
	private @Nullable ResourceKey<Level> dimension;

	private @Nullable StructureMesh mesh;
	private boolean meshDirty = true;
	private Mode meshMode = Mode.ALL;
	private int meshIndex;
	/**
	 * The counts cache is valid only for the mode and index saved alongside it.
	 */
	private @Nullable Map<Block, Integer> counts;
	private Mode countsMode = Mode.ALL;
	private int countsIndex;

	public Hologram(Structure structure, ResourceLocation book, String page, int step) {
		this.base = structure;
		this.rotated = structure;
		this.book = book;
		this.page = page;
		this.step = step;
		// Until the first recheck, every block counts as missing and complete stays false.
		missing.addAll(structure.blocks().keySet());
	}

	public Structure structure() {
		return rotated;
	}

	public BlockPos origin() {
		return origin;
	}

	public Rotation rotation() {
		return rotation;
	}

	public boolean complete() {
		return complete;
	}

	public @Nullable ResourceKey<Level> dimension() {
		return dimension;
	}

	public void setDimension(@Nullable ResourceKey<Level> dimension) {
		this.dimension = dimension;
	}

	public boolean isIn(ResourceKey<Level> dimension) {
		// A hologram with no dimension set is treated as present in every dimension.
		return this.dimension == null || this.dimension.equals(dimension);
	}

	public Set<BlockPos> wrong() {
		return wrong;
	}

	public int missingCount() {
		return missing.size();
	}

	/** World position of the anchor. */
	public BlockPos anchorPos() {
		// The anchor is stored relative to the rotated structure, so the world anchor changes when
		// rotation changes unless the origin is adjusted.
		return origin.offset(rotated.anchor());
	}

	/** Put the origin where the anchor lands on {@code anchorWorld}. */
	public void moveAnchorTo(BlockPos anchorWorld) {
		origin = anchorWorld.subtract(rotated.anchor());
	}

	/** Sets the origin directly, without keeping the anchor in place. */
	public void setOrigin(BlockPos origin) {
		this.origin = origin;
	}

	public void setRotation(Rotation rotation) {
		// The world anchor is read before the rotated structure is replaced, because it is
		// computed from the old rotation.
		BlockPos anchor = anchorPos();
		this.rotation = rotation;
		this.rotated = base.rotated(rotation);
		// Keep the anchor where it was so the structure turns in place instead of swinging
		// around the origin.
		moveAnchorTo(anchor);
		// The old results refer to positions in the previous rotation, so everything is marked
		// missing again until the next recheck.
		resetCheck();
	}

	public void turn() {
		setRotation(rotation.getRotated(Rotation.CLOCKWISE_90));
	}

	private void resetCheck() {
		missing.clear();
		missing.addAll(rotated.blocks().keySet());
		wrong.clear();
		complete = false;
		invalidate();
	}

	private void invalidate() {
		meshDirty = true;
		counts = null;
	}

	public AABB bounds() {
		return new AABB(
				origin.getX(),
				origin.getY(),
				origin.getZ(),
				origin.getX() + rotated.size().getX(),
				origin.getY() + rotated.size().getY(),
				origin.getZ() + rotated.size().getZ());
	}

	public boolean contains(BlockPos world) {
		// A half-open box test in relative coordinates: a structure 3 wide with origin X 10
		// contains X 10 to 12 but not 13.
		int x = world.getX() - origin.getX();
		int y = world.getY() - origin.getY();
		int z = world.getZ() - origin.getZ();
		return x >= 0
				&& y >= 0
				&& z >= 0
				&& x < rotated.size().getX()
				&& y < rotated.size().getY()
				&& z < rotated.size().getZ();
	}

	/** Keyed on the block alone; block state properties are ignored. */
	public static boolean matches(BlockState world, BlockState ghost) {
		return world.getBlock() == ghost.getBlock();
	}

	/** Recompute against the world. Returns whether anything changed. */
	public boolean recheck(BlockGetter level) {
		Set<BlockPos> newMissing = new LinkedHashSet<>();
		Set<BlockPos> newWrong = new LinkedHashSet<>();
		for (var e : rotated.blocks().entrySet()) {
			BlockPos world = origin.offset(e.getKey());
			BlockState state = level.getBlockState(world);
			if (matches(state, e.getValue().state())) continue;
			newMissing.add(e.getKey());
			// A position counts as wrong only when something that cannot simply be replaced
			// occupies it; air and similar blocks stay merely missing.
			if (!state.canBeReplaced()) newWrong.add(e.getKey());
		}
		// Set equality ignores order, so only a change in which positions are listed counts as a
		// change.
		boolean changed = !newMissing.equals(missing) || !newWrong.equals(wrong);
		missing.clear();
		missing.addAll(newMissing);
		wrong.clear();
		wrong.addAll(newWrong);
		complete = missing.isEmpty();
		// The caches are kept when nothing changed, so a recheck that finds nothing new costs no
		// rebuild.
		if (changed) invalidate();
		return changed;
	}

	private boolean shown(BlockPos rel, Structure.Entry entry) {
		// LAYER compares the relative Y level and STEP compares the entry's own step number.
		return switch (mode) {
			case ALL -> true;
			case LAYER -> rel.getY() == index;
			case STEP -> entry.step() == index;
		};
	}

	/** Missing blocks restricted to the current mode. */
	public Map<BlockPos, BlockState> shownMissing() {
		Map<BlockPos, BlockState> m = new LinkedHashMap<>();
		for (BlockPos p : missing) {
			var e = rotated.blocks().get(p);
			if (e != null && shown(p, e)) m.put(p, e.state());
		}
		return m;
	}

	/** Remaining blocks still to place, grouped (most needed first), cached per mode and index. */
	public Map<Block, Integer> missingCounts() {
		// The cache is also cleared by invalidate after any recheck that changes the result.
		if (counts != null && countsMode == mode && countsIndex == index) return counts;
		Map<Block, Integer> raw = new LinkedHashMap<>();
		for (BlockPos p : missing) {
			var e = rotated.blocks().get(p);
			if (e != null && shown(p, e)) raw.merge(e.state().getBlock(), 1, Integer::sum);
		}
		Map<Block, Integer> sorted = new LinkedHashMap<>();
		// Sorts by count, highest first; the stream sort is stable, so blocks with equal counts
		// keep their first-seen order.
		raw.entrySet().stream()
				.sorted((a, b) -> b.getValue() - a.getValue())
				.forEach(en -> sorted.put(en.getKey(), en.getValue()));
		counts = Collections.unmodifiableMap(sorted);
		countsMode = mode;
		countsIndex = index;
		return counts;
	}

	public void cycleMode(int direction) {
		int layers = rotated.layerCount();
		int steps = rotated.stepCount();
		// The modes form one ring: position 0 is ALL, 1 to layers are the layers, and the steps
		// follow.
		int pos =
				switch (mode) {
					case ALL -> 0;
					case LAYER -> 1 + index;
					case STEP -> layers + index;
				};
		int total = 1 + layers + steps;
		// Wraps in both directions: with 3 layers and 2 steps the total is 6, and going back from
		// ALL gives ((0 - 1) % 6 + 6) % 6 = 5, which is STEP 2.
		pos = ((pos + direction) % total + total) % total;
		if (pos == 0) mode = Mode.ALL;
		else if (pos <= layers) {
			mode = Mode.LAYER;
			index = pos - 1;
		} else {
			mode = Mode.STEP;
			index = pos - layers;
		}
		invalidate();
	}

	/** The merged ghost mesh, rebuilt only when the shown set changes. */
	public StructureMesh mesh() {
		if (mesh == null || meshDirty || meshMode != mode || meshIndex != index) {
			// The previous mesh is closed before it is replaced so its resources are released.
			if (mesh != null) mesh.close();
			mesh = StructureMesh.build(shownMissing());
			meshDirty = false;
			meshMode = mode;
			meshIndex = index;
		}
		return mesh;
	}

	public void close() {
		if (mesh != null) mesh.close();
		mesh = null;
		// Setting the flag means a later mesh call rebuilds from scratch instead of returning the
		// closed mesh.
		meshDirty = true;
	}

	public JsonObject toJson() {
		JsonObject o = new JsonObject();
		// Only the base structure id is saved; the rotation is saved separately and applied again
		// on load.
		o.addProperty("structure", base.id().toString());
		// The variant is needed to rebuild the same structure on load.
		o.addProperty("variant", base.variant());
		o.addProperty("book", book.toString());
		o.addProperty("page", page);
		o.addProperty("step", step);
		o.addProperty("rotation", rotation.name());
		o.addProperty("x", origin.getX());
		o.addProperty("y", origin.getY());
		o.addProperty("z", origin.getZ());
		o.addProperty("mode", mode.name());
		o.addProperty("index", index);
		if (dimension != null) o.addProperty("dimension", dimension.location().toString());
		return o;
	}

	public static @Nullable Hologram fromJson(JsonObject o) {
		try {
			ResourceLocation sid =
					ResourceLocation.parse(o.get("structure").getAsString());
			int variant = o.has("variant") ? o.get("variant").getAsInt() : 0;
			// When the structure can no longer be resolved, the hologram is dropped instead of
			// being restored.
			Structure s = resolve(sid, variant);
			if (s == null) return null;
			Hologram h =
					new Hologram(
							s,
							ResourceLocation.parse(o.get("book").getAsString()),
							o.get("page").getAsString(),
							o.get("step").getAsInt());
			h.setRotation(Rotation.valueOf(o.get("rotation").getAsString()));
			// The origin is set after the rotation because setRotation moves the origin to keep
			// the anchor in place, and the saved origin already matches the rotated layout.
			h.origin =
					new BlockPos(
							o.get("x").getAsInt(),
							o.get("y").getAsInt(),
							o.get("z").getAsInt());
			h.mode = Mode.valueOf(o.get("mode").getAsString());
			h.index = o.get("index").getAsInt();
			if (o.has("dimension"))
				h.dimension =
						ResourceKey.create(
								Registries.DIMENSION,
								ResourceLocation.parse(o.get("dimension").getAsString()));
			return h;
		} catch (RuntimeException e) {
			return null;
		}
	}

	/** Code providers first, then the book's own structures; the id path is {@code book/structure}. */
	public static @Nullable Structure resolve(ResourceLocation id, int variant) {
		StructureProvider p = GuidebookApi.structure(id);
		// A registered provider wins; its result is tagged with the variant so toJson can save it
		// again.
		if (p != null) return p.build(variant).withVariant(variant);
		// Splits on the first slash only: "ns:guide/tower" looks for structure "tower" in book
		// "ns:guide", and "a/b/c" looks for "b/c" in book "a".
		int slash = id.getPath().indexOf('/');
		if (slash < 0) return null;
		Book b =
				Books.get(
						ResourceLocation.fromNamespaceAndPath(
								id.getNamespace(), id.getPath().substring(0, slash)));
		return b == null ? null : b.structure(id.getPath().substring(slash + 1));
	}
}
