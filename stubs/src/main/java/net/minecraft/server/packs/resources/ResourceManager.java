// Stand-in for the game's net.minecraft.server.packs.resources.ResourceManager: only what the mod and the stand-in game call.
package net.minecraft.server.packs.resources;

import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.function.Predicate;

import net.minecraft.resources.ResourceLocation;

/** The resources of the enabled packs, the later packs on top. */
public interface ResourceManager {
    Set<String> getNamespaces();

    /** The topmost pack's file. */
    Optional<Resource> getResource(ResourceLocation location);

    /** Every pack's copy of the file, bottom first. */
    List<Resource> getResourceStack(ResourceLocation location);

    /** Files under a folder, each from its topmost pack, whose id passes the filter. */
    Map<ResourceLocation, Resource> listResources(String path, Predicate<ResourceLocation> filter);
}
