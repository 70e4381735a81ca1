package com.vallevan.decayguides.structure;

import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.commands.arguments.blocks.BlockStateParser;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Vec3i;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Parses the tiny {@code .layout} text format. A layout file looks like this:
 * <pre>
 * # a two-layer well
 * A = minecraft:stone_bricks
 * B = minecraft:water[level=0]
 * anchor = 1 0 1
 *
 * layer
 * AAA
 * A.A
 * AAA
 *
 * layer
 * .B.
 * BBB
 * .B.
 * </pre>
 *
 * <ul>
 *   <li>Layers stack from the first {@code layer} section at the bottom upward; each layer's rows
 *       become z, and within a row the character position is x.</li>
 *   <li>{@code .} and a space both mean air. Each layer must be the same size ({@code x} by
 *       {@code z}); short rows do not pad themselves, so write {@code .} for the air you want.</li>
 *   <li>Any other character must be mapped first with {@code X = block_id} lines.</li>
 *   <li>{@code anchor = x y z} sets the build's anchor block; it must lie inside the build.</li>
 *   <li>{@code step = 3} tags the layers that follow it with build step 3.</li>
 * </ul>
 *
 * Blank lines and {@code #} comments are ignored. Errors name the line number.
 */
public final class LayoutParser {
	private LayoutParser() {}

	/**
	 * Throws IllegalArgumentException for any format error. Line numbers in messages count every
	 * source line, blank and comment lines included; layer and row numbers count from 1.
	 */
	public static Structure parse(ResourceLocation id, String source) {
		Map<Character, BlockState> key = new HashMap<>();
		// Ergonomic default so most layers can just draw air.
		key.put('.', Blocks.AIR.defaultBlockState());
		// A space maps to air, so spaces inside a row are kept as air cells rather than dropped.
		key.put(' ', Blocks.AIR.defaultBlockState());

		List<List<String>> layers = new ArrayList<>();
		List<Integer> layerSteps = new ArrayList<>();
		int stepForNextLayer = 0;
		BlockPos anchor = null;

		int lineNo = 0;
		// The -1 limit keeps trailing empty lines; they are skipped below as blank but still count
		// toward the line numbers.
		for (String raw : source.replace("\r\n", "\n").split("\n", -1)) {
			lineNo++;
			String line = raw.strip();
			if (line.isEmpty() || line.startsWith("#")) {
				continue;
			}
			// Matches "layer" alone or "layer " plus anything, in any case. The step is read here,
			// so a later step line never changes a layer that has already started.
			if (line.equalsIgnoreCase("layer") || line.toLowerCase().startsWith("layer ")) {
				layers.add(new ArrayList<>());
				layerSteps.add(stepForNextLayer);
				continue;
			}
			int eq = line.indexOf('=');
			// A line counts as a key line if '=' is the second character or the text before it is
			// at most six characters, enough for "anchor" and "step". A row with '=' that early is
			// therefore read as a key line.
			if (eq > 0 && (eq == 1 || line.substring(0, eq).strip().length() <= 6)) {
				// Looks like "A = id" or "anchor = x y z" or "step = n".
				String k = line.substring(0, eq).strip();
				String v = line.substring(eq + 1).strip();
				if (k.equalsIgnoreCase("anchor")) {
					// Spaces, commas or both separate the numbers, so "1 0 1" and "1, 0, 1" both
					// give three parts.
					String[] p = v.split("[ ,]+");
					if (p.length != 3) {
						throw new IllegalArgumentException("line " + lineNo + ": anchor needs three numbers: x y z");
					}
					try {
						anchor = new BlockPos(Integer.parseInt(p[0]), Integer.parseInt(p[1]), Integer.parseInt(p[2]));
					} catch (NumberFormatException e) {
						throw new IllegalArgumentException("line " + lineNo + ": anchor needs three whole numbers: x y z");
					}
				} else if (k.equalsIgnoreCase("step")) {
					try {
						// Stays in force for every following layer until the next step line;
						// layers before any step line get 0.
						stepForNextLayer = Integer.parseInt(v);
					} catch (NumberFormatException e) {
						throw new IllegalArgumentException("line " + lineNo + ": step needs a whole number");
					}
					if (stepForNextLayer < 0) {
						throw new IllegalArgumentException("line " + lineNo + ": step can't be negative");
					}
				} else {
					if (k.length() != 1) {
						throw new IllegalArgumentException("line " + lineNo + ": a key must be one character, not \"" + k + "\"");
					}
					// A later mapping for the same character replaces the earlier one, including
					// '.' and ' '. Lookups happen only after every line is read, so the last
					// mapping applies to all layers.
					key.put(k.charAt(0), parseState(v, lineNo));
				}
				continue;
			}
			if (layers.isEmpty()) {
				throw new IllegalArgumentException("line " + lineNo + ": \"" + line + "\" comes before the first \"layer\" line");
			}
			// Trim the outer indentation; the row's internal spaces stay as air.
			layers.get(layers.size() - 1).add(line);
		}

		if (layers.isEmpty()) {
			throw new IllegalArgumentException("the layout has no \"layer\" line, so no blocks");
		}

		// Every layer must be the same x by z, measured in characters.
		int sx = 0;
		int sz = 0;
		for (List<String> rows : layers) {
			sz = Math.max(sz, rows.size());
			for (String r : rows) {
				sx = Math.max(sx, r.length());
			}
		}
		// Blank lines never become rows, so this only fires when every layer header has no rows
		// under it.
		if (sx == 0 || sz == 0) {
			throw new IllegalArgumentException("the layout's layers have no rows");
		}
		for (int y = 0; y < layers.size(); y++) {
			List<String> rows = layers.get(y);
			if (rows.size() != sz) {
				throw new IllegalArgumentException("layer " + (y + 1) + " has " + rows.size()
						+ " row(s) but the widest layer has " + sz
						+ "; every layer needs the same rows (write . for air)");
			}
			for (int z = 0; z < rows.size(); z++) {
				if (rows.get(z).length() != sx) {
					throw new IllegalArgumentException("layer " + (y + 1) + ", row " + (z + 1) + " is "
							+ rows.get(z).length() + " characters long but the widest row is " + sx
							+ "; every row needs the same length (write . for air)");
				}
			}
		}

		// Insertion order is y, then z, then x, so iteration runs bottom layer first.
		Map<BlockPos, Structure.Entry> blocks = new LinkedHashMap<>();
		for (int y = 0; y < layers.size(); y++) {
			List<String> rows = layers.get(y);
			for (int z = 0; z < rows.size(); z++) {
				String row = rows.get(z);
				for (int x = 0; x < row.length(); x++) {
					char c = row.charAt(x);
					BlockState state = key.get(c);
					if (state == null) {
						throw new IllegalArgumentException("layer " + (y + 1) + ", row " + (z + 1)
								+ ": the key has no entry for '" + c + "'");
					}
					// Air cells are not stored; a layer of only air still counts toward the
					// height.
					if (!Structure.isAir(state)) {
						blocks.put(new BlockPos(x, y, z), new Structure.Entry(state, layerSteps.get(y)));
					}
				}
			}
		}

		Vec3i size = new Vec3i(sx, layers.size(), sz);
		// The anchor defaults to the centre of the bottom layer.
		if (anchor == null) {
			// Integer division, so a 3 by 3 build anchors at (1, 0, 1) and a 4-wide one at x 2.
			anchor = new BlockPos(sx / 2, 0, sz / 2);
		} else if (anchor.getX() < 0 || anchor.getX() >= sx
				|| anchor.getY() < 0 || anchor.getY() >= size.getY()
				|| anchor.getZ() < 0 || anchor.getZ() >= sz) {
			throw new IllegalArgumentException("the anchor " + anchor.toShortString()
					+ " is outside the build (" + sx + "x" + size.getY() + "x" + sz + ")");
		}

		return new Structure(id, size, blocks, anchor);
	}

	public static BlockState parseState(String text, int lineNo) {
		try {
			// The false rejects block-entity NBT in the text. Properties not written take the
			// block's default values.
			return BlockStateParser.parseForBlock(BuiltInRegistries.BLOCK.asLookup(), text, false).blockState();
		} catch (CommandSyntaxException e) {
			// Pass on the parser's own message, with the line number added.
			throw new IllegalArgumentException("line " + lineNo + ": \"" + text + "\" is not a block: " + e.getMessage());
		}
	}
}
