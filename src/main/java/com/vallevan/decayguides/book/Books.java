package com.vallevan.decayguides.book;

import com.vallevan.decayguides.DecayGuides;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;

import org.jetbrains.annotations.Nullable;

/**
 * All loaded guidebooks, keyed by their full {@code namespace:book} id.
 */
public final class Books {

    /**
     * Both fields are volatile and replaced whole by set(). A reader sees either the old books or
     * the new ones, never a mix.
     */
    private static volatile Map<ResourceLocation, Book> books = Map.of();
    private static volatile List<BookLoader.Problem> problems = List.of();

    private Books() {
    }

    public static void set(BookLoader.Result result) {
        // Copied, so later changes to the result's map or list don't show here.
        books = Collections.unmodifiableMap(new LinkedHashMap<>(result.books()));
        problems = List.copyOf(result.problems());
        for (BookLoader.Problem p : result.problems()) {
            DecayGuides.LOG.warn("Guidebook problem: {}", p);
        }
        DecayGuides.LOG.info("Loaded {} guidebook(s): {}", books.size(), books.keySet());
    }

    /** Loads straight out of the mod files. */
    public static void loadFromModFiles() {
        set(BookLoader.load(new ModFileSource(), BookLoader.DEFAULT_LANG));
    }

    public static Map<ResourceLocation, Book> all() {
        return books;
    }

    public static List<BookLoader.Problem> problems() {
        return problems;
    }

    public static @Nullable Book get(@Nullable ResourceLocation id) {
        // A null id gives null rather than a lookup.
        return id == null ? null : books.get(id);
    }

    /**
     * The page that an item points at: the first book, in the order of {@link #all()}, with a page
     * listing that item.
     */
    public static @Nullable PageRef pageFor(ResourceLocation item) {
        // Iterates in load order (sorted namespace, then path), so which book wins for an item is
        // deterministic.
        for (Book b : books.values()) {
            Page p = b.pageForItem(item);
            if (p != null) return new PageRef(b, p);
        }
        return null;
    }

    public record PageRef(Book book, Page page) {
    }
}
