// Stand-in for the game's net.minecraft.world.level.block.RenderShape: only what the mod and the stand-in game call.
package net.minecraft.world.level.block;

public enum RenderShape {
    INVISIBLE,
    ENTITYBLOCK_ANIMATED,
    MODEL
}
