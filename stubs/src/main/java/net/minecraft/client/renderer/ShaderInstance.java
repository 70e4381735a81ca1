// Stand-in for the game's net.minecraft.client.renderer.ShaderInstance: only what the mod and the stand-in game call.
package net.minecraft.client.renderer;

/** A shader program, known by its name. Nothing is compiled. */
public class ShaderInstance {
    private final String name;

    ShaderInstance(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    @Override
    public String toString() {
        return "ShaderInstance[" + name + "]";
    }
}
