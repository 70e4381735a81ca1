package com.vallevan.decayguides.api;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import net.minecraft.resources.ResourceLocation;

import org.jetbrains.annotations.Nullable;

/**
 * The server-side extension point. Another mod registers structures, values, step conditions and custom
 * tags here.
 *
 * <pre>{@code
 *   GuidebookApi.registerStructure(id("my_refinery"), size -> MyStructures.refinery(size));
 *   GuidebookApi.registerTag("atomicgen:research_map", "atomicgen:research_terminal");
 * }</pre>
 */
public final class GuidebookApi {
    /**
     * Every map is wrapped so single put and get calls from different threads don't race. Each
     * method here makes exactly one such call, so no further locking is needed.
     */
    private static final Map<ResourceLocation, StructureProvider> STRUCTURES =
            Collections.synchronizedMap(new LinkedHashMap<>());
    private static final Map<ResourceLocation, ValueProvider> VALUES =
            Collections.synchronizedMap(new LinkedHashMap<>());
    private static final Map<String, StepCondition.Factory> STEP_CONDITIONS =
            Collections.synchronizedMap(new LinkedHashMap<>());
    private static final Map<String, TagSpec> TAGS =
            Collections.synchronizedMap(new LinkedHashMap<>());

    private GuidebookApi() {}

    /** Register a structure provider under an id, replacing any earlier one with that id. */
    public static void registerStructure(ResourceLocation id, StructureProvider provider) {
        STRUCTURES.put(id, provider);
    }

    /** Register a value provider under an id. */
    public static void registerValue(ResourceLocation id, ValueProvider provider) {
        // As with structures, a later registration under the same id replaces the earlier one.
        VALUES.put(id, provider);
    }

    /** Register a step condition factory, stored under the id's string form. */
    public static void registerStepCondition(ResourceLocation id, StepCondition.Factory factory) {
        // Keyed by string, so stepCondition must be given the id's toString form, e.g.
        // "mymod:has_power".
        STEP_CONDITIONS.put(id.toString(), factory);
    }

    /**
     * Register a custom tag name together with the names it requires. The name must be namespaced.
     */
    public static void registerTag(String name, String... required) {
        // The check is only for a colon somewhere in the name. GuidebookClientApi.registerElement
        // applies the same rule.
        if (!name.contains(":")) {
            throw new IllegalArgumentException(
                    "a custom tag name must be namespaced, like atomicgen:research_map, not \"" + name + "\"");
        }
        // Set.of rejects duplicates and nulls, so registerTag("a:b", "x", "x") throws
        // IllegalArgumentException. No required names gives an empty set.
        TAGS.put(name, new TagSpec(name, Set.of(required)));
    }

    @Nullable public static StructureProvider structure(ResourceLocation id) { return STRUCTURES.get(id); }
    @Nullable public static ValueProvider value(ResourceLocation id) { return VALUES.get(id); }
    @Nullable public static StepCondition.Factory stepCondition(String id) { return STEP_CONDITIONS.get(id); }
    @Nullable public static TagSpec tag(String name) { return TAGS.get(name); }

    /**
     * required holds the set built by Set.of in registerTag, which cannot be modified.
     */
    public record TagSpec(String name, Set<String> required) {}
}
