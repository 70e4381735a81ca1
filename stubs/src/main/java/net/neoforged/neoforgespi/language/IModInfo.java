// Stand-in for NeoForge's net.neoforged.neoforgespi.language.IModInfo: only what the mod and the stand-in game call.
package net.neoforged.neoforgespi.language;

public interface IModInfo {
    String getModId();
}
