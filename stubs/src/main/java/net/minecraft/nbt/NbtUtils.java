// Stand-in for the game's net.minecraft.nbt.NbtUtils: only what the mod and the stand-in game call.
package net.minecraft.nbt;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.core.Holder;
import net.minecraft.core.HolderGetter;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;

/** Reads saved block states. */
public final class NbtUtils {
    private NbtUtils() {}

    /**
     * A palette entry, {@code {Name: "ns:id", Properties: {k: "v"}}}. As in the game, an unknown
     * block reads as air and a property the block lacks, or a value it doesn't accept, is skipped.
     */
    public static BlockState readBlockState(HolderGetter<Block> blocks, CompoundTag tag) {
        if (!tag.contains("Name", Tag.TAG_STRING)) return Blocks.AIR.defaultBlockState();
        ResourceLocation id = ResourceLocation.tryParse(tag.getString("Name"));
        Block block = id == null ? null
                : blocks.get(ResourceKey.create(Registries.BLOCK, id)).map(Holder::value).orElse(null);
        if (block == null) return Blocks.AIR.defaultBlockState();
        Map<String, String> values = new LinkedHashMap<>(block.defaultBlockState().getValues());
        if (tag.contains("Properties", Tag.TAG_COMPOUND)) {
            CompoundTag props = tag.getCompound("Properties");
            for (String key : props.getAllKeys()) {
                List<String> allowed = block.getProperties().get(key);
                String value = props.getString(key);
                if (allowed != null && allowed.contains(value)) values.put(key, value);
            }
        }
        return block.getState(Map.copyOf(values));
    }
}
