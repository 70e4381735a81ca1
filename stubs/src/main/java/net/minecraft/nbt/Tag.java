// Stand-in for the game's net.minecraft.nbt.Tag: only what the mod and the stand-in game call.
package net.minecraft.nbt;

/** One NBT value; its id says which kind it is. */
public interface Tag {
    byte TAG_END = 0;
    byte TAG_INT = 3;
    byte TAG_STRING = 8;
    byte TAG_LIST = 9;
    byte TAG_COMPOUND = 10;
    /** Matches any of the number kinds (byte through double) in {@link CompoundTag#contains(String, int)}. */
    int TAG_ANY_NUMERIC = 99;

    byte getId();
}
