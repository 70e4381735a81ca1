// Stand-in for the game's net.minecraft.nbt.CompoundTag: only what the mod and the stand-in game call.
package net.minecraft.nbt;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import org.jetbrains.annotations.Nullable;

/** Named tags; the getters give 0, "" or an empty tag when the key is missing or holds another kind. */
public class CompoundTag implements Tag {
    private final Map<String, Tag> tags = new LinkedHashMap<>();

    public CompoundTag() {}

    @Override
    public byte getId() {
        return TAG_COMPOUND;
    }

    public Set<String> getAllKeys() {
        return Collections.unmodifiableSet(tags.keySet());
    }

    /** @return the tag the key held before, or null. */
    @Nullable
    public Tag put(String key, Tag tag) {
        if (tag == null) {
            throw new IllegalArgumentException("Invalid null NBT value with key " + key);
        }
        return tags.put(key, tag);
    }

    public void putInt(String key, int value) {
        tags.put(key, IntTag.valueOf(value));
    }

    public void putString(String key, String value) {
        tags.put(key, StringTag.valueOf(value));
    }

    @Nullable
    public Tag get(String key) {
        return tags.get(key);
    }

    /** The id of the tag under the key, or {@link #TAG_END} (0) when there is none. */
    public byte getTagType(String key) {
        Tag tag = tags.get(key);
        return tag == null ? TAG_END : tag.getId();
    }

    /** Whether the key holds a tag of this kind; {@link #TAG_ANY_NUMERIC} matches any number kind. */
    public boolean contains(String key, int type) {
        int actual = getTagType(key);
        if (actual == type) {
            return true;
        }
        return type == TAG_ANY_NUMERIC && NbtIo.isNumeric(actual);
    }

    /** Any number kind is converted to int, as the game does; anything else gives 0. */
    public int getInt(String key) {
        Tag tag = tags.get(key);
        if (tag instanceof IntTag intTag) {
            return intTag.getAsInt();
        }
        return NbtIo.numberAsInt(tag);
    }

    public String getString(String key) {
        return tags.get(key) instanceof StringTag s ? s.getAsString() : "";
    }

    /** The compound under the key (the same instance), or a new empty one. */
    public CompoundTag getCompound(String key) {
        return tags.get(key) instanceof CompoundTag c ? c : new CompoundTag();
    }

    /**
     * The list under the key (the same instance) when it is empty or its elements are of the given
     * kind; otherwise a new empty list.
     */
    public ListTag getList(String key, int elementType) {
        if (tags.get(key) instanceof ListTag list) {
            if (!list.isEmpty() && list.getElementType() != elementType) {
                return new ListTag();
            }
            return list;
        }
        return new ListTag();
    }
}
