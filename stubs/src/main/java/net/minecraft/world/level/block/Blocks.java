// Stand-in for the game's net.minecraft.world.level.block.Blocks: only what the mod and the stand-in game call.
package net.minecraft.world.level.block;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;

/** A small vanilla set of blocks: those the mod names, plus common ones for test books. */
public final class Blocks {
    private static final List<String> HORIZONTAL = List.of("north", "east", "south", "west");

    public static final Block AIR = register("air", new Block(Map.of(), true, true));
    public static final Block STONE = register("stone", new Block());
    public static final Block DIRT = register("dirt", new Block());
    /**
     * No properties in this stub, while the game's grass block has a snowy property.
     */
    public static final Block GRASS_BLOCK = register("grass_block", new Block());
    public static final Block SHORT_GRASS = register("short_grass", new Block(Map.of(), false, true));
    public static final Block COBBLESTONE = register("cobblestone", new Block());
    public static final Block SAND = register("sand", new Block());
    public static final Block OAK_PLANKS = register("oak_planks", new Block());
    public static final Block OAK_LOG = register("oak_log", new Block(props("axis", List.of("y", "x", "z")), false, false));
    /**
     * Only facing and half in this stub; the game's stairs also have shape and waterlogged, so
     * getState with those values gives null here.
     */
    public static final Block OAK_STAIRS = register("oak_stairs",
            new Block(props("facing", HORIZONTAL, "half", List.of("bottom", "top")), false, false));
    public static final Block STONE_BRICKS = register("stone_bricks", new Block());
    public static final Block GLASS = register("glass", new Block());
    public static final Block WATER = register("water", new Block(props("level",
            List.of("0", "1", "2", "3", "4", "5", "6", "7", "8", "9", "10", "11", "12", "13", "14", "15")), false, true));
    public static final Block IRON_BLOCK = register("iron_block", new Block());
    public static final Block GOLD_BLOCK = register("gold_block", new Block());
    public static final Block CRAFTING_TABLE = register("crafting_table", new Block());
    public static final Block FURNACE = register("furnace",
            new Block(props("facing", HORIZONTAL, "lit", List.of("false", "true")), false, false));
    public static final Block BOOKSHELF = register("bookshelf", new Block());
    public static final Block TORCH = register("torch", new Block());
    public static final Block STRUCTURE_VOID = register("structure_void", new Block(Map.of(), false, true));

    private Blocks() {}

    private static Map<String, List<String>> props(Object... kv) {
        Map<String, List<String>> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) {
            @SuppressWarnings("unchecked") List<String> values = (List<String>) kv[i + 1];
            m.put((String) kv[i], values);
        }
        return m;
    }

    private static Block register(String name, Block block) {
        return Registry.register(BuiltInRegistries.BLOCK, name, block);
    }
}
