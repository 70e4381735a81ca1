// Stand-in for the game's com.mojang.blaze3d.vertex.ByteBufferBuilder: only what the mod and the stand-in game call.
package com.mojang.blaze3d.vertex;

/** The memory a BufferBuilder writes into. The stand-in stores no bytes; it only tracks whether it was freed. */
public class ByteBufferBuilder implements AutoCloseable {
    private boolean closed;

    public ByteBufferBuilder(int capacity) {
        if (capacity < 0) throw new IllegalArgumentException("negative capacity " + capacity);
    }

    boolean isClosed() {
        return closed;
    }

    @Override
    public void close() {
        closed = true;
    }
}
