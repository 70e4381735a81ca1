// Stand-in for the game's net.minecraft.world.entity.PathfinderMob: only what the mod and the stand-in game call.
package net.minecraft.world.entity;

import net.minecraft.world.level.Level;

/** The stand-in's one kind of mob, used by every animal type. */
public class PathfinderMob extends LivingEntity {
    public PathfinderMob(EntityType<? extends PathfinderMob> type, Level level) {
        super(type, level);
    }
}
