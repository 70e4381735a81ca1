// Stand-in for the game's net.minecraft.world.level.ColorResolver: only what the mod and the stand-in game call.
package net.minecraft.world.level;

import net.minecraft.world.level.biome.Biome;

@FunctionalInterface
public interface ColorResolver {
    int getColor(Biome biome, double x, double z);
}
