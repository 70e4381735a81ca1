// Stand-in for the game's com.mojang.blaze3d.vertex.DefaultVertexFormat: only what the mod and the stand-in game call.
package com.mojang.blaze3d.vertex;

public class DefaultVertexFormat {
    public static final VertexFormat BLOCK = new VertexFormat("Position", "Color", "UV0", "UV2", "Normal");
    public static final VertexFormat POSITION_COLOR = new VertexFormat("Position", "Color");
}
