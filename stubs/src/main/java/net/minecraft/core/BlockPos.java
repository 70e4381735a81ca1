// Stand-in for the game's net.minecraft.core.BlockPos: only what the mod and the stand-in game call.
package net.minecraft.core;

import net.minecraft.world.phys.Vec3;

/** A block's position. */
public class BlockPos extends Vec3i {
    public static final BlockPos ZERO = new BlockPos(0, 0, 0);

    public BlockPos(int x, int y, int z) {
        super(x, y, z);
    }

    /** The block containing the point. */
    public static BlockPos containing(Vec3 v) {
        return new BlockPos((int) Math.floor(v.x), (int) Math.floor(v.y), (int) Math.floor(v.z));
    }

    public BlockPos offset(int dx, int dy, int dz) {
        // Always a new instance here, even for a zero offset, where the game returns the same one;
        // equals still matches.
        return new BlockPos(getX() + dx, getY() + dy, getZ() + dz);
    }

    public BlockPos offset(Vec3i v) { return offset(v.getX(), v.getY(), v.getZ()); }

    public BlockPos subtract(Vec3i v) { return offset(-v.getX(), -v.getY(), -v.getZ()); }

    public BlockPos above(int n) { return offset(0, n, 0); }

    public BlockPos above() { return above(1); }

    public BlockPos below() { return above(-1); }

    public BlockPos relative(Direction d) { return relative(d, 1); }

    public BlockPos relative(Direction d, int n) {
        return offset(d.getStepX() * n, d.getStepY() * n, d.getStepZ() * n);
    }

    public Vec3 getCenter() { return Vec3.atCenterOf(this); }
}
