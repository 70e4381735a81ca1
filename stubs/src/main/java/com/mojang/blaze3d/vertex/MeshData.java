// Stand-in for the game's com.mojang.blaze3d.vertex.MeshData: only what the mod and the stand-in game call.
package com.mojang.blaze3d.vertex;

/** A finished batch of vertices, as BufferBuilder.build() hands it over for upload or drawing. */
public class MeshData implements AutoCloseable {
    private final DrawState drawState;
    private boolean closed;

    MeshData(DrawState drawState) {
        this.drawState = drawState;
    }

    public DrawState drawState() {
        return drawState;
    }

    boolean isClosed() {
        return closed;
    }

    @Override
    public void close() {
        closed = true;
    }

    /** What a draw of this mesh needs to know. */
    public record DrawState(VertexFormat format, int vertexCount, int indexCount, VertexFormat.Mode mode) {
    }
}
