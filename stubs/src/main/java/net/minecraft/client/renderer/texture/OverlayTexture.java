// Stand-in for the game's net.minecraft.client.renderer.texture.OverlayTexture: only what the mod and the stand-in game call.
package net.minecraft.client.renderer.texture;

public class OverlayTexture {
    /** Overlay u 0 (no white flash) and v 10 (no red hurt tint), packed as u | (v << 16). */
    public static final int NO_OVERLAY = 0 | (10 << 16);
}
