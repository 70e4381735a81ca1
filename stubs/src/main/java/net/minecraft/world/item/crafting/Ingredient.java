// Stand-in for the game's net.minecraft.world.item.crafting.Ingredient: only what the mod and the stand-in game call.
package net.minecraft.world.item.crafting;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonSyntaxException;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

import net.minecraft.core.Holder;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ItemLike;

import org.jetbrains.annotations.Nullable;

/**
 * What a recipe slot accepts: any of some items and item tags. Tags are looked up on each call, so
 * an ingredient follows the tags as they are loaded.
 */
public final class Ingredient implements Predicate<ItemStack> {

    public static final Ingredient EMPTY = new Ingredient(List.of());

    private final List<Value> values;

    private Ingredient(List<Value> values) {
        this.values = values;
    }

    public static Ingredient of(ItemLike... items) {
        List<Value> values = new ArrayList<>();
        for (ItemLike item : items) {
            if (item != null) {
                addStack(values, new ItemStack(item));
            }
        }
        return values.isEmpty() ? EMPTY : new Ingredient(List.copyOf(values));
    }

    public static Ingredient of(ItemStack... stacks) {
        List<Value> values = new ArrayList<>();
        for (ItemStack stack : stacks) {
            addStack(values, stack);
        }
        return values.isEmpty() ? EMPTY : new Ingredient(List.copyOf(values));
    }

    public static Ingredient of(TagKey<Item> tag) {
        return new Ingredient(List.of(new Value(null, tag)));
    }

    private static void addStack(List<Value> values, ItemStack stack) {
        if (stack != null && !stack.isEmpty()) {
            values.add(new Value(stack, null));
        }
    }

    /** Every stack this ingredient accepts, in order; a tag gives its items as currently loaded. */
    public ItemStack[] getItems() {
        List<ItemStack> out = new ArrayList<>();
        for (Value value : values) {
            if (value.stack != null) {
                out.add(value.stack);
            } else {
                for (Holder<Item> holder : BuiltInRegistries.ITEM.getTagOrEmpty(value.tag)) {
                    out.add(new ItemStack(holder.value()));
                }
            }
        }
        return out.toArray(new ItemStack[0]);
    }

    /** An empty ingredient accepts only the empty stack; otherwise the stack's item must be listed or tagged. */
    @Override
    public boolean test(@Nullable ItemStack stack) {
        if (stack == null) {
            return false;
        }
        if (isEmpty()) {
            return stack.isEmpty();
        }
        for (Value value : values) {
            if (value.stack != null ? stack.is(value.stack.getItem()) : stack.is(value.tag)) {
                return true;
            }
        }
        return false;
    }

    public boolean isEmpty() {
        return values.isEmpty();
    }

    /** As {@link #fromJson(JsonElement, boolean)} for the member {@code member}, which must be present. */
    static Ingredient fromJson(JsonObject json, String member, boolean allowEmpty) {
        if (!json.has(member)) {
            throw new JsonSyntaxException("Missing " + member + ", expected to find an ingredient");
        }
        return fromJson(json.get(member), allowEmpty);
    }

    /**
     * Stand-in for the game's ingredient codecs: {@code {"item": id}}, {@code {"tag": id}} or a
     * list of them. An unknown item is an error, and so is an empty list unless allowed.
     */
    static Ingredient fromJson(JsonElement json, boolean allowEmpty) {
        List<Value> values = new ArrayList<>();
        if (json.isJsonArray()) {
            JsonArray array = json.getAsJsonArray();
            for (JsonElement element : array) {
                values.add(valueFromJson(element));
            }
        } else {
            values.add(valueFromJson(json));
        }
        if (values.isEmpty() && !allowEmpty) {
            throw new JsonSyntaxException("Item array cannot be empty, at least one item must be defined");
        }
        return values.isEmpty() ? EMPTY : new Ingredient(List.copyOf(values));
    }

    private static Value valueFromJson(JsonElement json) {
        if (!json.isJsonObject()) {
            throw new JsonSyntaxException("Expected an ingredient object, was " + json);
        }
        JsonObject object = json.getAsJsonObject();
        if (object.has("item") && object.has("tag")) {
            throw new JsonSyntaxException("An ingredient entry is either a tag or an item, not both");
        }
        if (object.has("item")) {
            ResourceLocation id = ResourceLocation.parse(object.get("item").getAsString());
            Item item = BuiltInRegistries.ITEM.getOptional(id)
                    .orElseThrow(() -> new JsonSyntaxException("Unknown item '" + id + "'"));
            ItemStack stack = new ItemStack(item);
            if (stack.isEmpty()) {
                throw new JsonSyntaxException("Empty ingredient not allowed here");
            }
            return new Value(stack, null);
        }
        if (object.has("tag")) {
            ResourceLocation id = ResourceLocation.parse(object.get("tag").getAsString());
            return new Value(null, TagKey.create(Registries.ITEM, id));
        }
        throw new JsonSyntaxException("An ingredient entry needs either a tag or an item");
    }

    /** One accepted item (stack) or one accepted tag. */
    private record Value(@Nullable ItemStack stack, @Nullable TagKey<Item> tag) {
    }
}
