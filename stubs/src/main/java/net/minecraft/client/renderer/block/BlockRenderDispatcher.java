// Stand-in for the game's net.minecraft.client.renderer.block.BlockRenderDispatcher: only what the mod and the stand-in game call.
package net.minecraft.client.renderer.block;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.renderer.ItemBlockRenderTypes;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.resources.model.BakedModel;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.BlockAndTintGetter;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.neoforge.client.model.data.ModelData;

import org.jetbrains.annotations.Nullable;
import org.joml.Matrix4f;

/**
 * Turns block states into vertices. Every model of the stand-in is a unit cube: each face is four
 * vertices through the pose, so the vertex counts of a batch follow from the blocks and their culling.
 */
public class BlockRenderDispatcher {
    /** The corners of a face in its own two axes, walked around the face. */
    private static final float[][] CORNERS = {{0, 0}, {1, 0}, {1, 1}, {0, 1}};

    private final BakedModel cube = new BakedModel() {
    };

    public BakedModel getBlockModel(BlockState state) {
        return cube;
    }

    /** Draws one block into the layers of its model (or only {@code renderType} when given). */
    public void renderSingleBlock(BlockState state, PoseStack poseStack, MultiBufferSource bufferSource,
                                  int packedLight, int packedOverlay, ModelData modelData,
                                  @Nullable RenderType renderType) {
        if (state.getRenderShape() != RenderShape.MODEL) return;
        for (RenderType layer : getBlockModel(state).getRenderTypes(state, RandomSource.create(), modelData)) {
            if (renderType != null && layer != renderType) continue;
            for (Direction face : Direction.values()) {
                emitFace(poseStack.last().pose(), bufferSource.getBuffer(layer), face, 1f);
            }
        }
    }

    /**
     * Adds one block of a batch. With {@code checkSides}, a face against a neighbour that is an opaque
     * (solid-layer) model block is culled.
     */
    public void renderBatched(BlockState state, BlockPos pos, BlockAndTintGetter level, PoseStack poseStack,
                              VertexConsumer consumer, boolean checkSides, RandomSource random,
                              ModelData modelData, @Nullable RenderType renderType) {
        for (Direction face : Direction.values()) {
            if (checkSides && occludes(level.getBlockState(pos.relative(face)))) continue;
            emitFace(poseStack.last().pose(), consumer, face, level.getShade(face, true));
        }
    }

    private static boolean occludes(BlockState neighbour) {
        return !neighbour.isAir() && neighbour.getRenderShape() == RenderShape.MODEL
                && ItemBlockRenderTypes.getChunkRenderType(neighbour) == RenderType.solid();
    }

    private static void emitFace(Matrix4f pose, VertexConsumer consumer, Direction face, float shade) {
        // The face lies on the cube side its direction points to; its other two axes run 0..1.
        float fixed = face.getStepX() + face.getStepY() + face.getStepZ() > 0 ? 1f : 0f;
        for (float[] c : CORNERS) {
            float x, y, z;
            switch (face.getAxis()) {
                case X -> { x = fixed; y = c[0]; z = c[1]; }
                case Y -> { x = c[0]; y = fixed; z = c[1]; }
                default -> { x = c[0]; y = c[1]; z = fixed; }
            }
            consumer.addVertex(pose, x, y, z).setColor(shade, shade, shade, 1f);
        }
    }
}
