// Stand-in for the game's net.minecraft.client.resources.model.BakedModel: only what the mod and the stand-in game call.
package net.minecraft.client.resources.model;

import net.minecraft.client.renderer.ItemBlockRenderTypes;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.neoforge.client.ChunkRenderTypeSet;
import net.neoforged.neoforge.client.model.data.ModelData;

/**
 * A block or item model. The stand-in's models are plain unit cubes, so a model only says which layers
 * it draws in (NeoForge's extension method, here on the interface itself).
 */
public interface BakedModel {
    default ChunkRenderTypeSet getRenderTypes(BlockState state, RandomSource rand, ModelData data) {
        return ChunkRenderTypeSet.of(ItemBlockRenderTypes.getChunkRenderType(state));
    }
}
