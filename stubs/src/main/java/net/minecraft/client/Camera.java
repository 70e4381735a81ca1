// Stand-in for the game's net.minecraft.client.Camera: only what the mod and the stand-in game call.
package net.minecraft.client;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.phys.Vec3;

/** Where the world is seen from: the eyes of the entity it follows, or 4 blocks behind (or before) them. */
public class Camera {
    private Vec3 position = Vec3.ZERO;

    /**
     * Places the camera for a frame. First person sits at the entity's eyes; detached moves 4 blocks
     * back along the look (forward when {@code thirdPersonReverse}), without the game's wall check.
     */
    public void setup(BlockGetter level, Entity entity, boolean detached, boolean thirdPersonReverse,
                      float partialTick) {
        Vec3 eye = entity.getEyePosition();
        if (!detached) {
            setPosition(eye);
        } else {
            Vec3 look = entity.getLookAngle().scale(4);
            setPosition(thirdPersonReverse ? eye.add(look) : eye.subtract(look));
        }
    }

    protected void setPosition(Vec3 position) {
        this.position = position;
    }

    public Vec3 getPosition() {
        return position;
    }
}
