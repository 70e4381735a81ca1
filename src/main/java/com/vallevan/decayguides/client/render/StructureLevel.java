/*
 * Answers block-model lookups from a fixed map of positions to states. Unmapped positions read as
 * air, no position has a block entity, light queries give a constant 15, and face shade uses fixed
 * per-direction factors. The map is kept by reference, not copied, so later changes to it show in
 * later lookups.
 */
package com.vallevan.decayguides.client.render;

import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.Holder;
import net.minecraft.core.registries.Registries;
import net.minecraft.world.level.BlockAndTintGetter;
import net.minecraft.world.level.ColorResolver;
import net.minecraft.world.level.LightLayer;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.biome.Biomes;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.lighting.LevelLightEngine;
import net.minecraft.world.level.material.FluidState;

import org.jetbrains.annotations.Nullable;

/**
 * The smallest possible {@link BlockAndTintGetter} over a map of positions to states — just enough for
 * block models to batch into a {@link StructureMesh}. Full brightness, and tint sampled from the plains
 * biome at each block.
 */
public final class StructureLevel implements BlockAndTintGetter {

    private final Map<BlockPos, BlockState> blocks;

    public StructureLevel(Map<BlockPos, BlockState> blocks) {
        this.blocks = blocks;
    }

    @Override
    public float getShade(Direction direction, boolean shade) {
        // With shading off every face gets 1; otherwise top faces are brightest and bottom faces
        // darkest, so an east face gets 0.6.
        if (!shade) return 1f;
        return switch (direction) {
            case DOWN -> 0.5f;
            case UP -> 1f;
            case NORTH, SOUTH -> 0.8f;
            case WEST, EAST -> 0.6f;
        };
    }

    @Override
    public LevelLightEngine getLightEngine() {
        // Brightness comes only from getBrightness and getRawBrightness, which give 15 for every
        // position and layer.
        throw new UnsupportedOperationException("the structure level has no light engine; brightness is fixed");
    }

    @Override
    public int getBrightness(LightLayer layer, BlockPos pos) {
        return 15;
    }

    @Override
    public int getRawBrightness(BlockPos pos, int amount) {
        return 15;
    }

    @Override
    public int getBlockTint(BlockPos pos, ColorResolver resolver) {
        // Tint as in plains; a fixed green when there is no world to look the biome up in.
        Minecraft mc = Minecraft.getInstance();
        if (mc.level != null) {
            Holder<Biome> plains = mc.level.registryAccess().registryOrThrow(Registries.BIOME)
                    .getHolder(Biomes.PLAINS).orElse(null);
            // The resolver gets only the x and z of pos, so the y of a block never changes its
            // tint.
            if (plains != null) return resolver.getColor(plains.value(), pos.getX(), pos.getZ());
        }
        return 0x7cbd6b;
    }

    @Nullable
    @Override
    public BlockEntity getBlockEntity(BlockPos pos) {
        return null;
    }

    @Override
    public BlockState getBlockState(BlockPos pos) {
        BlockState s = blocks.get(pos);
        // Every position outside the map, including anything beyond the structure, reads as air.
        return s == null ? Blocks.AIR.defaultBlockState() : s;
    }

    @Override
    public FluidState getFluidState(BlockPos pos) {
        // The fluid is taken from the block state, so a waterlogged block reports its water here.
        return getBlockState(pos).getFluidState();
    }

    @Override
    public int getHeight() {
        // With the minimum of -64 below, a height of 384 spans y from -64 up to 319.
        return 384;
    }

    @Override
    public int getMinBuildHeight() {
        return -64;
    }
}
