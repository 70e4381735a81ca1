/*
 * Holds fixed identity strings; MODID names the mod in @Mod and NAME names the logger.
 */
package com.vallevan.decayguides;

/** Mod-wide identity constants. */
public final class ModInfo {
    public static final String MODID = "decayguides";
    public static final String NAME = "DecayPlay's Guidebooks";

    public static final String VERSION = "1.0.0";

    private ModInfo() {}
}
