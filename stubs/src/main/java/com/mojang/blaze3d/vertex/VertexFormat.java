// Stand-in for the game's com.mojang.blaze3d.vertex.VertexFormat: only what the mod and the stand-in game call.
package com.mojang.blaze3d.vertex;

import java.util.List;

/** The named attributes each vertex of a buffer carries. */
public class VertexFormat {
    private final List<String> elementNames;

    VertexFormat(String... elementNames) {
        this.elementNames = List.of(elementNames);
    }

    @Override
    public String toString() {
        return "VertexFormat" + elementNames;
    }

    /** How vertices group into primitives. */
    public enum Mode {
        QUADS(4);

        public final int primitiveLength;

        Mode(int primitiveLength) {
            this.primitiveLength = primitiveLength;
        }

        /** Indices needed to draw this many vertices (two triangles per quad). */
        public int indexCount(int vertices) {
            return vertices / 4 * 6;
        }
    }
}
