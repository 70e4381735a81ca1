// Stand-in for the game's net.minecraft.world.entity.Entity: only what the mod and the stand-in game call.
package net.minecraft.world.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.util.Mth;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.attachment.AttachmentHolder;

/** Something in the world with a position, a look direction and a size. */
public abstract class Entity extends AttachmentHolder {
    private final EntityType<?> type;
    protected Level level;
    private double x;
    private double y;
    private double z;
    private float yRot;
    private float xRot;
    public float yRotO;
    public int tickCount;
    private boolean shiftKeyDown;

    protected Entity(EntityType<?> type, Level level) {
        this.type = type;
        this.level = level;
    }

    public EntityType<?> getType() { return type; }

    public Level level() { return level; }

    public void setLevel(Level level) { this.level = level; }

    public Component getName() { return type.getDescription(); }

    public void moveTo(double x, double y, double z, float yRot, float xRot) {
        this.x = x;
        this.y = y;
        this.z = z;
        this.yRot = yRot;
        this.xRot = xRot;
    }

    public Vec3 position() { return new Vec3(x, y, z); }

    public double getX() { return x; }

    public double getY() { return y; }

    public double getZ() { return z; }

    public float getYRot() { return yRot; }

    public void setYRot(float yRot) { this.yRot = yRot; }

    public float getXRot() { return xRot; }

    public void setXRot(float xRot) { this.xRot = xRot; }

    public float getBbWidth() { return type.getWidth(); }

    public float getBbHeight() { return type.getHeight(); }

    public float getEyeHeight() { return type.getHeight() * 0.85f; }

    public Vec3 getEyePosition() { return new Vec3(x, y + getEyeHeight(), z); }

    /** The unit vector the entity looks along, from its yaw and pitch as the game computes it. */
    public Vec3 getLookAngle() {
        float pitch = xRot * Mth.DEG_TO_RAD;
        float yaw = -yRot * Mth.DEG_TO_RAD;
        double cosYaw = Math.cos(yaw), sinYaw = Math.sin(yaw);
        double cosPitch = Math.cos(pitch), sinPitch = Math.sin(pitch);
        return new Vec3(sinYaw * cosPitch, -sinPitch, cosYaw * cosPitch);
    }

    public boolean isShiftKeyDown() { return shiftKeyDown; }

    public void setShiftKeyDown(boolean down) { this.shiftKeyDown = down; }

    /**
     * The first block along the look ray within {@code distance}, walking the grid cell by cell;
     * air, and fluids unless asked for, let the ray through.
     */
    public HitResult pick(double distance, float partialTicks, boolean hitFluids) {
        // The game clips the ray against each block's own shape, so a slab or flower is hit only
        // where its shape is, and it uses partialTicks to interpolate the eye and look direction.
        // This stub ignores partialTicks and treats every non-air cell as a full cube, reporting
        // the point where the ray enters it. A ray starting inside a solid block hits it at t = 0
        // with face UP, and inside is always reported as false.
        Vec3 from = getEyePosition();
        Vec3 dir = getLookAngle();
        Vec3 to = from.add(dir.scale(distance));
        int bx = Mth.floor(from.x), by = Mth.floor(from.y), bz = Mth.floor(from.z);
        int sx = (int) Math.signum(dir.x), sy = (int) Math.signum(dir.y), sz = (int) Math.signum(dir.z);
        double dtx = sx == 0 ? Double.MAX_VALUE : Math.abs(1 / dir.x);
        double dty = sy == 0 ? Double.MAX_VALUE : Math.abs(1 / dir.y);
        double dtz = sz == 0 ? Double.MAX_VALUE : Math.abs(1 / dir.z);
        double tx = sx == 0 ? Double.MAX_VALUE : (sx > 0 ? bx + 1 - from.x : from.x - bx) * dtx;
        double ty = sy == 0 ? Double.MAX_VALUE : (sy > 0 ? by + 1 - from.y : from.y - by) * dty;
        double tz = sz == 0 ? Double.MAX_VALUE : (sz > 0 ? bz + 1 - from.z : from.z - bz) * dtz;
        Direction face = Direction.UP;
        double t = 0;
        while (t <= distance) {
            BlockPos pos = new BlockPos(bx, by, bz);
            BlockState state = level.getBlockState(pos);
            boolean fluid = !state.getFluidState().isEmpty();
            if (!state.isAir() && (!fluid || hitFluids) && !(fluid && state.canBeReplaced() && !hitFluids)) {
                return new BlockHitResult(from.add(dir.scale(t)), face, pos, false);
            }
            if (tx <= ty && tx <= tz) {
                t = tx; tx += dtx; bx += sx; face = sx > 0 ? Direction.WEST : Direction.EAST;
            } else if (ty <= tz) {
                t = ty; ty += dty; by += sy; face = sy > 0 ? Direction.DOWN : Direction.UP;
            } else {
                t = tz; tz += dtz; bz += sz; face = sz > 0 ? Direction.NORTH : Direction.SOUTH;
            }
        }
        return BlockHitResult.miss(to, Direction.getNearest(dir.x, dir.y, dir.z), BlockPos.containing(to));
    }
}
