// Stand-in for the game's net.minecraft.Util: only what the mod and the stand-in game call.
package net.minecraft;

import java.net.URI;
import java.util.Locale;

public class Util {
    /** The operating system the game runs on, from the os.name property. */
    public static OS getPlatform() {
        String name = System.getProperty("os.name", "").toLowerCase(Locale.ROOT);
        if (name.contains("win")) return OS.WINDOWS;
        if (name.contains("mac")) return OS.OSX;
        if (name.contains("solaris") || name.contains("sunos")) return OS.SOLARIS;
        if (name.contains("linux") || name.contains("unix")) return OS.LINUX;
        return OS.UNKNOWN;
    }

    public enum OS {
        LINUX,
        SOLARIS,
        WINDOWS,
        OSX,
        UNKNOWN;

        /** Opens the address in the browser; the stand-in prints it instead. */
        public void openUri(URI uri) {
            System.out.println("Opening " + uri);
        }
    }
}
