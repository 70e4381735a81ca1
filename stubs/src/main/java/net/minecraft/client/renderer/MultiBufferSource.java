// Stand-in for the game's net.minecraft.client.renderer.MultiBufferSource: only what the mod and the stand-in game call.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.ByteBufferBuilder;
import com.mojang.blaze3d.vertex.MeshData;
import com.mojang.blaze3d.vertex.VertexConsumer;

import java.util.LinkedHashMap;
import java.util.Map;

/** Hands out one vertex consumer per render layer. */
public interface MultiBufferSource {
    static BufferSource immediate(ByteBufferBuilder buffer) {
        return new BufferSource(buffer);
    }

    VertexConsumer getBuffer(RenderType renderType);

    /** Batches vertices per layer until endBatch() draws them (in the stand-in: builds and discards them). */
    class BufferSource implements MultiBufferSource {
        private final ByteBufferBuilder buffer;
        private final Map<RenderType, BufferBuilder> pending = new LinkedHashMap<>();

        protected BufferSource(ByteBufferBuilder buffer) {
            this.buffer = buffer;
        }

        @Override
        public VertexConsumer getBuffer(RenderType renderType) {
            return pending.computeIfAbsent(renderType,
                    rt -> new BufferBuilder(buffer, rt.mode(), rt.format()));
        }

        public void endBatch() {
            for (Map.Entry<RenderType, BufferBuilder> e : pending.entrySet()) {
                MeshData mesh = e.getValue().build();
                if (mesh != null) e.getKey().draw(mesh);
            }
            pending.clear();
        }
    }
}
