// Stand-in for NeoForge's net.neoforged.neoforgespi.locating.IModFile: only what the mod and the stand-in game call.
package net.neoforged.neoforgespi.locating;

import java.nio.file.Path;

/** A mod's file: its resources are read from inside it. */
public interface IModFile {
    /** The path of a resource inside the file (it may not exist). */
    Path findResource(String... pathName);
}
