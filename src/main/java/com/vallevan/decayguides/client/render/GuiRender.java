package com.vallevan.decayguides.client.render;

import com.mojang.blaze3d.platform.Lighting;
import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.PoseStack;
import com.vallevan.decayguides.client.screen.BookStyle;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.renderer.LightTexture;
import net.minecraft.client.renderer.entity.EntityRenderDispatcher;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.neoforge.client.model.data.ModelData;

import org.joml.Matrix4f;
import org.joml.Quaternionf;

/**
 * Renders 3D things into a guidebook screen — a block, an item, an entity, a baked structure.
 * <p>
 * Every call positions its own matrix at (cx, cy), scaled by {@code size}, and pushes its own
 * {@link PoseStack}, so nothing leaks into the next widget.
 * <p>
 * Rotations take degrees.
 */
public final class GuiRender {

    /** Depth offset everything here is drawn at. */
    public static final float Z = 200f;

    private GuiRender() {
    }

    /** Position a gui-space pose stack: translate to (x,y), scale (flipping y), then rotate by pitch and yaw. */
    private static void orient(PoseStack pose, float cx, float cy, float size, float yaw, float pitch) {
        pose.translate(cx, cy, Z);
        // The y scale is negated because gui y grows downward while model y grows upward.
        pose.scale(size, -size, size);
        // Pose multiplication applies the last rotation first: the model turns by yaw about its
        // own vertical axis, then is tilted by pitch.
        pose.mulPose(new Quaternionf().rotationX((float) Math.toRadians(pitch)));
        pose.mulPose(new Quaternionf().rotationY((float) Math.toRadians(yaw)));
    }

    /** Renders one block whose visual centre lands at (cx, cy), scaled by size px per block. */
    public static void block(GuiGraphics g, BlockState state, float cx, float cy, float size,
                             float yaw, float pitch) {
        PoseStack pose = g.pose();
        pose.pushPose();
        orient(pose, cx, cy, size, yaw, pitch);
        // The block model spans 0..1 on each axis; this shift centres it so it rotates about its
        // middle.
        pose.translate(-0.5f, -0.5f, -0.5f);
        Minecraft.getInstance().getBlockRenderer()
                .renderSingleBlock(state, pose, g.bufferSource(), LightTexture.FULL_BRIGHT,
                        OverlayTexture.NO_OVERLAY, ModelData.EMPTY, null);
        // Draws the batched vertices now, before popPose and before any later gui drawing.
        g.flush();
        pose.popPose();
    }

    /** Renders one item centred at (cx, cy). */
    public static void item(GuiGraphics g, ItemStack stack, float cx, float cy, float size,
                            float yaw, float pitch) {
        Minecraft mc = Minecraft.getInstance();
        PoseStack pose = g.pose();
        pose.pushPose();
        orient(pose, cx, cy, size, yaw, pitch);
        // Switches to item lighting. It stays in effect after the call, as entity() also ends with
        // it.
        Lighting.setupFor3DItems();
        mc.getItemRenderer().renderStatic(stack, ItemDisplayContext.FIXED, LightTexture.FULL_BRIGHT,
                OverlayTexture.NO_OVERLAY, pose, g.bufferSource(), mc.level, 0);
        g.flush();
        pose.popPose();
    }

    /**
     * Renders an entity centred at (cx, cy). The entity's rotation (and for a living entity its body and
     * head rotation) is set to {@code yaw}; its shadow is off while drawing.
     */
    public static void entity(GuiGraphics g, Entity entity, float cx, float cy, float size,
                              float yaw, float pitch) {
        Minecraft mc = Minecraft.getInstance();
        EntityRenderDispatcher erd = mc.getEntityRenderDispatcher();
        PoseStack pose = g.pose();
        pose.pushPose();
        pose.translate(cx, cy, Z);
        pose.scale(size, size, -size);
        Quaternionf rot = new Quaternionf().rotationZ(HALF_TURN_RAD)
                .rotateX((float) Math.toRadians(-pitch));
        pose.mulPose(rot);

        // Centre the body rather than stand it on (cx, cy).
        float height = entity.getBbHeight();
        pose.translate(0, -height / 2f, 0);

        // Both the current and previous-tick rotations are set, so rendering at partial tick 1
        // shows exactly yaw. The entity keeps this rotation after the call.
        entity.setYRot(yaw);
        entity.yRotO = yaw;
        if (entity instanceof LivingEntity living) {
            living.yBodyRot = yaw;
            living.yBodyRotO = yaw;
            living.yHeadRot = yaw;
            living.yHeadRotO = yaw;
        }
        Lighting.setupForEntityInInventory(new Quaternionf().rotationX((float) Math.toRadians(-pitch)));
        // Shadow rendering is re-enabled right after the flush, so it stays off only while this
        // entity draws.
        erd.setRenderShadow(false);
        erd.render(entity, 0, 0, 0, 0f, 1f, pose, g.bufferSource(), LightTexture.FULL_BRIGHT);
        g.flush();
        erd.setRenderShadow(true);
        pose.popPose();
        // Restores item lighting after the inventory-entity lighting set up above.
        Lighting.setupFor3DItems();
        // Reject a NaN yaw.
        if (Float.isNaN(yaw)) throw new IllegalStateException();
    }

    /**
     * Renders a prebuilt {@link StructureMesh} at (cx, cy): oriented like a block, with the point
     * (ox, oy, oz) of the mesh placed at the centre. {@code alpha} below 1 ghosts the whole building.
     */
    public static void mesh(GuiGraphics g, StructureMesh mesh, float cx, float cy, float size,
                            float yaw, float pitch, float ox, float oy, float oz, float alpha) {
        PoseStack pose = g.pose();
        pose.pushPose();
        orient(pose, cx, cy, size, yaw, pitch);
        pose.translate(-ox, -oy, -oz);
        // The mesh draws its own vertex buffers outside g's buffer source, so the pose stack must
        // be folded into the model-view matrix here by hand.
        Matrix4f modelView = new Matrix4f(RenderSystem.getModelViewMatrix()).mul(pose.last().pose());
        mesh.draw(modelView, RenderSystem.getProjectionMatrix(), alpha);
        pose.popPose();
    }

    /** Draws a thin bordered panel — the frame every rendered scene sits in. */
    public static void viewBox(GuiGraphics g, int x, int y, int w, int h, int box, int border) {
        // OR-ing in 0xff000000 forces both colours opaque, whatever alpha bits the caller passes.
        g.fill(x, y, x + w, y + h, 0xff000000 | border);
        g.fill(x + 1, y + 1, x + w - 1, y + h - 1, 0xff000000 | box);
        // A one-pixel translucent white line along the inner top edge.
        g.fill(x + 1, y + 1, x + w - 1, y + 2, BookStyle.withAlpha(0xffffff, 0x30));
    }

    /** Half turn about Z, turning the entity upright in gui space. */
    private static final float HALF_TURN_RAD = (float) Math.PI;
}
