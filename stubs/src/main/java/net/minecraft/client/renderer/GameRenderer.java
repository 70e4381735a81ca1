// Stand-in for the game's net.minecraft.client.renderer.GameRenderer: only what the mod and the stand-in game call.
package net.minecraft.client.renderer;

/** Holds the core shaders. */
public class GameRenderer {
    private static final ShaderInstance POSITION_COLOR = new ShaderInstance("position_color");

    public static ShaderInstance getPositionColorShader() {
        return POSITION_COLOR;
    }
}
