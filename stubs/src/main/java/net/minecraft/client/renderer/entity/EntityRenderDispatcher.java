// Stand-in for the game's net.minecraft.client.renderer.entity.EntityRenderDispatcher: only what the mod and the stand-in game call.
package net.minecraft.client.renderer.entity;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.world.entity.Entity;

/** Draws entities; the stand-in draws nothing. */
public class EntityRenderDispatcher {
    private boolean shouldRenderShadow = true;

    public void setRenderShadow(boolean renderShadow) {
        this.shouldRenderShadow = renderShadow;
    }

    public <E extends Entity> void render(E entity, double x, double y, double z, float rotationYaw,
                                          float partialTicks, PoseStack poseStack, MultiBufferSource buffer,
                                          int packedLight) {
    }
}
