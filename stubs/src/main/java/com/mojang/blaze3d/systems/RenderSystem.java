// Stand-in for the game's com.mojang.blaze3d.systems.RenderSystem: only what the mod and the stand-in game call.
package com.mojang.blaze3d.systems;

import java.util.function.Supplier;

import net.minecraft.client.renderer.ShaderInstance;

import org.jetbrains.annotations.Nullable;
import org.joml.Matrix4f;
import org.joml.Matrix4fStack;

/** The render state, kept as plain fields: no GL call is made. */
public class RenderSystem {
    private static final Matrix4fStack modelViewStack = new Matrix4fStack(16);
    private static Matrix4f modelViewMatrix = new Matrix4f();
    private static Matrix4f projectionMatrix = new Matrix4f();
    private static final float[] shaderColor = {1f, 1f, 1f, 1f};
    @Nullable private static ShaderInstance shader;
    private static boolean blend;
    private static boolean depthTest;
    private static boolean depthMask = true;
    private static boolean cull = true;
    /** Source and destination factors of the colour blend (GL constants). */
    private static int blendSrc = 1, blendDst = 0;

    public static Matrix4fStack getModelViewStack() {
        return modelViewStack;
    }

    /** Makes the model-view stack's top the model-view matrix that drawing uses. */
    public static void applyModelViewMatrix() {
        modelViewMatrix = new Matrix4f(modelViewStack);
    }

    public static Matrix4f getModelViewMatrix() {
        return modelViewMatrix;
    }

    public static Matrix4f getProjectionMatrix() {
        return projectionMatrix;
    }

    public static void setShaderColor(float red, float green, float blue, float alpha) {
        shaderColor[0] = red;
        shaderColor[1] = green;
        shaderColor[2] = blue;
        shaderColor[3] = alpha;
    }

    public static float[] getShaderColor() {
        return shaderColor;
    }

    public static void setShader(Supplier<ShaderInstance> supplier) {
        shader = supplier.get();
    }

    @Nullable
    public static ShaderInstance getShader() {
        return shader;
    }

    public static void enableBlend() {
        blend = true;
    }

    public static void disableBlend() {
        blend = false;
    }

    /** Source alpha over one minus source alpha. */
    public static void defaultBlendFunc() {
        blendSrc = 0x0302; // GL_SRC_ALPHA
        blendDst = 0x0303; // GL_ONE_MINUS_SRC_ALPHA
    }

    public static void depthMask(boolean write) {
        depthMask = write;
    }

    public static void enableDepthTest() {
        depthTest = true;
    }

    public static void enableCull() {
        cull = true;
    }

    public static void disableCull() {
        cull = false;
    }
}
