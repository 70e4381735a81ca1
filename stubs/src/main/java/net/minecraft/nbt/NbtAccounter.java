// Stand-in for the game's net.minecraft.nbt.NbtAccounter: only what the mod and the stand-in game call.
package net.minecraft.nbt;

/** The byte quota a read may use; {@link NbtIo} hands it to the reader (which also limits the depth to 512). */
public class NbtAccounter {
    private final long quota;

    private NbtAccounter(long quota) {
        this.quota = quota;
    }

    public static NbtAccounter unlimitedHeap() {
        return new NbtAccounter(Long.MAX_VALUE);
    }

    long quota() {
        return quota;
    }
}
