// Stand-in for the game's net.minecraft.world.item.Items: only what the mod and the stand-in game call.
package net.minecraft.world.item;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;

/** A small vanilla set of items: those the mod names, plus common ones for test books. */
public final class Items {
    /**
     * In the game air is an AirItem, not the plain BlockItem made here.
     */
    public static final Item AIR = block("air", Blocks.AIR);
    public static final Item STONE = block("stone", Blocks.STONE);
    public static final Item DIRT = block("dirt", Blocks.DIRT);
    public static final Item GRASS_BLOCK = block("grass_block", Blocks.GRASS_BLOCK);
    public static final Item COBBLESTONE = block("cobblestone", Blocks.COBBLESTONE);
    public static final Item SAND = block("sand", Blocks.SAND);
    public static final Item OAK_PLANKS = block("oak_planks", Blocks.OAK_PLANKS);
    public static final Item OAK_LOG = block("oak_log", Blocks.OAK_LOG);
    public static final Item OAK_STAIRS = block("oak_stairs", Blocks.OAK_STAIRS);
    public static final Item STONE_BRICKS = block("stone_bricks", Blocks.STONE_BRICKS);
    public static final Item GLASS = block("glass", Blocks.GLASS);
    public static final Item IRON_BLOCK = block("iron_block", Blocks.IRON_BLOCK);
    public static final Item GOLD_BLOCK = block("gold_block", Blocks.GOLD_BLOCK);
    public static final Item CRAFTING_TABLE = block("crafting_table", Blocks.CRAFTING_TABLE);
    public static final Item FURNACE = block("furnace", Blocks.FURNACE);
    public static final Item BOOKSHELF = block("bookshelf", Blocks.BOOKSHELF);
    public static final Item TORCH = block("torch", Blocks.TORCH);
    public static final Item BOOK = item("book", 64);
    public static final Item WRITABLE_BOOK = item("writable_book", 1);
    public static final Item PAPER = item("paper", 64);
    public static final Item STICK = item("stick", 64);
    public static final Item COAL = item("coal", 64);
    public static final Item RAW_IRON = item("raw_iron", 64);
    public static final Item IRON_INGOT = item("iron_ingot", 64);
    public static final Item GOLD_INGOT = item("gold_ingot", 64);
    public static final Item DIAMOND = item("diamond", 64);
    public static final Item NETHERITE_INGOT = item("netherite_ingot", 64);
    public static final Item NETHERITE_UPGRADE_SMITHING_TEMPLATE = item("netherite_upgrade_smithing_template", 64);
    public static final Item DIAMOND_SWORD = item("diamond_sword", 1);
    public static final Item NETHERITE_SWORD = item("netherite_sword", 1);
    public static final Item POTATO = item("potato", 64);
    public static final Item BAKED_POTATO = item("baked_potato", 64);
    public static final Item BUCKET = item("bucket", 16);
    public static final Item WATER_BUCKET = item("water_bucket", 1);

    private Items() {}

    private static Item block(String name, Block block) {
        return Registry.register(BuiltInRegistries.ITEM, name, new BlockItem(block, new Item.Properties()));
    }

    /**
     * Only the stack size is set, unlike the game, where these items also carry other properties,
     * such as durability for the swords and food for the potatoes.
     */
    private static Item item(String name, int stackSize) {
        return Registry.register(BuiltInRegistries.ITEM, name, new Item(new Item.Properties().stacksTo(stackSize)));
    }
}
