// Stand-in for the game's net.minecraft.world.level.LevelAccessor: only what the mod and the stand-in game call.
package net.minecraft.world.level;

/** A level as events hand it out. */
public interface LevelAccessor extends BlockGetter {
    boolean isClientSide();
}
