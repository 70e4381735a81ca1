// Stand-in for the game's net.minecraft.commands.arguments.blocks.BlockStateParser: only what the mod and the stand-in game call.
package net.minecraft.commands.arguments.blocks;

import com.mojang.brigadier.LiteralMessage;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.exceptions.SimpleCommandExceptionType;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.core.Holder;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;

import org.jetbrains.annotations.Nullable;

/** Reads a block state written as {@code namespace:block[property=value,...]}; properties not written keep their defaults. */
public final class BlockStateParser {
    private static final SimpleCommandExceptionType ERROR = new SimpleCommandExceptionType(new LiteralMessage("Invalid block state"));

    private BlockStateParser() {}

    public record BlockResult(BlockState blockState, Map<String, String> properties, @Nullable Object nbt) {}

    /**
     * allowNbt is ignored and no trailing "{...}" block entity data is read, so nbt is always
     * null, whereas the game parses that data when it is allowed.
     */
    public static BlockResult parseForBlock(HolderLookup<Block> blocks, String input, boolean allowNbt) throws CommandSyntaxException {
        int bracket = input.indexOf('[');
        String idText = bracket < 0 ? input : input.substring(0, bracket);
        ResourceLocation id = ResourceLocation.tryParse(idText);
        if (id == null) throw error(input, 0, "Invalid ID '" + idText + "'");
        Block block = blocks.get(ResourceKey.create(Registries.BLOCK, id)).map(Holder::value)
                .orElseThrow(() -> error(input, 0, "Unknown block type '" + id + "'"));
        Map<String, String> written = new LinkedHashMap<>();
        if (bracket >= 0) {
            if (!input.endsWith("]")) throw error(input, input.length(), "Expected closing ] for block state properties");
            String body = input.substring(bracket + 1, input.length() - 1);
            int at = bracket + 1;
            for (String pair : body.isEmpty() ? new String[0] : body.split(",", -1)) {
                int eq = pair.indexOf('=');
                String name = (eq < 0 ? pair : pair.substring(0, eq)).trim();
                List<String> allowed = block.getProperties().get(name);
                if (allowed == null) throw error(input, at, "Block " + id + " does not have property '" + name + "'");
                if (written.containsKey(name)) throw error(input, at, "Property '" + name + "' can only be set once for block " + id);
                if (eq < 0) throw error(input, at + pair.length(), "Expected value for property '" + name + "' on block " + id);
                String value = pair.substring(eq + 1).trim();
                if (!allowed.contains(value)) {
                    throw error(input, at + eq + 1, "Block " + id + " does not accept '" + value + "' for " + name + " property");
                }
                written.put(name, value);
                at += pair.length() + 1;
            }
        }
        Map<String, String> values = new LinkedHashMap<>(block.defaultBlockState().getValues());
        values.putAll(written);
        return new BlockResult(block.getState(Map.copyOf(values)), written, null);
    }

    private static CommandSyntaxException error(String input, int cursor, String message) {
        return new CommandSyntaxException(ERROR, new LiteralMessage(message), input, cursor);
    }
}
