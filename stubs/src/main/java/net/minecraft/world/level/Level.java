// Stand-in for the game's net.minecraft.world.level.Level: only what the mod and the stand-in game call.
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.item.crafting.RecipeManager;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.biome.Biomes;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.level.lighting.LevelLightEngine;
import net.minecraft.world.level.material.FluidState;

import org.jetbrains.annotations.Nullable;

/**
 * A world: its chunks of blocks and the entities added to it. Nothing is simulated; light is full
 * everywhere and time moves only when the stand-in game ticks.
 */
public abstract class Level implements LevelAccessor, BlockAndTintGetter {
    public static final ResourceKey<Level> OVERWORLD = ResourceKey.create(Registries.DIMENSION, ResourceLocation.withDefaultNamespace("overworld"));

    public final boolean isClientSide;
    private final ResourceKey<Level> dimension;
    private final RegistryAccess registryAccess;
    private final Map<ChunkPos, LevelChunk> chunks = new HashMap<>();
    private final List<Entity> entities = new ArrayList<>();
    private final LevelLightEngine lightEngine = new LevelLightEngine();
    private long gameTime;

    protected Level(boolean isClientSide, ResourceKey<Level> dimension, RegistryAccess registryAccess) {
        this.isClientSide = isClientSide;
        this.dimension = dimension;
        this.registryAccess = registryAccess;
    }

    public abstract RecipeManager getRecipeManager();

    /** Called when a chunk is first made; the client posts its load event. */
    protected void onChunkLoaded(LevelChunk chunk) {}

    @Override
    public boolean isClientSide() { return isClientSide; }

    public ResourceKey<Level> dimension() { return dimension; }

    public RegistryAccess registryAccess() { return registryAccess; }

    public long getGameTime() { return gameTime; }

    public void setGameTime(long time) { this.gameTime = time; }

    public LevelChunk getChunk(int x, int z) {
        ChunkPos pos = new ChunkPos(x, z);
        LevelChunk chunk = chunks.get(pos);
        if (chunk == null) {
            chunk = new LevelChunk(this, pos);
            chunks.put(pos, chunk);
            onChunkLoaded(chunk);
        }
        return chunk;
    }

    public LevelChunk getChunkAt(BlockPos pos) { return getChunk(pos.getX() >> 4, pos.getZ() >> 4); }

    @Override
    public BlockState getBlockState(BlockPos pos) { return getChunkAt(pos).getBlockState(pos); }

    /** Sets a block through its chunk; true when the block changed. */
    public boolean setBlock(BlockPos pos, BlockState state, int flags) {
        // The flags are ignored in this stub, so no neighbour updates or client sync happen,
        // unlike the game.
        return getChunkAt(pos).setBlockState(pos, state, false) != null;
    }

    public boolean setBlockAndUpdate(BlockPos pos, BlockState state) { return setBlock(pos, state, 3); }

    public boolean addFreshEntity(Entity entity) {
        entity.setLevel(this);
        return entities.add(entity);
    }

    public List<Entity> getEntities() { return entities; }

    /**
     * Always null in this stub, while the game returns the block entity at the position.
     */
    @Override
    public @Nullable BlockEntity getBlockEntity(BlockPos pos) { return null; }

    @Override
    public FluidState getFluidState(BlockPos pos) { return getBlockState(pos).getFluidState(); }

    /**
     * These are fixed overworld values here, while the game reads height and minimum from the
     * level's dimension type.
     */
    @Override
    public int getHeight() { return 384; }

    @Override
    public int getMinBuildHeight() { return -64; }

    /**
     * Always 1 in this stub, while the game darkens faces by direction when shade is true.
     */
    @Override
    public float getShade(Direction direction, boolean shade) { return 1f; }

    @Override
    public LevelLightEngine getLightEngine() { return lightEngine; }

    @Override
    public int getBlockTint(BlockPos pos, ColorResolver resolver) {
        // Always the plains biome in this stub, whatever the position, while the game uses the
        // biome at the position.
        Biome plains = registryAccess.<Biome>registryOrThrow(Registries.BIOME).get(Biomes.PLAINS.location());
        return resolver.getColor(plains, pos.getX(), pos.getZ());
    }

    @Override
    public int getBrightness(LightLayer layer, BlockPos pos) { return 15; }

    @Override
    public int getRawBrightness(BlockPos pos, int amount) { return lightEngine.getRawBrightness(amount); }
}
