// Stand-in for the game's net.minecraft.world.level.lighting.LevelLightEngine: only what the mod and the stand-in game call.
package net.minecraft.world.level.lighting;

/** No light is simulated: the stand-in's levels are lit fully everywhere. */
public class LevelLightEngine {
    public int getRawBrightness(int skyDarken) { return 15 - skyDarken; }
}
