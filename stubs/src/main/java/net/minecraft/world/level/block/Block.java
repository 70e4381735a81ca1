// Stand-in for the game's net.minecraft.world.level.block.Block: only what the mod and the stand-in game call.
package net.minecraft.world.level.block;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.block.state.BlockState;

/**
 * A block type with its property names and allowed values (kept as strings: the stand-in needs them
 * only to parse, save and rotate states). Every combination is one interned {@link BlockState}.
 */
public class Block implements ItemLike {
    /** Items that place a block, filled as block items are made. */
    public static final Map<Block, Item> BY_ITEM_BLOCK = new LinkedHashMap<>();

    private final Map<String, List<String>> properties;
    private final Map<Map<String, String>, BlockState> states = new LinkedHashMap<>();
    private final BlockState defaultState;
    private final boolean air;
    private final boolean replaceable;

    /** @param properties each property's allowed values, the first being the default */
    public Block(Map<String, List<String>> properties, boolean air, boolean replaceable) {
        this.properties = properties;
        this.air = air;
        this.replaceable = replaceable;
        List<Map<String, String>> combos = new ArrayList<>();
        combos.add(new LinkedHashMap<>());
        for (var p : properties.entrySet()) {
            List<Map<String, String>> next = new ArrayList<>();
            for (Map<String, String> c : combos) {
                for (String v : p.getValue()) {
                    Map<String, String> m = new LinkedHashMap<>(c);
                    m.put(p.getKey(), v);
                    next.add(m);
                }
            }
            combos = next;
        }
        for (Map<String, String> c : combos) states.put(c, new BlockState(this, Map.copyOf(c)));
        defaultState = states.values().iterator().next();
    }

    public Block() {
        this(Map.of(), false, false);
    }

    public final BlockState defaultBlockState() { return defaultState; }

    public Map<String, List<String>> getProperties() { return properties; }

    /** The state with these property values, or null when one isn't valid for this block. */
    public BlockState getState(Map<String, String> values) { return states.get(values); }

    public boolean isAir() { return air; }

    public boolean isReplaceable() { return replaceable; }

    public String getDescriptionId() {
        ResourceLocation id = BuiltInRegistries.BLOCK.getKey(this);
        return id.toLanguageKey("block");
    }

    public MutableComponent getName() { return Component.translatable(getDescriptionId()); }

    @Override
    public Item asItem() { return BY_ITEM_BLOCK.getOrDefault(this, Items.AIR); }

    @Override
    public String toString() { return "Block{" + BuiltInRegistries.BLOCK.getKey(this) + "}"; }
}
