package com.vallevan.decayguides.structure;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Vec3i;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.NbtAccounter;
import net.minecraft.nbt.NbtIo;
import net.minecraft.nbt.NbtUtils;
import net.minecraft.nbt.Tag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Loads one build file into a {@link Structure}, telling the two formats apart by extension: the
 * gzipped NBT structure file Minecraft also uses, or the tiny text {@code .layout} format
 * ({@link LayoutParser}).
 *
 * <p>A structure file is one gzipped compound with {@code size}, a {@code palette} (or a list of
 * them) and a {@code blocks} list of {@code pos}/{@code state} pairs. Optional
 * {@code decayguides_steps} and {@code decayguides_anchor} lists set the build steps and the anchor;
 * without steps, each block's step is its layer (y + 1).
 */
public final class StructureLoader {
	private StructureLoader() {}

	/** @param fileName the build file's name; its extension decides the format. */
	public static Structure load(ResourceLocation id, String fileName, byte[] bytes) {
		if (fileName.endsWith(".nbt")) {
			return fromNbt(id, bytes);
		}
		if (fileName.endsWith(".layout")) {
			return LayoutParser.parse(id, new String(bytes, StandardCharsets.UTF_8));
		}
		throw new IllegalArgumentException(fileName + " is neither a .nbt structure file nor a .layout");
	}

	public static Structure fromNbt(ResourceLocation id, byte[] bytes) {
		CompoundTag root;
		try {
			// No memory quota is applied while reading.
			root = NbtIo.readCompressed(new ByteArrayInputStream(bytes), NbtAccounter.unlimitedHeap());
		} catch (IOException e) {
			throw new IllegalArgumentException("not a gzipped NBT structure file: " + e.getMessage());
		}
		if (!root.contains("size", Tag.TAG_LIST) || !root.contains("blocks", Tag.TAG_LIST)) {
			throw new IllegalArgumentException("the structure file has no \"size\" and \"blocks\" (is it a vanilla structure block save?)");
		}
		// A "size" list of another element type comes back empty and fails the length check.
		ListTag sizeTag = root.getList("size", Tag.TAG_INT);
		if (sizeTag.size() != 3) {
			throw new IllegalArgumentException("the structure file's \"size\" is not three numbers");
		}
		Vec3i size = new Vec3i(sizeTag.getInt(0), sizeTag.getInt(1), sizeTag.getInt(2));
		if (size.getX() <= 0 || size.getY() <= 0 || size.getZ() <= 0) {
			throw new IllegalArgumentException("the structure file's size is " + size.toShortString());
		}

		// Structure saves write a single "palette"; a file with several "palettes" uses the first.
		ListTag paletteTag;
		if (root.contains("palette", Tag.TAG_LIST)) {
			paletteTag = root.getList("palette", Tag.TAG_COMPOUND);
		} else if (root.contains("palettes", Tag.TAG_LIST)) {
			// Only the first palette of the list is used.
			paletteTag = root.getList("palettes", Tag.TAG_LIST).getList(0);
		} else {
			throw new IllegalArgumentException("the structure file has no \"palette\"");
		}
		List<BlockState> palette = new ArrayList<>();
		for (int i = 0; i < paletteTag.size(); i++) {
			palette.add(NbtUtils.readBlockState(BuiltInRegistries.BLOCK.asLookup(), paletteTag.getCompound(i)));
		}

		ListTag blocksTag = root.getList("blocks", Tag.TAG_COMPOUND);
		ListTag stepsTag = root.contains("decayguides_steps", Tag.TAG_LIST)
				? root.getList("decayguides_steps", Tag.TAG_INT) : null;

		Map<BlockPos, Structure.Entry> blocks = new LinkedHashMap<>();
		for (int i = 0; i < blocksTag.size(); i++) {
			CompoundTag b = blocksTag.getCompound(i);
			// A missing "pos" or "state" reads as zeros, giving (0, 0, 0) and palette entry 0.
			ListTag posTag = b.getList("pos", Tag.TAG_INT);
			BlockPos pos = new BlockPos(posTag.getInt(0), posTag.getInt(1), posTag.getInt(2));
			int stateIdx = b.getInt("state");
			if (stateIdx < 0 || stateIdx >= palette.size()) {
				throw new IllegalArgumentException("block " + i + " points at palette entry " + stateIdx + ", which doesn't exist");
			}
			BlockState state = palette.get(stateIdx);
			// Air is skipped before the bounds check, so air outside the size is accepted.
			if (Structure.isAir(state)) {
				continue;
			}
			if (pos.getX() < 0 || pos.getY() < 0 || pos.getZ() < 0
					|| pos.getX() >= size.getX() || pos.getY() >= size.getY() || pos.getZ() >= size.getZ()) {
				throw new IllegalArgumentException("block " + i + " at " + pos.toShortString()
						+ " is outside the size " + size.toShortString());
			}
			// Steps are matched by index in the full blocks list, air entries included. Blocks
			// past the end of the list fall back to their layer: a block at y 2 gets step 3.
			int step = stepsTag != null && i < stepsTag.size() ? stepsTag.getInt(i) : pos.getY() + 1;
			// A repeated position keeps its first place in the order but takes the later entry.
			blocks.put(pos, new Structure.Entry(state, step));
		}

		// The anchor defaults to the centre of the bottom layer unless the file stores its own.
		BlockPos anchor = new BlockPos(size.getX() / 2, 0, size.getZ() / 2);
		if (root.contains("decayguides_anchor", Tag.TAG_LIST)) {
			ListTag anchorTag = root.getList("decayguides_anchor", Tag.TAG_INT);
			// An anchor list without exactly three numbers is ignored, and a stored anchor is not
			// bounds-checked.
			if (anchorTag.size() == 3) {
				anchor = new BlockPos(anchorTag.getInt(0), anchorTag.getInt(1), anchorTag.getInt(2));
			}
		}

		return new Structure(id, size, blocks, anchor);
	}
}
