// Stand-in for the game's net.minecraft.world.level.block.entity.BlockEntity: only what the mod and the stand-in game call.
package net.minecraft.world.level.block.entity;

/** Block data beyond its state; the stand-in's blocks have none. */
public abstract class BlockEntity {
}
