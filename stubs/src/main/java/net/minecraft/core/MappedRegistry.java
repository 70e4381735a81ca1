// Stand-in for the game's net.minecraft.core.MappedRegistry: only what the mod and the stand-in game call.
package net.minecraft.core;

import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;

import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;

import org.jetbrains.annotations.Nullable;

/**
 * The registry implementation: entries in registration order, each with its reference holder. A
 * defaulted registry (items, blocks) answers unknown ids with its default entry, as the game's does.
 */
public class MappedRegistry<T> implements Registry<T>, HolderLookup.RegistryLookup<T> {
    private final ResourceKey<? extends Registry<T>> key;
    private final @Nullable ResourceLocation defaultKey;
    private final Map<ResourceLocation, Holder.Reference<T>> byId = new LinkedHashMap<>();
    private final Map<T, Holder.Reference<T>> byValue = new IdentityHashMap<>();

    public MappedRegistry(ResourceKey<? extends Registry<T>> key) {
        this(key, null);
    }

    public MappedRegistry(ResourceKey<? extends Registry<T>> key, @Nullable ResourceLocation defaultKey) {
        this.key = key;
        this.defaultKey = defaultKey;
    }

    public Holder.Reference<T> register(ResourceKey<T> id, T value) {
        if (byId.containsKey(id.location())) {
            throw new IllegalStateException("Adding duplicate key '" + id.location() + "' to registry " + key.location());
        }
        Holder.Reference<T> ref = new Holder.Reference<>(id, value);
        byId.put(id.location(), ref);
        // A value registered again under another id silently points byValue at the newer reference
        // here, where the game's throws for a duplicate value.
        byValue.put(value, ref);
        return ref;
    }

    /** Replaces every tag of this registry: each tag's entries get the tag, the others lose it. */
    public void bindTags(Map<TagKey<T>, List<T>> tags) {
        for (Holder.Reference<T> ref : byId.values()) ref.tags.clear();
        tags.forEach((tag, values) -> {
            for (T v : values) {
                Holder.Reference<T> ref = byValue.get(v);
                if (ref != null) ref.tags.add(tag);
            }
        });
    }

    @Override public ResourceKey<? extends Registry<T>> key() { return key; }

    @Override
    public @Nullable T get(@Nullable ResourceLocation id) {
        Holder.Reference<T> ref = id == null ? null : byId.get(id);
        if (ref == null && defaultKey != null) ref = byId.get(defaultKey);
        return ref == null ? null : ref.value();
    }

    @Override
    public Optional<T> getOptional(@Nullable ResourceLocation id) {
        Holder.Reference<T> ref = id == null ? null : byId.get(id);
        return ref == null ? Optional.empty() : Optional.of(ref.value());
    }

    @Override
    public @Nullable ResourceLocation getKey(T value) {
        Holder.Reference<T> ref = byValue.get(value);
        return ref != null ? ref.key().location() : defaultKey;
    }

    @Override public boolean containsKey(ResourceLocation id) { return byId.containsKey(id); }

    @Override public Set<ResourceLocation> keySet() { return Collections.unmodifiableSet(byId.keySet()); }

    @Override
    public Optional<Holder.Reference<T>> getHolder(ResourceKey<T> key) {
        return Optional.ofNullable(byId.get(key.location()));
    }

    @Override
    public Optional<Holder.Reference<T>> get(ResourceKey<T> key) {
        return getHolder(key);
    }

    @Override
    public Holder<T> wrapAsHolder(T value) {
        Holder.Reference<T> ref = byValue.get(value);
        return ref != null ? ref : Holder.direct(value);
    }

    @Override
    public Iterable<Holder<T>> getTagOrEmpty(TagKey<T> tag) {
        return byId.values().stream().filter(r -> r.is(tag)).map(r -> (Holder<T>) r).toList();
    }

    @Override public HolderLookup.RegistryLookup<T> asLookup() { return this; }

    @Override
    public Iterator<T> iterator() {
        return byId.values().stream().map(Holder.Reference::value).iterator();
    }
}
