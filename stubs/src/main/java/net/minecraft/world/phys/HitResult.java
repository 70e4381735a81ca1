// Stand-in for the game's net.minecraft.world.phys.HitResult: only what the mod and the stand-in game call.
package net.minecraft.world.phys;

/** What a ray pick found. */
public abstract class HitResult {
    protected final Vec3 location;

    protected HitResult(Vec3 location) {
        this.location = location;
    }

    public Vec3 getLocation() { return location; }

    public abstract Type getType();

    public enum Type { MISS, BLOCK, ENTITY }
}
