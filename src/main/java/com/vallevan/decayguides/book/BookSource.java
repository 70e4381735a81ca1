package com.vallevan.decayguides.book;

import java.nio.charset.StandardCharsets;
import java.util.Optional;
import java.util.Set;

/**
 * Where guidebook files live: the mod files or the resource manager. Paths are relative to the
 * namespace's {@code decayguides/} folder.
 */
public interface BookSource {

    /** Namespaces that contain a {@code decayguides/} folder. */
    Set<String> namespaces();

    /** Every file under {@code decayguides/}, as a relative path (e.g. {@code book/en_us/start/intro.md}). */
    Set<String> list(String namespace);

    /**
     * Empty when the file is missing or can't be read; the loader reports both as "can't be read".
     */
    Optional<byte[]> read(String namespace, String path);

    /**
     * Bytes are always decoded as UTF-8.
     */
    default Optional<String> readText(String namespace, String path) {
        return read(namespace, path).map(b -> new String(b, StandardCharsets.UTF_8));
    }

    /** Whether a relative path exists. */
    default boolean exists(String namespace, String path) {
        // Goes through list, so it costs whatever list costs for that source.
        return list(namespace).contains(path);
    }
}
