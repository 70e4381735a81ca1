// Stand-in for the game's net.minecraft.nbt.ListTag: only what the mod and the stand-in game call.
package net.minecraft.nbt;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * A list of tags that are all of one kind (the kind of the first one added). The typed getters give
 * 0 or an empty tag when the index is out of range or the element is of another kind.
 */
public class ListTag extends AbstractList<Tag> implements Tag {
    private final List<Tag> list;
    private byte type;

    public ListTag() {
        this(new ArrayList<>(), TAG_END);
    }

    /** A list read from a file, keeping the element kind the file gave (even when empty). */
    ListTag(List<Tag> list, byte type) {
        this.list = list;
        this.type = type;
    }

    @Override
    public byte getId() {
        return TAG_LIST;
    }

    /** The kind of the elements, {@link #TAG_END} (0) for a list that never had any. */
    public byte getElementType() {
        return type;
    }

    @Override
    public int size() {
        return list.size();
    }

    @Override
    public Tag get(int index) {
        return list.get(index);
    }

    /** Adds a tag; one of another kind than the elements already there is refused. */
    @Override
    public void add(int index, Tag tag) {
        byte id = tag.getId();
        boolean fits = id != TAG_END && (type == TAG_END || type == id);
        if (!fits) {
            throw new UnsupportedOperationException(String.format(Locale.ROOT,
                    "Trying to add tag of type %d to list of %d", id, type));
        }
        type = id;
        list.add(index, tag);
    }

    public int getInt(int index) {
        if (index >= 0 && index < list.size() && list.get(index) instanceof IntTag intTag) {
            return intTag.getAsInt();
        }
        return 0;
    }

    public CompoundTag getCompound(int index) {
        if (index >= 0 && index < list.size() && list.get(index) instanceof CompoundTag compound) {
            return compound;
        }
        return new CompoundTag();
    }

    public ListTag getList(int index) {
        if (index >= 0 && index < list.size() && list.get(index) instanceof ListTag inner) {
            return inner;
        }
        return new ListTag();
    }
}
