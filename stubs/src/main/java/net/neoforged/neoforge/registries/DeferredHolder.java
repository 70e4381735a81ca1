// Stand-in for NeoForge's net.neoforged.neoforge.registries.DeferredHolder: only what the mod and the stand-in game call.
package net.neoforged.neoforge.registries;

import java.util.function.Supplier;

import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceLocation;

/** A registry entry that exists once registration has run; reading it earlier fails. */
public class DeferredHolder<R, T extends R> implements Supplier<T> {
    private final Registry<R> registry;
    private final ResourceLocation id;

    protected DeferredHolder(Registry<R> registry, ResourceLocation id) {
        this.registry = registry;
        this.id = id;
    }

    public ResourceLocation getId() { return id; }

    public boolean isBound() { return registry.containsKey(id); }

    @Override
    @SuppressWarnings("unchecked")
    public T get() {
        if (!isBound()) throw new NullPointerException("Trying to access unbound value: " + id);
        return (T) registry.get(id);
    }
}
