package com.vallevan.decayguides.api;

import net.minecraft.network.chat.Component;

/**
 * Produces a text value for a book page.
 */
@FunctionalInterface
public interface ValueProvider {
    /**
     * The interface holds no state; any caching is up to the implementation.
     */
    public Component get();
}
