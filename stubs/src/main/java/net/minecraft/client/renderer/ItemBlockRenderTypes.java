// Stand-in for the game's net.minecraft.client.renderer.ItemBlockRenderTypes: only what the mod and the stand-in game call.
package net.minecraft.client.renderer;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.state.BlockState;

/** Which chunk layer a block's model is drawn in; solid unless the block is see-through. */
public class ItemBlockRenderTypes {
    public static RenderType getChunkRenderType(BlockState state) {
        ResourceLocation id = BuiltInRegistries.BLOCK.getKey(state.getBlock());
        String path = id == null ? "" : id.getPath();
        if (path.endsWith("stained_glass") || path.endsWith("stained_glass_pane") || path.equals("ice")
                || path.equals("tinted_glass") || path.equals("slime_block") || path.equals("honey_block")
                || path.equals("water")) {
            return RenderType.translucent();
        }
        if (path.equals("grass_block") || path.endsWith("_leaves")) return RenderType.cutoutMipped();
        if (path.equals("glass") || path.equals("glass_pane") || path.endsWith("torch") || path.equals("short_grass")
                || path.equals("tall_grass") || path.equals("fern") || path.endsWith("_sapling")
                || path.endsWith("_door") || path.endsWith("_trapdoor") || path.equals("ladder")) {
            return RenderType.cutout();
        }
        return RenderType.solid();
    }
}
