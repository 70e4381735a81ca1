// Stand-in for the game's net.minecraft.nbt.NbtIo: only what the mod and the stand-in game call. The bytes are read and written by adventure-nbt; this class converts between its tags and these.
package net.minecraft.nbt;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.kyori.adventure.nbt.BinaryTag;
import net.kyori.adventure.nbt.BinaryTagIO;
import net.kyori.adventure.nbt.BinaryTagType;
import net.kyori.adventure.nbt.BinaryTagTypes;
import net.kyori.adventure.nbt.CompoundBinaryTag;
import net.kyori.adventure.nbt.IntBinaryTag;
import net.kyori.adventure.nbt.ListBinaryTag;
import net.kyori.adventure.nbt.NumberBinaryTag;
import net.kyori.adventure.nbt.StringBinaryTag;

public class NbtIo {
    private NbtIo() {}

    /**
     * Reads one gzipped, named root compound. A stream that is not gzip, is cut short or is
     * otherwise malformed, or whose root is not a compound, throws IOException.
     */
    public static CompoundTag readCompressed(InputStream in, NbtAccounter accounter) throws IOException {
        CompoundBinaryTag root;
        try {
            root = BinaryTagIO.reader(accounter.quota()).read(in, BinaryTagIO.Compression.GZIP);
        } catch (RuntimeException e) {
            throw new IOException("malformed NBT: " + e, e);
        }
        return (CompoundTag) fromBinary(root);
    }

    /** Writes the compound gzipped, as a root with the empty name (and closes the stream, as the game does). */
    public static void writeCompressed(CompoundTag tag, OutputStream out) throws IOException {
        BinaryTagIO.writer().write((CompoundBinaryTag) toBinary(tag), out, BinaryTagIO.Compression.GZIP);
    }

    private static Tag fromBinary(BinaryTag tag) {
        if (tag instanceof CompoundBinaryTag compound) {
            CompoundTag result = new CompoundTag();
            for (String key : compound.keySet()) {
                result.put(key, fromBinary(compound.get(key)));
            }
            return result;
        }
        if (tag instanceof ListBinaryTag list) {
            List<Tag> elements = new ArrayList<>(list.size());
            for (BinaryTag element : list) {
                elements.add(fromBinary(element));
            }
            return new ListTag(elements, list.elementType().id());
        }
        if (tag instanceof IntBinaryTag i) {
            return IntTag.valueOf(i.value());
        }
        if (tag instanceof StringBinaryTag s) {
            return StringTag.valueOf(s.value());
        }
        // The kinds the mod never reads (other numbers, arrays) are kept as they were read.
        return new Kept(tag);
    }

    private static BinaryTag toBinary(Tag tag) {
        if (tag instanceof CompoundTag compound) {
            Map<String, BinaryTag> entries = new LinkedHashMap<>();
            for (String key : compound.getAllKeys()) {
                entries.put(key, toBinary(compound.get(key)));
            }
            return CompoundBinaryTag.from(entries);
        }
        if (tag instanceof ListTag list) {
            List<BinaryTag> elements = new ArrayList<>(list.size());
            for (Tag element : list) {
                elements.add(toBinary(element));
            }
            BinaryTagType<? extends BinaryTag> type = elements.isEmpty() ? BinaryTagTypes.END : elements.get(0).type();
            return ListBinaryTag.listBinaryTag(type, elements);
        }
        if (tag instanceof IntTag i) {
            return IntBinaryTag.intBinaryTag(i.getAsInt());
        }
        if (tag instanceof StringTag s) {
            return StringBinaryTag.stringBinaryTag(s.getAsString());
        }
        return ((Kept) tag).tag;
    }

    /** Whether a tag id is one of the number kinds, byte (1) through double (6). */
    static boolean isNumeric(int id) {
        return id >= 1 && id <= 6;
    }

    /** The int value of a number tag kept from a file (byte, short, long, float, double), else 0. */
    static int numberAsInt(Tag tag) {
        return tag instanceof Kept kept && kept.tag instanceof NumberBinaryTag number ? number.intValue() : 0;
    }

    /** A tag of a kind this stand-in has no class for, carried unchanged from reading to writing. */
    private static final class Kept implements Tag {
        private final BinaryTag tag;

        Kept(BinaryTag tag) {
            this.tag = tag;
        }

        @Override
        public byte getId() {
            return tag.type().id();
        }
    }
}
