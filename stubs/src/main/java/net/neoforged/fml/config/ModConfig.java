// Stand-in for the game's net.neoforged.fml.config.ModConfig: only what the mod and the stand-in game call.
package net.neoforged.fml.config;

import java.util.Locale;

import net.neoforged.fml.ModContainer;
import net.neoforged.neoforge.common.ModConfigSpec;

/** One registered config: its kind, its spec and the name of its file. */
public final class ModConfig {
    private final Type type;
    private final ModConfigSpec spec;
    private final String fileName;

    /** The container only tells the game whose config it is; the file name already carries the mod id. */
    public ModConfig(Type type, ModConfigSpec spec, ModContainer container, String fileName) {
        this.type = type;
        this.spec = spec;
        this.fileName = fileName;
    }

    public Type getType() {
        return type;
    }

    public ModConfigSpec getSpec() {
        return spec;
    }

    public String getFileName() {
        return fileName;
    }

    public enum Type {
        COMMON,
        CLIENT,
        SERVER,
        STARTUP;

        /** The part of the default file name, "<modid>-<extension>.toml". */
        public String extension() {
            return name().toLowerCase(Locale.ROOT);
        }
    }
}
