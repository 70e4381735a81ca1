package com.vallevan.decayguides.book.markdown;

import java.util.List;
import java.util.Map;

/**
 * A paragraph's worth of inline content: text with the emphasis markers
 * (*, **, `) applied, labelled links carrying their href, and self-closing
 * inline tags kept with their attributes.
 */
public record Inline(List<Span> spans) {

    public Inline {
        // List.copyOf makes the spans unmodifiable and throws on a null list or a null span.
        spans = List.copyOf(spans);
    }

    public static final Inline EMPTY = new Inline(List.of());

    /** A run of text or a self-closing inline tag. */
    public sealed interface Span {

        /** {@code link} is the labelled-link href, or null for plain text. */
        record Text(String text, boolean bold, boolean italic, boolean code, String link) implements Span {}

        record InlineTag(String name, Map<String, String> attrs) implements Span {
            public InlineTag { attrs = Map.copyOf(attrs); }
        }
    }

    public static Inline text(String s) {
        return new Inline(List.of(new Span.Text(s, false, false, false, null)));
    }

    /**
     * The paragraph with markup dropped and tags replaced by their ids,
     * for match offsets and previews.
     */
    public String plainText() {
        StringBuilder sb = new StringBuilder();
        for (Span s : spans) {
            if (s instanceof Span.Text t) sb.append(t.text());
            else if (s instanceof Span.InlineTag tag) {
                String id = tag.attrs().get("id");
                // A tag with no id adds nothing. An id is followed by a space so it does not run
                // into the next text.
                if (id != null) sb.append(id).append(' ');
            }
        }
        return sb.toString();
    }

    /** True when there is nothing visible, no text and no tag. */
    public boolean isEmpty() {
        for (Span s : spans) {
            // Whitespace-only text counts as empty, but any tag, even one without an id, makes the
            // paragraph non-empty.
            if (s instanceof Span.Text t && !t.text().isBlank()) return false;
            if (s instanceof Span.InlineTag) return false;
        }
        return true;
    }
}
