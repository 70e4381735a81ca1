/*
 * Finds each loaded mod's assets/<modid>/decayguides folder in its mod file and serves it as a
 * BookSource. The folders are found once, in the constructor. Each namespace's file list is built
 * on first request and cached, while read goes to the file each time.
 */
package com.vallevan.decayguides.book;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Stream;

import net.neoforged.fml.ModList;
import net.neoforged.neoforgespi.language.IModFileInfo;
import net.neoforged.neoforgespi.language.IModInfo;
import net.neoforged.neoforgespi.locating.IModFile;

/** All loaded mods' {@code decayguides} folders, straight out of the jars. */
public final class ModFileSource implements BookSource {

    /**
     * Mod id to its decayguides folder; only folders that exist are kept.
     */
    private final Map<String, Path> roots = new LinkedHashMap<>();
    /**
     * Per-namespace cache of relative file paths, filled lazily by list.
     */
    private final Map<String, Set<String>> lists = new LinkedHashMap<>();

    public ModFileSource() {
        for (IModFileInfo info : ModList.get().getModFiles()) {
            IModFile file = info.getFile();
            for (IModInfo mod : info.getMods()) {
                // A mod without that folder gives null or a non-directory path and is left out.
                Path root = file.findResource("assets", mod.getModId(), "decayguides");
                if (root != null && Files.isDirectory(root)) {
                    roots.put(mod.getModId(), root);
                }
            }
        }
    }

    /** One explicit root. */
    public ModFileSource(String namespace, Path decayguidesFolder) {
        // A path that is not a directory leaves the source with no namespaces.
        if (Files.isDirectory(decayguidesFolder)) roots.put(namespace, decayguidesFolder);
    }

    @Override
    public Set<String> namespaces() {
        return Collections.unmodifiableSet(roots.keySet());
    }

    @Override
    public Set<String> list(String namespace) {
        // An unknown namespace caches an empty set.
        return lists.computeIfAbsent(namespace, ns -> {
            Path root = roots.get(ns);
            Set<String> out = new LinkedHashSet<>();
            if (root == null) return out;
            // Files.walk holds the directory open, so the stream is closed by the try.
            try (Stream<Path> walk = Files.walk(root)) {
                // Backslashes become '/' so paths compare equal to the "/book.json" and prefix
                // checks on every platform.
                walk.filter(Files::isRegularFile)
                        .forEach(p -> out.add(root.relativize(p).toString().replace('\\', '/')));
            } catch (IOException e) {
                // A listing failure is thrown, not swallowed, so the caller sees it rather than a
                // silently empty book.
                throw new IllegalStateException("can't list " + root + ": " + e.getMessage(), e);
            }
            return out;
        });
    }

    @Override
    public Optional<byte[]> read(String namespace, String path) {
        Path root = roots.get(namespace);
        if (root == null) return Optional.empty();
        Path p = root.resolve(path);
        // Missing files and directories read as empty, as does any IO error below.
        if (!Files.isRegularFile(p)) return Optional.empty();
        try {
            return Optional.of(Files.readAllBytes(p));
        } catch (IOException e) {
            return Optional.empty();
        }
    }
}
