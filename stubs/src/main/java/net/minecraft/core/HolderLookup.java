// Stand-in for the game's net.minecraft.core.HolderLookup: only what the mod and the stand-in game call.
package net.minecraft.core;

import java.util.Optional;

import net.minecraft.resources.ResourceKey;

/** Registry lookups, as recipes and parsers are handed them. */
public interface HolderLookup<T> extends HolderGetter<T> {

    /** One registry's entries. */
    interface RegistryLookup<T> extends HolderLookup<T> {
        ResourceKey<? extends Registry<T>> key();
    }

    /** Every registry a world knows. */
    interface Provider {
        <T> Optional<RegistryLookup<T>> lookup(ResourceKey<? extends Registry<? extends T>> key);
    }
}
