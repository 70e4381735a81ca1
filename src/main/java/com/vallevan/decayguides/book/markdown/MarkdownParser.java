package com.vallevan.decayguides.book.markdown;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The page {@code content} parser. What returns is the tree in
 * {@link Node}. Malformed markup throws
 * {@link PageParseException} with the line number.
 */
public final class MarkdownParser {

    /** Tag names may carry a namespace, as in {@code ns:name}, so names allow ':'. */
    private static final String NAME = "[a-zA-Z][\\w-]*(?::[\\w-]+)?";
    private static final Pattern TAG_LINE = Pattern.compile(
            "^<(" + NAME + ")((?:\\s+[\\w-]+(?:\\s*=\\s*(?:\"[^\"]*\"|'[^']*'|[^\\s>]+?))?)*)\\s*(/?)>\\s*$");
    private static final Pattern CLOSE_LINE = Pattern.compile("^</(" + NAME + ")>\\s*$");
    private static final Pattern ATTR = Pattern.compile(
            "([\\w-]+)(?:\\s*=\\s*(?:\"([^\"]*)\"|'([^']*)'|([^\\s>]+)))?");
    /** Self-closing inline tags: {@code <name key=".."/>}. */
    private static final Pattern INLINE_TAG = Pattern.compile(
            "<(" + NAME + ")((?:\\s+[\\w-]+(?:\\s*=\\s*(?:\"[^\"]*\"|'[^']*'|[^\\s>/]+))?)*)\\s*/>");
    private static final Pattern ORDERED = Pattern.compile("^(\\d+)[.)]\\s+(.*)$");

    /** A parsed page: its header, and the body as a tree. */
    public record Parsed(Map<String, String> header, List<Node> body) {
        public Parsed {
            header = Collections.unmodifiableMap(new LinkedHashMap<>(header));
            body = List.copyOf(body);
        }
    }

    private MarkdownParser() {}

    /**
     * Parses a full page, header and body.
     *
     * @throws PageParseException if the markup is malformed, naming the line
     */
    public static Parsed parse(String text) {
        // Turns CRLF and then lone CR into LF. The -1 limit keeps trailing empty strings, so "a\n"
        // gives two lines and every line keeps its place in the numbering.
        List<String> lines = List.of(text.replace("\r\n", "\n").replace('\r', '\n').split("\n", -1));

        Map<String, String> header = new LinkedHashMap<>();
        int i = 0;
        while (i < lines.size() && lines.get(i).isBlank()) i++;
        if (i < lines.size() && lines.get(i).trim().equals("---")) {
            i++;
            boolean closed = false;
            boolean hasClose = false;
            // Scans ahead for the closing --- so an unclosed header is reported, at the last line,
            // before any header line is read.
            for (int k = i; k < lines.size(); k++) {
                if (lines.get(k).trim().equals("---")) { hasClose = true; break; }
            }
            if (!hasClose) {
                throw new PageParseException(lines.size(),
                        "the header that starts with --- is never closed with a second ---");
            }
            while (i < lines.size()) {
                String l = lines.get(i++);
                if (l.trim().equals("---")) { closed = true; break; }
                if (l.isBlank() || l.trim().startsWith("#")) continue;
                int c = l.indexOf(':');
                // No colon, or a colon in first place (an empty key), is an error. i has already
                // moved past the line, so it is that line's 1-based number.
                if (c <= 0) {
                    throw new PageParseException(i, "the header line \"" + l.trim() + "\" is not \"key: value\"");
                }
                // Splits at the first colon, so values may hold colons: "source: a:b" gives key
                // "source" and value "a:b". A repeated key keeps its first position and takes the
                // last value.
                header.put(l.substring(0, c).trim(), l.substring(c + 1).trim());
            }
            if (!closed) {
                throw new PageParseException(lines.size(),
                        "the header that starts with --- is never closed with a second ---");
            }
        }

        Cursor cur = new Cursor(lines, i, 0);
        List<Node> body = parseBlocks(cur, null);
        return new Parsed(header, body);
    }

    /** Parses the inline content of one paragraph, tags and all. */
    public static Inline parseInline(String text) {
        return inline(text, 0);
    }

    /** Parses a tag line's attribute run, {@code id=".." key="value" flag}. */
    public static Map<String, String> parseAttributes(String text) {
        Map<String, String> attrs = new LinkedHashMap<>();
        if (text == null || text.isBlank()) return attrs;
        Matcher m = ATTR.matcher(text);
        while (m.find()) {
            String v = m.group(2) != null ? m.group(2)
                    : m.group(3) != null ? m.group(3)
                    : m.group(4) != null ? m.group(4) : "";
            attrs.put(m.group(1), v);
        }
        return attrs;
    }

    /** A position in a list of lines; {@code i} is 0-based, {@link #lineNo()} 1-based. */
    private static final class Cursor {
        final List<String> lines;
        int i;
        /** How many page lines come before {@code lines}, for a quote's own list. */
        final int offset;

        Cursor(List<String> lines, int i, int offset) { this.lines = lines; this.i = i; this.offset = offset; }

        boolean done() { return i >= lines.size(); }

        String peek() { return lines.get(i); }

        int lineNo() { return offset + i + 1; }
    }

    /**
     * Blocks until the matching close tag ({@code closeTag}), or to end of
     * input at the top level.
     */
    private static List<Node> parseBlocks(Cursor cur, String closeTag) {
        List<Node> out = new ArrayList<>();
        // The caller has already stepped past the opening tag line, so one less than lineNo() is
        // that tag's 1-based line.
        int openLine = cur.lineNo() - 1;
        while (!cur.done()) {
            String raw = cur.peek();
            String line = raw.strip(); // tags and prose keep their authored case, only stray edges drop
            if (line.isEmpty()) { cur.i++; continue; }

            Matcher close = CLOSE_LINE.matcher(line);
            if (close.matches()) {
                // Only the innermost open tag may be closed. A close at the top level, or inside a
                // callout's own block list, has nothing to match.
                if (closeTag == null) {
                    throw new PageParseException(cur.lineNo(), "</" + close.group(1) + "> closes a tag that was never opened");
                }
                if (!close.group(1).equals(closeTag)) {
                    throw new PageParseException(cur.lineNo(),
                            "</" + close.group(1) + "> does not match the open <" + closeTag
                                    + "> on line " + openLine);
                }
                cur.i++;
                return out;
            }

            Matcher tag = TAG_LINE.matcher(line);
            if (tag.matches()) {
                int at = cur.lineNo();
                String name = tag.group(1);
                Map<String, String> attrs = parseAttributes(tag.group(2));
                cur.i++;
                if (tag.group(3).equals("/")) {
                    out.add(new Node.Tag(name, attrs, List.of(), "", at));
                    continue;
                }
                int bodyStart = cur.i;
                List<Node> children = parseBlocks(cur, name);
                // children (nested blocks) plus the raw body text, for verbatim
                // blocks that markdown must not touch
                StringBuilder text = new StringBuilder();
                for (int k = bodyStart; k < cur.i - 1; k++) text.append(cur.lines.get(k)).append('\n');
                out.add(new Node.Tag(name, attrs, children, text.toString().strip(), at));
                continue;
            }

            int heading = headingLevel(line);
            if (heading > 0) {
                out.add(new Node.Heading(heading, inline(line.substring(heading + 1).strip(), cur.lineNo()), cur.lineNo()));
                cur.i++;
                continue;
            }

            if (line.startsWith("- ") || line.startsWith("* ") || ORDERED.matcher(line).matches()) {
                // The first item fixes the kind. A line of the other kind, a blank line or any
                // non-item line ends the list. Ordered item numbers are dropped.
                boolean ordered = !line.startsWith("- ") && !line.startsWith("* ");
                int at = cur.lineNo();
                List<Inline> items = new ArrayList<>();
                while (!cur.done()) {
                    String l = cur.peek().strip();
                    Matcher om = ORDERED.matcher(l);
                    if (!ordered && (l.startsWith("- ") || l.startsWith("* "))) {
                        items.add(inline(l.substring(2).strip(), cur.lineNo()));
                    } else if (ordered && om.matches()) {
                        items.add(inline(om.group(2).strip(), cur.lineNo()));
                    } else {
                        break;
                    }
                    cur.i++;
                }
                out.add(new Node.ListBlock(ordered, items, at));
                continue;
            }

            if (line.startsWith(">")) {
                int at = cur.lineNo();
                List<String> inner = new ArrayList<>();
                while (!cur.done() && cur.peek().strip().startsWith(">")) {
                    String l = cur.peek().strip().substring(1);
                    // Drops the > and at most one space after it. The rest is parsed as its own
                    // block list, so a tag opened inside a quote must close inside it.
                    inner.add(l.startsWith(" ") ? l.substring(1) : l);
                    cur.i++;
                }
                Cursor sub = new Cursor(inner, 0, at - 1);
                List<Node> children = parseBlocks(sub, null);
                out.add(new Node.Callout(children, at));
                continue;
            }

            // a paragraph runs until a blank line or the next line that
            // opens a tag or another block form
            int at = cur.lineNo();
            StringBuilder para = new StringBuilder();
            while (!cur.done()) {
                String l = cur.peek().strip();
                // The first line is always taken, so each pass consumes at least one line. Later
                // lines join with a single space.
                if (para.length() > 0 && (l.isEmpty() || TAG_LINE.matcher(l).matches()
                        || CLOSE_LINE.matcher(l).matches() || headingLevel(l) > 0
                        || l.startsWith("- ") || l.startsWith("* ")
                        || ORDERED.matcher(l).matches() || l.startsWith(">"))) break;
                if (para.length() > 0) para.append(' ');
                para.append(l);
                cur.i++;
            }
            out.add(new Node.Paragraph(inline(para.toString(), at), at));
        }
        if (closeTag != null) {
            // Input ran out inside a tag, so the error names the line that opened it.
            throw new PageParseException(openLine, "<" + closeTag + "> is never closed with </" + closeTag + ">");
        }
        return out;
    }

    /** {@code ### } etc., 0 for anything else. Level is the count of leading #. */
    static int headingLevel(String line) {
        int level = 0;
        while (level < line.length() && level < 4 && line.charAt(level) == '#') level++;
        return (level >= 1 && level <= 3 && level < line.length() && line.charAt(level) == ' ') ? level : 0;
    }

    /*
     * Inline parsing is a small scanner; markup inside a code span is literal.
     */

    private static Inline inline(String s, int line) {
        List<Inline.Span> spans = new ArrayList<>();
        StringBuilder buf = new StringBuilder();
        boolean bold = false;
        boolean italic = false;
        boolean code = false;
        String link = null;
        int n = s.length();
        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);

            // Inside a code span every character is literal, backslashes and stars included, until
            // the next backtick. The span keeps the surrounding bold, italic and link.
            if (code) {
                if (c == '`') {
                    flush(spans, buf, bold, italic, true, link);
                    code = false;
                } else {
                    buf.append(c);
                }
                continue;
            }

            // a backslash escapes the next character, so backticks and asterisks
            // can appear as content
            if (c == '\\' && i + 1 < n) {
                buf.append(s.charAt(i + 1));
                i++;
                continue;
            }

            // code opens only when it can close on this paragraph, so one stray
            // backtick cannot swallow the rest of it
            if (c == '`' && s.indexOf('`', i + 1) > i) {
                flush(spans, buf, bold, italic, false, link);
                code = true;
                continue;
            }

            if (c == '*') {
                boolean two = i + 1 < n && s.charAt(i + 1) == '*';
                if (two) {
                    // ** opens or closes bold, but only where it is not adjacent
                    // to whitespace, so "* * *" and lone stars stay text
                    if (bold ? closesEmphasis(s, i)
                            : opensEmphasis(s, i + 1) && findClose(s, "**", i + 2)) {
                        flush(spans, buf, bold, italic, false, link);
                        bold = !bold;
                    } else {
                        buf.append("**");
                    }
                    // Skips the second star whether it toggled bold or stayed text, so "**" is
                    // never reread as two italic markers.
                    i++;
                } else if (italic ? closesEmphasis(s, i) : opensEmphasis(s, i) && findClose(s, "*", i + 1)) {
                    flush(spans, buf, bold, italic, false, link);
                    italic = !italic;
                } else {
                    buf.append('*');
                }
                continue;
            }

            // labelled link, [text](href)
            if (c == '[' && link == null) {
                // The label ends at the first "](" and the href at the first ")" after it, so an
                // href cannot contain ')'. For "[a](b)", closeB is 2 and closeP is 5, giving label
                // "a" and href "b".
                int closeB = s.indexOf("](", i + 1);
                int closeP = closeB < 0 ? -1 : s.indexOf(')', closeB + 2);
                if (closeB > i && closeP > closeB) {
                    flush(spans, buf, bold, italic, false, null);
                    String text = s.substring(i + 1, closeB);
                    String target = s.substring(closeB + 2, closeP).trim();
                    // parse the label for inner emphasis, then stamp the link
                    // and any outer emphasis onto its spans
                    Inline innerText = inline(text, line);
                    // An empty label has no spans, so "[](x)" leaves nothing behind.
                    for (Inline.Span sp : innerText.spans()) {
                        if (sp instanceof Inline.Span.Text t) {
                            spans.add(new Inline.Span.Text(t.text(), t.bold() || bold, t.italic() || italic, t.code(), target));
                        } else {
                            spans.add(sp);
                        }
                    }
                    i = closeP;
                    continue;
                }
            }

            // a self-closing inline tag, <name key=".."/>
            if (c == '<' && i + 1 < n && Character.isLetter(s.charAt(i + 1))) {
                Matcher m = INLINE_TAG.matcher(s);
                // find(i) may match further along. Requiring start() == i keeps only a tag that
                // begins at this '<'.
                if (m.find(i) && m.start() == i) {
                    flush(spans, buf, bold, italic, false, link);
                    spans.add(new Inline.Span.InlineTag(m.group(1), parseAttributes(m.group(2))));
                    i = m.end() - 1;
                    continue;
                }
            }

            // Reached by plain characters, and by a '[', a '<' or a final backslash that started
            // nothing.
            buf.append(c);
        }
        flush(spans, buf, bold, italic, code, link);
        return new Inline(spans);
    }

    /** A marker opens emphasis when the character after it is not whitespace. */
    private static boolean opensEmphasis(String s, int lastMarkIndex) {
        return lastMarkIndex + 1 < s.length() && !Character.isWhitespace(s.charAt(lastMarkIndex + 1));
    }

    /** A marker closes emphasis when the character before it is not whitespace. */
    private static boolean closesEmphasis(String s, int firstMarkIndex) {
        return firstMarkIndex > 0 && !Character.isWhitespace(s.charAt(firstMarkIndex - 1));
    }

    /** True when a closing marker occurs at or after {@code from} in this text. */
    private static boolean findClose(String s, String mark, int from) {
        for (int i = s.indexOf(mark, from); i >= 0; i = s.indexOf(mark, i + 1)) {
            if (closesEmphasis(s, i)) return true;
        }
        return false;
    }

    private static void flush(List<Inline.Span> spans, StringBuilder buf, boolean bold, boolean italic, boolean code, String link) {
        // An empty buffer adds no span, so adjacent markers never leave empty Text spans.
        if (buf.length() == 0) return;
        spans.add(new Inline.Span.Text(buf.toString(), bold, italic, code, link));
        buf.setLength(0);
    }
}
