package com.vallevan.decayguides;

import java.util.function.BiConsumer;

import net.minecraft.resources.ResourceLocation;

import org.jetbrains.annotations.Nullable;

/**
 * The seam between common code and the client's book screen. Common code calls {@link #openBook}; the
 * client side fills the hook in with the real screen. Until then the hook is a no-op.
 */
public final class ClientHooks {
    private ClientHooks() {}

    /**
     * Volatile so a handler set on one thread is seen by callers on another. The no-op default
     * means openBook never needs a null check.
     */
    private static volatile BiConsumer<ResourceLocation, String> bookOpener = (book, page) -> {};

    /** Set the handler that actually opens a book. */
    public static void setBookOpener(BiConsumer<ResourceLocation, String> opener) {
        // Replaces any earlier handler; only the latest call takes effect.
        bookOpener = opener;
    }

    /** Open a book on the given page; the page may be null. */
    public static void openBook(ResourceLocation book, @Nullable String page) {
        bookOpener.accept(book, page);
    }
}
