// Stand-in for the game's net.minecraft.client.gui.StringSplitter: only what the mod and the stand-in game call.
package net.minecraft.client.gui;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import net.minecraft.network.chat.FormattedText;
import net.minecraft.network.chat.Style;
import net.minecraft.util.FormattedCharSequence;

import org.jetbrains.annotations.Nullable;

/** Measures and breaks text with a per-glyph width. */
public class StringSplitter {
    private final WidthProvider widthProvider;

    public StringSplitter(WidthProvider widthProvider) {
        this.widthProvider = widthProvider;
    }

    public float stringWidth(@Nullable String text) {
        if (text == null) {
            return 0;
        }
        float w = 0;
        for (int i = 0; i < text.length(); ) {
            int cp = text.codePointAt(i);
            w += widthProvider.getWidth(cp, Style.EMPTY);
            i += Character.charCount(cp);
        }
        return w;
    }

    public float stringWidth(FormattedText text) {
        float[] w = {0};
        text.visit((style, s) -> {
            for (int i = 0; i < s.length(); ) {
                int cp = s.codePointAt(i);
                w[0] += widthProvider.getWidth(cp, style);
                i += Character.charCount(cp);
            }
            return Optional.empty();
        }, Style.EMPTY);
        return w[0];
    }

    public float stringWidth(FormattedCharSequence text) {
        float[] w = {0};
        text.accept((pos, style, cp) -> {
            w[0] += widthProvider.getWidth(cp, style);
            return true;
        });
        return w[0];
    }

    /** The longest start of {@code text} that fits in {@code maxWidth}. */
    public String plainHeadByWidth(String text, int maxWidth, Style style) {
        float left = maxWidth;
        int end = 0;
        while (end < text.length()) {
            int cp = text.codePointAt(end);
            left -= widthProvider.getWidth(cp, style);
            if (left < 0) {
                break;
            }
            end += Character.charCount(cp);
        }
        return text.substring(0, end);
    }

    /** The style of the glyph under {@code width} pixels from the line's start, or null past its end. */
    public @Nullable Style componentStyleAtWidth(FormattedCharSequence line, int width) {
        float[] left = {width};
        Style[] found = {null};
        line.accept((pos, style, cp) -> {
            left[0] -= widthProvider.getWidth(cp, style);
            if (left[0] < 0) {
                found[0] = style;
                return false;
            }
            return true;
        });
        return found[0];
    }

    /**
     * Word-wraps the text to lines no wider than {@code maxWidth}, keeping each run's style. A line
     * breaks at a newline, else at the last space that fits (the space is dropped), else before
     * the glyph that does not fit; a single glyph wider than the limit still gets its own line.
     */
    public List<FormattedText> splitLines(FormattedText text, int maxWidth, Style style) {
        List<Integer> cps = new ArrayList<>();
        List<Style> styles = new ArrayList<>();
        text.visit((runStyle, s) -> {
            for (int i = 0; i < s.length(); ) {
                int cp = s.codePointAt(i);
                cps.add(cp);
                styles.add(runStyle);
                i += Character.charCount(cp);
            }
            return Optional.empty();
        }, style);

        List<FormattedText> lines = new ArrayList<>();
        int n = cps.size();
        int start = 0;
        boolean endedOnNewline = false;
        while (start < n) {
            float width = 0;
            int lastSpace = -1;
            boolean hadGlyph = false;
            int breakAt = -1;
            for (int i = start; i < n; i++) {
                int cp = cps.get(i);
                if (cp == '\n') {
                    breakAt = i;
                    break;
                }
                if (cp == ' ') {
                    lastSpace = i;
                }
                float w = widthProvider.getWidth(cp, styles.get(i));
                width += w;
                if (hadGlyph && width > maxWidth) {
                    breakAt = lastSpace != -1 ? lastSpace : i;
                    break;
                }
                hadGlyph |= w != 0;
            }
            if (breakAt == -1) {
                lines.add(runs(cps, styles, start, n));
                endedOnNewline = false;
                break;
            }
            lines.add(runs(cps, styles, start, breakAt));
            int cp = cps.get(breakAt);
            endedOnNewline = cp == '\n';
            start = breakAt + (cp == '\n' || cp == ' ' ? 1 : 0);
        }
        if (start >= n && endedOnNewline) {
            lines.add(FormattedText.EMPTY);
        }
        return lines;
    }

    /** The code points [from, to) as runs of equal style. */
    private static FormattedText runs(List<Integer> cps, List<Style> styles, int from, int to) {
        List<FormattedText> parts = new ArrayList<>();
        int i = from;
        while (i < to) {
            Style s = styles.get(i);
            StringBuilder sb = new StringBuilder();
            while (i < to && styles.get(i).equals(s)) {
                sb.appendCodePoint(cps.get(i));
                i++;
            }
            parts.add(FormattedText.of(sb.toString(), s));
        }
        return FormattedText.composite(parts);
    }

    @FunctionalInterface
    public interface WidthProvider {
        float getWidth(int codePoint, Style style);
    }
}
