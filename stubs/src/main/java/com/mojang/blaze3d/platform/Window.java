// Stand-in for the game's com.mojang.blaze3d.platform.Window: only what the mod and the stand-in game call. No window is opened; it has a fixed size.
package com.mojang.blaze3d.platform;

/** An 854 x 480 window, at the GUI scale the game would pick for it (2, giving 427 x 240). */
public final class Window {
    /** Stands in for the GLFW window handle; the stand-in input ignores it. */
    private static final long HANDLE = 1L;

    private final int width;
    private final int height;
    private final int guiScale;

    public Window() {
        this.width = 854;
        this.height = 480;
        // The largest scale that still leaves at least 320 x 240 GUI pixels, as the "auto" setting does.
        int scale = 1;
        while (scale < width && scale < height && width / (scale + 1) >= 320 && height / (scale + 1) >= 240) {
            scale++;
        }
        this.guiScale = scale;
    }

    public long getWindow() {
        return HANDLE;
    }

    public int getScreenWidth() {
        return width;
    }

    public int getScreenHeight() {
        return height;
    }

    public double getGuiScale() {
        return guiScale;
    }

    public int getGuiScaledWidth() {
        return (width + guiScale - 1) / guiScale;
    }

    public int getGuiScaledHeight() {
        return (height + guiScale - 1) / guiScale;
    }
}
