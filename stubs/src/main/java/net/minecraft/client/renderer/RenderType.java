// Stand-in for the game's net.minecraft.client.renderer.RenderType: only what the mod and the stand-in game call.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.BufferUploader;
import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.MeshData;
import com.mojang.blaze3d.vertex.VertexFormat;

import java.util.List;

/**
 * A render layer: its vertex format and mode, its shader, and whether it blends. Setting it up puts its
 * shader and blending into RenderSystem; nothing is drawn.
 */
public class RenderType {
    private static final RenderType SOLID = new RenderType("solid", "rendertype_solid", false);
    private static final RenderType CUTOUT_MIPPED = new RenderType("cutout_mipped", "rendertype_cutout_mipped", false);
    private static final RenderType CUTOUT = new RenderType("cutout", "rendertype_cutout", false);
    private static final RenderType TRANSLUCENT = new RenderType("translucent", "rendertype_translucent", true);
    private static final List<RenderType> CHUNK_BUFFER_LAYERS = List.of(SOLID, CUTOUT_MIPPED, CUTOUT, TRANSLUCENT);

    private final String name;
    private final ShaderInstance shader;
    private final boolean translucent;

    private RenderType(String name, String shaderName, boolean translucent) {
        this.name = name;
        this.shader = new ShaderInstance(shaderName);
        this.translucent = translucent;
    }

    public static RenderType solid() {
        return SOLID;
    }

    public static RenderType cutoutMipped() {
        return CUTOUT_MIPPED;
    }

    public static RenderType cutout() {
        return CUTOUT;
    }

    public static RenderType translucent() {
        return TRANSLUCENT;
    }

    /** The layers the world's chunks are drawn in, in drawing order. */
    public static List<RenderType> chunkBufferLayers() {
        return CHUNK_BUFFER_LAYERS;
    }

    public VertexFormat format() {
        return DefaultVertexFormat.BLOCK;
    }

    public VertexFormat.Mode mode() {
        return VertexFormat.Mode.QUADS;
    }

    public void setupRenderState() {
        RenderSystem.setShader(() -> shader);
        if (translucent) {
            RenderSystem.enableBlend();
            RenderSystem.defaultBlendFunc();
        }
    }

    public void clearRenderState() {
        if (translucent) RenderSystem.disableBlend();
    }

    /** Draws a finished batch in this layer's state. */
    public void draw(MeshData mesh) {
        setupRenderState();
        BufferUploader.drawWithShader(mesh);
        clearRenderState();
    }

    @Override
    public String toString() {
        return "RenderType[" + name + "]";
    }
}
