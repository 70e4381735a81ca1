// Stand-in for the game's com.mojang.blaze3d.vertex.BufferBuilder: only what the mod and the stand-in game call.
package com.mojang.blaze3d.vertex;

import org.jetbrains.annotations.Nullable;

/** Collects vertices (the stand-in counts them) until build() turns them into a MeshData. */
public class BufferBuilder implements VertexConsumer {
    private final ByteBufferBuilder buffer;
    private final VertexFormat.Mode mode;
    private final VertexFormat format;
    private int vertices;
    private boolean building = true;

    public BufferBuilder(ByteBufferBuilder buffer, VertexFormat.Mode mode, VertexFormat format) {
        this.buffer = buffer;
        this.mode = mode;
        this.format = format;
    }

    private void ensureBuilding() {
        if (!building) throw new IllegalStateException("Not building!");
        if (buffer.isClosed()) throw new IllegalStateException("the buffer memory was freed");
    }

    @Override
    public VertexConsumer addVertex(float x, float y, float z) {
        ensureBuilding();
        vertices++;
        return this;
    }

    @Override
    public VertexConsumer setColor(float red, float green, float blue, float alpha) {
        ensureBuilding();
        if (vertices == 0) throw new IllegalStateException("Not building a vertex");
        return this;
    }

    /** Ends building; null when no vertex was added. */
    @Nullable
    public MeshData build() {
        ensureBuilding();
        building = false;
        if (vertices == 0) return null;
        return new MeshData(new MeshData.DrawState(format, vertices, mode.indexCount(vertices), mode));
    }
}
