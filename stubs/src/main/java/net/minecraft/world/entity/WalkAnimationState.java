// Stand-in for the game's net.minecraft.world.entity.WalkAnimationState: only what the mod and the stand-in game call.
package net.minecraft.world.entity;

/** The leg swing: a speed eased toward a target, and the position it has advanced. */
public class WalkAnimationState {
    private float speed;
    private float position;

    public void update(float targetSpeed, float easing) {
        speed += (targetSpeed - speed) * easing;
        position += speed;
    }

    public float speed() { return speed; }

    public float position() { return position; }
}
