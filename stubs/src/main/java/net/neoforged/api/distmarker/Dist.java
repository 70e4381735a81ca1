// Stand-in for NeoForge's net.neoforged.api.distmarker.Dist: only what the mod and the stand-in game call.
package net.neoforged.api.distmarker;

public enum Dist {
    CLIENT,
    DEDICATED_SERVER
}
