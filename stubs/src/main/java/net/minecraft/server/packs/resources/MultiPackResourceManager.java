// Stand-in for the game's net.minecraft.server.packs.resources.MultiPackResourceManager: only what the mod and the stand-in game call.
package net.minecraft.server.packs.resources;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.function.Predicate;
import java.util.stream.Stream;

import net.minecraft.resources.ResourceLocation;

/**
 * Folder packs stacked in order. Each pack is a folder holding {@code <type>/<namespace>/...}, where
 * type is "assets" for client resources and "data" for server data.
 */
public class MultiPackResourceManager implements ResourceManager {
    private final String type;
    private final Map<String, Path> packs;

    /** @param packs pack id to pack folder, bottom pack first */
    public MultiPackResourceManager(String type, Map<String, Path> packs) {
        this.type = type;
        // The game's manager is built from pack objects that may also be zip files and reads each
        // pack's pack.mcmeta, so filter sections there can hide files of lower packs; this stub
        // takes plain folders only, keyed by pack id, and applies no such filters.
        this.packs = new LinkedHashMap<>(packs);
    }

    @Override
    public Set<String> getNamespaces() {
        Set<String> out = new TreeSet<>();
        for (Path root : packs.values()) {
            Path dir = root.resolve(type);
            if (!Files.isDirectory(dir)) continue;
            try (Stream<Path> s = Files.list(dir)) {
                s.filter(Files::isDirectory).map(p -> p.getFileName().toString())
                        .filter(ResourceLocation::isValidNamespace).forEach(out::add);
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }
        return out;
    }

    private Path file(Path root, ResourceLocation location) {
        return root.resolve(type).resolve(location.getNamespace()).resolve(location.getPath());
    }

    @Override
    public Optional<Resource> getResource(ResourceLocation location) {
        List<Resource> stack = getResourceStack(location);
        return stack.isEmpty() ? Optional.empty() : Optional.of(stack.get(stack.size() - 1));
    }

    @Override
    public List<Resource> getResourceStack(ResourceLocation location) {
        List<Resource> out = new ArrayList<>();
        packs.forEach((id, root) -> {
            Path f = file(root, location);
            if (Files.isRegularFile(f)) out.add(new Resource(id, f));
        });
        return out;
    }

    @Override
    public Map<ResourceLocation, Resource> listResources(String path, Predicate<ResourceLocation> filter) {
        Map<ResourceLocation, Resource> out = new TreeMap<>();
        packs.forEach((id, root) -> {
            for (String ns : getNamespaces()) {
                Path nsRoot = root.resolve(type).resolve(ns);
                Path dir = nsRoot.resolve(path);
                if (!Files.isDirectory(dir)) continue;
                try (Stream<Path> walk = Files.walk(dir)) {
                    walk.filter(Files::isRegularFile).forEach(f -> {
                        String rel = nsRoot.relativize(f).toString().replace('\\', '/');
                        ResourceLocation rl = ResourceLocation.tryBuild(ns, rel);
                        if (rl != null && filter.test(rl)) out.put(rl, new Resource(id, f));
                    });
                } catch (IOException e) {
                    throw new UncheckedIOException(e);
                }
            }
        });
        return out;
    }
}
