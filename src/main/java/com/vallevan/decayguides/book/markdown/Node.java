package com.vallevan.decayguides.book.markdown;

import java.util.List;
import java.util.Map;

/**
 * The parsed page body. A page becomes a list of these. The tag set is
 * open, so any tag name survives parsing.
 */
public sealed interface Node {

    /** Line the node opens on, 1-based, for errors and reports. */
    int line();

    /** A {@code #}-style heading, level 1, 2, or 3; deeper markers are not headings. */
    record Heading(int level, Inline text, int line) implements Node {

        @Override public String plainText() { return text.plainText(); }
    }

    record Paragraph(Inline text, int line) implements Node {

        @Override public String plainText() { return text.plainText(); }
    }

    /** Bulleted or numbered list; one {@link Inline} per item. */
    record ListBlock(boolean ordered, List<Inline> items, int line) implements Node {

        public ListBlock { items = List.copyOf(items); }

        @Override
        public String plainText() {
            StringBuilder sb = new StringBuilder();
            for (Inline i : items) sb.append(i.plainText()).append(' ');
            return sb.toString().trim();
        }
    }

    /** {@code >} quoted paragraphs, rendered as a styled callout box. */
    record Callout(List<Node> children, int line) implements Node {

        public Callout { children = List.copyOf(children); }

        @Override public String plainText() { return Node.plainText(children); }
    }

    /**
     * A block tag, self-closing or with a body. Interpretation is left to
     * the renderer.
     *
     * @param children nested blocks; empty when self-closing
     * @param text the raw body, stripped of leading and trailing whitespace,
     *             for verbatim blocks that markdown must not touch
     */
    record Tag(String name, Map<String, String> attrs, List<Node> children, String text, int line) implements Node {

        public Tag {
            // Map.copyOf rejects null keys and values. The parser stores "" for bare flags, never
            // null.
            attrs = Map.copyOf(attrs);
            children = List.copyOf(children);
        }

        /** An attribute, or null when absent. */
        public String attr(String key) { return attrs.get(key); }

        /** An attribute, or the fallback when absent. */
        public String attr(String key, String fallback) {
            String v = attrs.get(key);
            // A bare flag returns "", not the fallback.
            return v == null ? fallback : v;
        }

        /** True when the attribute is present at all; flags need none. */
        public boolean has(String key) { return attrs.containsKey(key); }

        /** An integer attribute, or the fallback when absent or not a number. */
        public int intAttr(String key, int fallback) {
            String v = attrs.get(key);
            if (v == null || v.isBlank()) return fallback;
            try {
                // The value is trimmed first, so " 12 " gives 12. "1.5", or a number past the int
                // range, gives the fallback.
                return Integer.parseInt(v.trim());
            } catch (NumberFormatException e) {
                return fallback;
            }
        }

        /** A boolean flag: present with no value, or with true/yes, is true. */
        public boolean boolAttr(String key, boolean fallback) {
            String v = attrs.get(key);
            if (v == null) return fallback;
            // The fallback applies only when the key is absent. A bare flag (stored as "") is
            // true, and any other value, such as "no" or "1", is false.
            return v.isBlank() || v.equalsIgnoreCase("true") || v.equalsIgnoreCase("yes");
        }

        /** Caption, title, and body flattened into one string for search. */
        @Override
        public String plainText() {
            StringBuilder sb = new StringBuilder();
            String caption = attrs.get("caption");
            if (caption != null) sb.append(caption).append(' ');
            String title = attrs.get("title");
            if (title != null) sb.append(title).append(' ');
            // Only the caption and title attributes are included. The raw body text is left out.
            sb.append(Node.plainText(children));
            return sb.toString().trim();
        }
    }

    /** Flattened text of the node for search. */
    String plainText();

    /** The visible text of a list of nodes, joined. */
    static String plainText(List<Node> nodes) {
        StringBuilder sb = new StringBuilder();
        for (Node n : nodes) {
            String t = n.plainText();
            // Empty texts are skipped so the join never doubles a space.
            if (!t.isEmpty()) sb.append(t).append(' ');
        }
        return sb.toString().trim();
    }
}
