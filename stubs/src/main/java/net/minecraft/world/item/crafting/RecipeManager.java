// Stand-in for the game's net.minecraft.world.item.crafting.RecipeManager: only what the mod and the stand-in game call.
package net.minecraft.world.item.crafting;

import com.google.gson.JsonObject;
import com.google.gson.JsonSyntaxException;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.GsonHelper;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The server's recipes by id. The game fills it as a reload listener over data/&lt;ns&gt;/recipe;
 * here the start hands the parsed files to {@link #load}. (The game's constructor takes the
 * registries its codecs parse against; the plain JSON reading here needs none.)
 */
public class RecipeManager {

    private static final Logger LOGGER = LoggerFactory.getLogger(RecipeManager.class);

    private Map<ResourceLocation, RecipeHolder<?>> byName = Map.of();

    /**
     * Stand-in for the game's reload: replaces the recipes with those read from {@code recipes}
     * (recipe id to the JSON of its file), kept in the map's order. Each file's {@code "type"} names
     * its serializer in the recipe serializer registry; a file that names no known serializer or
     * does not parse is logged and skipped.
     */
    public void load(Map<ResourceLocation, JsonObject> recipes) {
        Map<ResourceLocation, RecipeHolder<?>> loaded = new LinkedHashMap<>();
        for (Map.Entry<ResourceLocation, JsonObject> entry : recipes.entrySet()) {
            ResourceLocation id = entry.getKey();
            try {
                String type = GsonHelper.getAsString(entry.getValue(), "type");
                RecipeSerializer<?> serializer = BuiltInRegistries.RECIPE_SERIALIZER.getOptional(ResourceLocation.parse(type))
                        .orElseThrow(() -> new JsonSyntaxException("Unknown recipe serializer " + type));
                loaded.put(id, new RecipeHolder<>(id, serializer.fromJson(entry.getValue())));
            } catch (RuntimeException e) {
                LOGGER.error("Parsing error loading recipe {}: {}", id, e.getMessage());
            }
        }
        byName = Collections.unmodifiableMap(loaded);
        LOGGER.info("Loaded {} recipes", byName.size());
    }

    public Optional<RecipeHolder<?>> byKey(ResourceLocation id) {
        return Optional.ofNullable(byName.get(id));
    }

    public Collection<RecipeHolder<?>> getRecipes() {
        return byName.values();
    }

    /** The recipes of one type, in load order. */
    @SuppressWarnings("unchecked")
    public <I extends RecipeInput, T extends Recipe<I>> List<RecipeHolder<T>> getAllRecipesFor(RecipeType<T> type) {
        List<RecipeHolder<T>> out = new ArrayList<>();
        for (RecipeHolder<?> holder : byName.values()) {
            if (holder.value().getType() == type) {
                out.add((RecipeHolder<T>) holder);
            }
        }
        return out;
    }

    /** The first recipe of the type that matches the input; none for an empty input. */
    public <I extends RecipeInput, T extends Recipe<I>> Optional<RecipeHolder<T>> getRecipeFor(RecipeType<T> type, I input, Level level) {
        if (input.isEmpty()) {
            return Optional.empty();
        }
        for (RecipeHolder<T> holder : getAllRecipesFor(type)) {
            if (holder.value().matches(input, level)) {
                return Optional.of(holder);
            }
        }
        return Optional.empty();
    }

    /**
     * Stand-in for the game's item stack codec: {@code {"id": item, "count": n}}, count 1 to 99,
     * default 1. An unknown or empty item is an error.
     */
    static ItemStack itemStackFromJson(JsonObject json) {
        ResourceLocation id = ResourceLocation.parse(GsonHelper.getAsString(json, "id"));
        Item item = BuiltInRegistries.ITEM.getOptional(id)
                .orElseThrow(() -> new JsonSyntaxException("Unknown item '" + id + "'"));
        int count = GsonHelper.getAsInt(json, "count", 1);
        if (count < 1 || count > 99) {
            throw new JsonSyntaxException("Value " + count + " outside of range [1:99]");
        }
        ItemStack stack = new ItemStack(item, count);
        if (stack.isEmpty()) {
            throw new JsonSyntaxException("Item must not be " + id);
        }
        return stack;
    }
}
