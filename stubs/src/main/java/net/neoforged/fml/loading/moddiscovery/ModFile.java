// Stand-in for NeoForge's net.neoforged.fml.loading.moddiscovery.ModFile: only what the mod and the stand-in game call.
package net.neoforged.fml.loading.moddiscovery;

import java.nio.file.Path;
import java.util.List;

import net.neoforged.neoforgespi.language.IModFileInfo;
import net.neoforged.neoforgespi.language.IModInfo;
import net.neoforged.neoforgespi.locating.IModFile;

/**
 * A folder that holds one mod: its id and its resources (assets/ and data/). The stand-in game makes
 * one for this mod's own resources and one for each folder given with --mods.
 */
public class ModFile implements IModFile, IModFileInfo, IModInfo {
    private final String modId;
    private final Path root;

    public ModFile(String modId, Path root) {
        this.modId = modId;
        this.root = root;
    }

    public Path getRoot() { return root; }

    @Override
    public Path findResource(String... pathName) { return root.resolve(String.join("/", pathName)); }

    @Override
    public IModFile getFile() { return this; }

    @Override
    public List<IModInfo> getMods() { return List.of(this); }

    @Override
    public String getModId() { return modId; }
}
