// Stand-in for the game's net.minecraft.world.level.chunk.LevelChunk: only what the mod and the stand-in game call.
// No mixin runtime runs here, so this class carries the woven effect itself: it extends the mod's
// LevelChunkMixin (as weaving merges it in) and setBlockState ends by running its @Inject at RETURN.
package net.minecraft.world.level.chunk;

import com.vallevan.decayguides.mixin.LevelChunkMixin;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;

import org.jetbrains.annotations.Nullable;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/** The blocks of one 16 by 16 column. */
public class LevelChunk extends LevelChunkMixin {
    private static final Method INJECTED_AT_RETURN;

    static {
        try {
            INJECTED_AT_RETURN = LevelChunkMixin.class.getDeclaredMethod("decayguides$blockChanged",
                    BlockPos.class, BlockState.class, boolean.class, CallbackInfoReturnable.class);
            INJECTED_AT_RETURN.setAccessible(true);
        } catch (NoSuchMethodException e) {
            throw new ExceptionInInitializerError(e);
        }
    }

    private final Level level;
    private final ChunkPos chunkPos;
    private final Map<BlockPos, BlockState> blocks = new HashMap<>();

    public LevelChunk(Level level, ChunkPos pos) {
        this.level = level;
        this.chunkPos = pos;
    }

    public Level getLevel() { return level; }

    public ChunkPos getPos() { return chunkPos; }

    public BlockState getBlockState(BlockPos pos) {
        return blocks.getOrDefault(pos, Blocks.AIR.defaultBlockState());
    }

    /** Sets the block and returns the state it replaced, or null when the state was already there. */
    public @Nullable BlockState setBlockState(BlockPos pos, BlockState state, boolean moved) {
        BlockState old = getBlockState(pos);
        BlockState result;
        if (old == state) {
            result = null;
        } else {
            if (state.isAir()) blocks.remove(pos);
            else blocks.put(pos, state);
            result = old;
        }
        CallbackInfoReturnable<BlockState> info = new CallbackInfoReturnable<>("setBlockState", false, result);
        try {
            INJECTED_AT_RETURN.invoke(this, pos, state, moved, info);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        } catch (InvocationTargetException e) {
            if (e.getCause() instanceof RuntimeException r) throw r;
            throw new IllegalStateException(e.getCause());
        }
        return result;
    }
}
