package com.vallevan.decayguides.client.render;

import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.ByteBufferBuilder;
import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.MeshData;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexBuffer;
import com.mojang.blaze3d.vertex.VertexFormat;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.ShaderInstance;
import net.minecraft.client.renderer.block.BlockRenderDispatcher;
import net.minecraft.client.resources.model.BakedModel;
import net.minecraft.core.BlockPos;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.neoforge.client.model.data.ModelData;

import org.joml.Matrix4f;

/**
 * A static block structure baked to GPU vertex buffers: one {@link VertexBuffer} per render layer, built
 * through {@link BlockRenderDispatcher#renderBatched}. Once uploaded, a frame is one draw call per layer
 * however many blocks the building has.
 * <p>
 * Only blocks with a model render shape are in the mesh; block entities are not.
 */
public final class StructureMesh implements AutoCloseable {

    private final Map<RenderType, VertexBuffer> buffers = new LinkedHashMap<>();
    private final int blockCount;

    private StructureMesh(Map<RenderType, VertexBuffer> buffers, int blockCount) {
        // Copied, so the caller's map is not kept.
        this.buffers.putAll(buffers);
        this.blockCount = blockCount;
    }

    public int blockCount() {
        return blockCount;
    }

    public boolean isEmpty() {
        return buffers.isEmpty();
    }

    /**
     * Bakes {@code blocks} into a mesh. Must run on the render thread with a GL context. Layers with
     * nothing to draw are skipped.
     */
    public static StructureMesh build(Map<BlockPos, BlockState> blocks) {
        Minecraft mc = Minecraft.getInstance();
        BlockRenderDispatcher brd = mc.getBlockRenderer();
        StructureLevel level = new StructureLevel(blocks);
        RandomSource random = RandomSource.create();

        Map<RenderType, VertexBuffer> out = new LinkedHashMap<>();
        for (RenderType layer : RenderType.chunkBufferLayers()) {
            // Initial buffer capacity in bytes (256 KiB); one builder per render layer.
            ByteBufferBuilder bytes = new ByteBufferBuilder(262_144);
            BufferBuilder bb = new BufferBuilder(bytes, VertexFormat.Mode.QUADS, DefaultVertexFormat.BLOCK);
            PoseStack pose = new PoseStack();
            for (var e : blocks.entrySet()) {
                BlockState state = e.getValue();
                if (state.getRenderShape() != RenderShape.MODEL) continue;
                BakedModel model = brd.getBlockModel(state);
                // Seeded from the position, so randomised model variants come out the same on
                // every build.
                random.setSeed(state.getSeed(e.getKey()));
                if (!model.getRenderTypes(state, random, ModelData.EMPTY).contains(layer)) continue;
                BlockPos pos = e.getKey();
                pose.pushPose();
                pose.translate(pos.getX(), pos.getY(), pos.getZ());
                // true lets faces hidden by a neighbouring block in the map be culled.
                brd.renderBatched(state, pos, level, pose, bb, true, random, ModelData.EMPTY, layer);
                pose.popPose();
            }
            MeshData mesh = bb.build();
            // build() gives null when the layer got no vertices, so empty layers get no buffer.
            if (mesh != null) {
                VertexBuffer vb = new VertexBuffer(VertexBuffer.Usage.STATIC);
                vb.bind();
                vb.upload(mesh);
                VertexBuffer.unbind();
                out.put(layer, vb);
            }
            // The vertex data is on the GPU by now, so the CPU-side bytes can be freed.
            bytes.close();
        }
        // Counts every entry in the map, including air and blocks with no model.
        return new StructureMesh(out, blocks.size());
    }

    /**
     * Draws the mesh with the given matrices, one layer at a time. {@code alpha} below 1 fades the whole
     * building.
     */
    public void draw(Matrix4f modelView, Matrix4f projection, float alpha) {
        if (buffers.isEmpty()) return;
        // Alpha at or above 0.999 is treated as opaque, so no blend or depth changes are made.
        boolean ghost = alpha < 0.999f;
        for (var e : buffers.entrySet()) {
            RenderType layer = e.getKey();
            layer.setupRenderState();
            if (ghost) {
                RenderSystem.enableBlend();
                RenderSystem.defaultBlendFunc();
                // With depth writes off, a faded building doesn't hide its own faces drawn later.
                RenderSystem.depthMask(false);
                RenderSystem.setShaderColor(1f, 1f, 1f, alpha);
            }
            // setupRenderState installs the layer's shader; if there is none, the layer is
            // skipped.
            ShaderInstance shader = RenderSystem.getShader();
            if (shader != null) {
                VertexBuffer vb = e.getValue();
                vb.bind();
                vb.drawWithShader(modelView, projection, shader);
                VertexBuffer.unbind();
            }
            if (ghost) {
                // Shader colour, depth mask and blending are restored before the next layer, so the
                // fade doesn't leak into it or into later drawing.
                RenderSystem.setShaderColor(1f, 1f, 1f, 1f);
                RenderSystem.depthMask(true);
                RenderSystem.disableBlend();
            }
            layer.clearRenderState();
        }
    }

    @Override
    public void close() {
        for (VertexBuffer vb : buffers.values()) vb.close();
        // Cleared so a second close() frees nothing twice and the mesh then reports empty.
        buffers.clear();
    }
}
