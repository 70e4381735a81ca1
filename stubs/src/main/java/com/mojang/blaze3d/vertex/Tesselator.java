// Stand-in for the game's com.mojang.blaze3d.vertex.Tesselator: only what the mod and the stand-in game call.
package com.mojang.blaze3d.vertex;

/** The shared immediate-mode buffer. */
public class Tesselator {
    private static Tesselator instance;

    private final ByteBufferBuilder buffer = new ByteBufferBuilder(786_432);

    public static Tesselator getInstance() {
        if (instance == null) instance = new Tesselator();
        return instance;
    }

    public BufferBuilder begin(VertexFormat.Mode mode, VertexFormat format) {
        return new BufferBuilder(buffer, mode, format);
    }
}
