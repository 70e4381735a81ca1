// Stand-in for the game's net.minecraft.client.renderer.LightTexture: only what the mod and the stand-in game call.
package net.minecraft.client.renderer;

public class LightTexture {
    /** Block light 15 and sky light 15, packed as (block << 4) | (sky << 20). */
    public static final int FULL_BRIGHT = (15 << 4) | (15 << 20);
}
