/*
 * Mixin into LevelChunk that, after each setBlockState call returns, tells HologramManager the
 * changed position and the chunk's level, so holograms can react to block edits.
 */
package com.vallevan.decayguides.mixin;

import com.vallevan.decayguides.client.hologram.HologramManager;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.LevelChunk;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(LevelChunk.class)
public abstract class LevelChunkMixin {

    /**
     * Tells the hologram manager when a block in the chunk changes. Only real changes announce.
     */
    @Inject(method = "setBlockState", at = @At("RETURN"))
    private void decayguides$blockChanged(BlockPos pos, BlockState state, boolean moved, CallbackInfoReturnable<BlockState> info) {
        BlockState old = info.getReturnValue();

        // The return value is the previous state; a null one, or one identical to the new state
        // (block states are shared instances), counts as no change and is not announced.
        if (old != null && old != state) {
            HologramManager.onBlockChanged(((LevelChunk) (Object) this).getLevel(), pos);

        }

    }

}
