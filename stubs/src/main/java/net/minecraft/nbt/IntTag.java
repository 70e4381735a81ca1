// Stand-in for the game's net.minecraft.nbt.IntTag: only what the mod and the stand-in game call.
package net.minecraft.nbt;

public final class IntTag implements Tag {
    private final int data;

    private IntTag(int data) {
        this.data = data;
    }

    public static IntTag valueOf(int data) {
        return new IntTag(data);
    }

    public int getAsInt() {
        return data;
    }

    @Override
    public byte getId() {
        return TAG_INT;
    }
}
