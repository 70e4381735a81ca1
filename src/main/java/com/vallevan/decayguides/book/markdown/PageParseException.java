package com.vallevan.decayguides.book.markdown;

/** Malformed page markup, with the 1-based line it was found on. */
public final class PageParseException extends RuntimeException {
    private final int line;

    public PageParseException(int line, String message) {
        super("line " + line + ": " + message);
        this.line = line;
    }

    /** The 1-based line of the problem. */
    public int line() {
        return line;
    }
}
