// Stand-in for NeoForge's net.neoforged.neoforgespi.language.IModFileInfo: only what the mod and the stand-in game call.
package net.neoforged.neoforgespi.language;

import java.util.List;

import net.neoforged.neoforgespi.locating.IModFile;

/** A mod file with the mods it declares. */
public interface IModFileInfo {
    IModFile getFile();

    List<IModInfo> getMods();
}
