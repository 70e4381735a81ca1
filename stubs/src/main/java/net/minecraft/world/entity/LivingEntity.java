// Stand-in for the game's net.minecraft.world.entity.LivingEntity: only what the mod and the stand-in game call.
package net.minecraft.world.entity;

import net.minecraft.world.level.Level;

/** An entity with a body and head that turn apart, and a walk animation. */
public abstract class LivingEntity extends Entity {
    public final WalkAnimationState walkAnimation = new WalkAnimationState();
    public float yBodyRot;
    public float yBodyRotO;
    public float yHeadRot;
    public float yHeadRotO;

    protected LivingEntity(EntityType<? extends LivingEntity> type, Level level) {
        super(type, level);
    }
}
