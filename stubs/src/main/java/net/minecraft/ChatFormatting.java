// Stand-in for the game's net.minecraft.ChatFormatting: only what the mod and the stand-in game call.
package net.minecraft;

import org.jetbrains.annotations.Nullable;

/** The legacy formatting codes the mod names: some colours, bold, and reset. */
public enum ChatFormatting {
    DARK_GRAY('8', 0x555555),
    GREEN('a', 0x55FF55),
    AQUA('b', 0x55FFFF),
    RED('c', 0xFF5555),
    GRAY('7', 0xAAAAAA),
    WHITE('f', 0xFFFFFF),
    BOLD('l', null),
    RESET('r', null);

    private final char code;
    private final @Nullable Integer color;

    ChatFormatting(char code, @Nullable Integer color) {
        this.code = code;
        this.color = color;
    }

    /** The RGB colour of a colour code, null for the others. */
    public @Nullable Integer getColor() {
        return color;
    }

    @Override
    public String toString() {
        return "\u00a7" + code;
    }
}
