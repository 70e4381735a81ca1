// Stand-in for the game's net.minecraft.world.level.block.state.BlockState: only what the mod and the stand-in game call.
package net.minecraft.world.level.block.state;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.stream.Collectors;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.Rotation;
import net.minecraft.world.level.material.FluidState;

/** One block with a value for each of its properties. */
public class BlockState {
    private final Block block;
    private final Map<String, String> values;

    public BlockState(Block block, Map<String, String> values) {
        this.block = block;
        this.values = values;
    }

    public Block getBlock() { return block; }

    public Map<String, String> getValues() { return values; }

    public boolean is(Block b) { return block == b; }

    public boolean isAir() { return block.isAir(); }

    public boolean canBeReplaced() { return block.isAir() || block.isReplaceable(); }

    /**
     * Any water state gives the single WATER fluid in this stub, whatever its level, while the
     * game gives a source or flowing state matching the level.
     */
    public FluidState getFluidState() {
        return block == Blocks.WATER ? FluidState.WATER : FluidState.EMPTY;
    }

    public RenderShape getRenderShape() {
        return block.isAir() || block == Blocks.WATER || block == Blocks.STRUCTURE_VOID
                ? RenderShape.INVISIBLE : RenderShape.MODEL;
    }

    /** The position's model seed, mixed from its coordinates as the game does. */
    public long getSeed(BlockPos pos) {
        long l = (long) (pos.getX() * 3129871) ^ (long) pos.getZ() * 116129781L ^ (long) pos.getY();
        l = l * l * 42317861L + l * 11L;
        return l >> 16;
    }

    /** The same block with its facing and axis turned; other properties stay. */
    public BlockState rotate(Rotation rotation) {
        if (rotation == Rotation.NONE) return this;
        Map<String, String> m = new LinkedHashMap<>(values);
        String facing = m.get("facing");
        if (facing != null) {
            Direction d = Direction.byName(facing);
            if (d != null && d.getAxis() != Direction.Axis.Y) m.put("facing", rotation.rotate(d).getName());
        }
        String axis = m.get("axis");
        if (axis != null && !axis.equals("y") && rotation != Rotation.CLOCKWISE_180) {
            m.put("axis", axis.equals("x") ? "z" : "x");
        }
        BlockState s = block.getState(m);
        return s == null ? this : s;
    }

    @Override
    public String toString() {
        // This prints the bare registry id before the bracketed properties, while the game prints
        // the block in its Block{id} form there.
        String id = String.valueOf(BuiltInRegistries.BLOCK.getKey(block));
        return values.isEmpty() ? id : id + values.entrySet().stream()
                .map(e -> e.getKey() + "=" + e.getValue()).collect(Collectors.joining(",", "[", "]"));
    }
}
