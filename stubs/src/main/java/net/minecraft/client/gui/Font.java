// Stand-in for the game's net.minecraft.client.gui.Font: only what the mod and the stand-in game call. Every glyph is 6 px wide (7 when bold) and a line is 9 px high.
package net.minecraft.client.gui;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import net.minecraft.network.chat.FormattedText;
import net.minecraft.network.chat.Style;
import net.minecraft.util.FormattedCharSequence;

import org.jetbrains.annotations.Nullable;

public class Font {
    private static final int GLYPH_WIDTH = 6;

    public final int lineHeight = 9;
    private final StringSplitter splitter =
            new StringSplitter((codePoint, style) -> GLYPH_WIDTH + (style.isBold() ? 1 : 0));

    public int width(@Nullable String text) {
        return (int) Math.ceil(splitter.stringWidth(text));
    }

    public int width(FormattedText text) {
        return (int) Math.ceil(splitter.stringWidth(text));
    }

    public int width(FormattedCharSequence text) {
        return (int) Math.ceil(splitter.stringWidth(text));
    }

    /** The longest start of the string that fits in {@code width}. */
    public String plainSubstrByWidth(String text, int width) {
        return splitter.plainHeadByWidth(text, width, Style.EMPTY);
    }

    /** Word-wraps the text to {@code maxWidth}; each line keeps its runs' styles. */
    public List<FormattedCharSequence> split(FormattedText text, int maxWidth) {
        List<FormattedCharSequence> lines = new ArrayList<>();
        for (FormattedText line : splitter.splitLines(text, maxWidth, Style.EMPTY)) {
            List<FormattedCharSequence> runs = new ArrayList<>();
            line.visit((style, s) -> {
                runs.add(FormattedCharSequence.forward(s, style));
                return Optional.empty();
            }, Style.EMPTY);
            lines.add(FormattedCharSequence.composite(runs));
        }
        return lines;
    }

    public StringSplitter getSplitter() {
        return splitter;
    }
}
