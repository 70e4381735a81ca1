// Stand-in for the game's net.minecraft.world.item.BlockItem: only what the mod and the stand-in game call.
package net.minecraft.world.item;

import net.minecraft.world.level.block.Block;

/** The item form of a block; it takes the block's name. */
public class BlockItem extends Item {
    private final Block block;

    public BlockItem(Block block, Properties properties) {
        super(properties);
        this.block = block;
        Block.BY_ITEM_BLOCK.put(block, this);
    }

    public Block getBlock() { return block; }

    @Override
    public String getDescriptionId() { return block.getDescriptionId(); }
}
