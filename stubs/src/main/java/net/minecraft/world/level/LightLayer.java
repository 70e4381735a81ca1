// Stand-in for the game's net.minecraft.world.level.LightLayer: only what the mod and the stand-in game call.
package net.minecraft.world.level;

public enum LightLayer {
    SKY,
    BLOCK
}
