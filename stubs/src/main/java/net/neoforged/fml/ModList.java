// Stand-in for NeoForge's net.neoforged.fml.ModList: only what the mod and the stand-in game call.
package net.neoforged.fml;

import java.util.List;

import net.neoforged.neoforgespi.language.IModFileInfo;
import net.neoforged.neoforgespi.language.IModInfo;

/** The loaded mods, in load order. */
public class ModList {
    private static ModList instance = new ModList(List.of());

    private final List<IModFileInfo> files;

    public ModList(List<? extends IModFileInfo> files) {
        this.files = List.copyOf(files);
    }

    public static ModList get() { return instance; }

    /** Set by the loader once the mods are found. */
    public static void set(ModList list) { instance = list; }

    public List<IModFileInfo> getModFiles() { return files; }

    public boolean isLoaded(String modId) {
        for (IModFileInfo f : files) {
            for (IModInfo m : f.getMods()) if (m.getModId().equals(modId)) return true;
        }
        return false;
    }
}
