// Stand-in for the game's com.mojang.blaze3d.vertex.BufferUploader: only what the mod and the stand-in game call.
package com.mojang.blaze3d.vertex;

/** Draws a mesh with the current shader. Nothing is drawn in the stand-in; the mesh is used up. */
public class BufferUploader {
    public static void drawWithShader(MeshData mesh) {
        if (mesh.isClosed()) throw new IllegalStateException("mesh already drawn or closed");
        mesh.close();
    }
}
