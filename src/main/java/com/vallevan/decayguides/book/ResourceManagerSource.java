/*
 * Serves guidebook files from the resource manager. The constructor lists every resource under
 * decayguides/ once and groups the relative paths by namespace. read then looks a path up in that
 * same listing and opens it, so a file the manager did not list reads as empty.
 */
package com.vallevan.decayguides.book;

import java.io.IOException;
import java.io.InputStream;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Optional;
import java.util.Set;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.Resource;
import net.minecraft.server.packs.resources.ResourceManager;

/** The resource manager's {@code decayguides/} folders, from every namespace in it. */
public final class ResourceManagerSource implements BookSource {

    // Indexed once in the constructor.
    private final Map<String, Set<String>> lists = new LinkedHashMap<>();
    /**
     * Full resource location to its resource, as the listing returned it.
     */
    private final Map<ResourceLocation, Resource> resources;

    public ResourceManagerSource(ResourceManager manager) {
        // The always-true filter keeps every file, not only one extension.
        this.resources = manager.listResources("decayguides", loc -> true);
        for (ResourceLocation rl : resources.keySet()) {
            String path = rl.getPath();
            // The prefix is stripped below, so "decayguides/guide/book.json" is listed as
            // "guide/book.json".
            if (!path.startsWith("decayguides/")) continue;
            lists.computeIfAbsent(rl.getNamespace(), k -> new LinkedHashSet<>())
                    .add(path.substring("decayguides/".length()));
        }
    }

    @Override
    public Set<String> namespaces() {
        // Only namespaces with at least one listed file appear.
        return Collections.unmodifiableSet(lists.keySet());
    }

    @Override
    public Set<String> list(String namespace) {
        return lists.getOrDefault(namespace, Set.of());
    }

    @Override
    public Optional<byte[]> read(String namespace, String path) {
        // Rebuilds the full location by adding back the prefix stripped in the constructor.
        Resource r = resources.get(ResourceLocation.fromNamespaceAndPath(namespace, "decayguides/" + path));
        if (r == null) return Optional.empty();
        // Each read opens the resource again and closes it when done; an IO failure reads as
        // empty.
        try (InputStream in = r.open()) {
            return Optional.of(in.readAllBytes());
        } catch (IOException e) {
            return Optional.empty();
        }
    }
}
