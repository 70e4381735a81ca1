package com.vallevan.decayguides.api.client;

import com.vallevan.decayguides.ClientHooks;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.crafting.Recipe;
import net.minecraft.world.item.crafting.RecipeType;

import org.jetbrains.annotations.Nullable;

/**
 * The client-side extension point: custom elements for tags, and drawers for recipe types.
 *
 * <pre>{@code
 *   GuidebookClientApi.registerElement("mymod:research_tree", (node, ctx) -> drawTheTree(node, ctx));
 *   GuidebookClientApi.registerRecipeDrawer(MY_CRAFT, new MyCraftDrawer());
 * }</pre>
 */
public final class GuidebookClientApi {
    /**
     * A later registration for the same tag or recipe type replaces the earlier one.
     */
    private static final Map<String, ElementFactory> ELEMENTS =
            Collections.synchronizedMap(new LinkedHashMap<>());
    private static final Map<RecipeType<?>, RecipeDrawer<?>> DRAWERS =
            Collections.synchronizedMap(new LinkedHashMap<>());

    private GuidebookClientApi() {}

    /** @param tag a namespaced tag name */
    public static void registerElement(String tag, ElementFactory factory) {
        // Same namespacing rule as GuidebookApi.registerTag, so both registries accept the same
        // tag names.
        if (!tag.contains(":")) {
            throw new IllegalArgumentException(
                    "a custom tag name must be namespaced, like atomicgen:research_map, not \"" + tag + "\"");
        }
        ELEMENTS.put(tag, factory);
    }

    public static <R extends Recipe<?>> void registerRecipeDrawer(
            RecipeType<R> type, RecipeDrawer<R> drawer) {
        // The signature ties each drawer to its type's recipe class. That pairing is what lets
        // drawer() cast back to RecipeDrawer<R>.
        DRAWERS.put(type, drawer);
    }

    /** Open a book on the named page; the page may be null. */
    public static void open(ResourceLocation book, @Nullable String page) {
        // Goes through ClientHooks, so this does nothing until the client side has set a book
        // opener.
        ClientHooks.openBook(book, page);
    }

    public static @Nullable ElementFactory element(String tag) {
        return ELEMENTS.get(tag);
    }

    /**
     * The cast holds because registerRecipeDrawer is the only writer to DRAWERS and always pairs
     * RecipeType<R> with RecipeDrawer<R>.
     */
    @SuppressWarnings("unchecked")
    public static <R extends Recipe<?>> @Nullable RecipeDrawer<R> drawer(
            RecipeType<R> type) {
        return (RecipeDrawer<R>) DRAWERS.get(type);
    }
}
