// Stand-in for the game's com.mojang.blaze3d.platform.Lighting: only what the mod and the stand-in game call.
package com.mojang.blaze3d.platform;

import org.joml.Quaternionf;

/** Light directions for 3D models in the gui. They only shade drawn pixels, so the stand-in keeps nothing. */
public class Lighting {
    public static void setupFor3DItems() {
    }

    public static void setupForEntityInInventory(Quaternionf rotation) {
    }
}
