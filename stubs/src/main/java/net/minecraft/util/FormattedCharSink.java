// Stand-in for the game's net.minecraft.util.FormattedCharSink: only what the mod and the stand-in game call.
package net.minecraft.util;

import net.minecraft.network.chat.Style;

@FunctionalInterface
public interface FormattedCharSink {
    /** Takes one code point at its position in its run; false stops the walk. */
    boolean accept(int position, Style style, int codePoint);
}
