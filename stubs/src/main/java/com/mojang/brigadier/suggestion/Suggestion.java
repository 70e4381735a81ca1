// Stand-in for the game's com.mojang.brigadier.suggestion.Suggestion: only what the mod and the stand-in game call.
package com.mojang.brigadier.suggestion;

import com.mojang.brigadier.context.StringRange;

/** A text to put in place of the input's {@link #getRange() range}. */
public class Suggestion {
    private final StringRange range;
    private final String text;

    public Suggestion(StringRange range, String text) {
        this.range = range;
        this.text = text;
    }

    public StringRange getRange() {
        return range;
    }

    public String getText() {
        return text;
    }

    /** The input with this suggestion applied. */
    public String apply(String input) {
        return input.substring(0, range.getStart()) + text + input.substring(Math.min(range.getEnd(), input.length()));
    }

    /** This suggestion widened to {@code range}, carrying the input text around it. */
    public Suggestion expand(String command, StringRange range) {
        if (range.equals(this.range)) {
            return this;
        }
        String before = command.substring(range.getStart(), this.range.getStart());
        String after = command.substring(this.range.getEnd(), range.getEnd());
        return new Suggestion(range, before + text + after);
    }

    public int compareToIgnoreCase(Suggestion b) {
        return text.compareToIgnoreCase(b.text);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Suggestion s && s.range.equals(range) && s.text.equals(text);
    }

    @Override
    public int hashCode() {
        return 31 * range.hashCode() + text.hashCode();
    }

    @Override
    public String toString() {
        return "Suggestion{range=" + range + ", text='" + text + "'}";
    }
}
