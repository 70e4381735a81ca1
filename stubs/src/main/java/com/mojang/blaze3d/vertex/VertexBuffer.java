// Stand-in for the game's com.mojang.blaze3d.vertex.VertexBuffer: only what the mod and the stand-in game call.
package com.mojang.blaze3d.vertex;

import net.minecraft.client.renderer.ShaderInstance;

import org.joml.Matrix4f;

/** A mesh kept for repeated drawing. The stand-in keeps the uploaded counts; drawing does nothing. */
public class VertexBuffer implements AutoCloseable {
    private static VertexBuffer bound;

    private final Usage usage;
    private int vertexCount;
    private int indexCount;
    private boolean closed;

    public VertexBuffer(Usage usage) {
        this.usage = usage;
    }

    public void bind() {
        if (closed) throw new IllegalStateException("vertex buffer is closed");
        bound = this;
    }

    public static void unbind() {
        bound = null;
    }

    private void ensureBound() {
        if (closed) throw new IllegalStateException("vertex buffer is closed");
        if (bound != this) throw new IllegalStateException("vertex buffer is not bound");
    }

    /** Takes the mesh's counts and frees the mesh, as the upload does. */
    public void upload(MeshData mesh) {
        ensureBound();
        if (mesh.isClosed()) throw new IllegalStateException("mesh already drawn or closed");
        vertexCount = mesh.drawState().vertexCount();
        indexCount = mesh.drawState().indexCount();
        mesh.close();
    }

    public void drawWithShader(Matrix4f modelView, Matrix4f projection, ShaderInstance shader) {
        ensureBound();
    }

    @Override
    public void close() {
        if (bound == this) bound = null;
        closed = true;
    }

    @Override
    public String toString() {
        return "VertexBuffer[" + usage + ", " + vertexCount + " vertices, " + indexCount + " indices"
                + (closed ? ", closed" : "") + "]";
    }

    public enum Usage {
        STATIC,
        DYNAMIC
    }
}
