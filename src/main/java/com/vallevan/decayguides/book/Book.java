/*
 * Wraps a definition with its pages and structures and builds, once in the constructor, a
 * per-chapter page list and an item-to-page index. Chapter lists are sorted so every query sees
 * one fixed order, and pagesIn, pageForItem and startPage read only these prebuilt maps. Nothing
 * changes after construction: accessors hand out read-only views or fresh lists.
 */
package com.vallevan.decayguides.book;

import com.vallevan.decayguides.structure.Structure;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.minecraft.resources.ResourceLocation;

import org.jetbrains.annotations.Nullable;

/** A book: its definition plus its pages and structures, indexed. */
public final class Book {
    private final BookDefinition definition;
    private final Map<String, Page> pages;            // id -> page
    private final Map<String, Structure> structures;  // name -> structure
    /**
     * Only the first page that lists an item is kept, in the page map's order: if pages a then b
     * both list minecraft:stone, stone maps to a.
     */
    private final Map<ResourceLocation, String> itemIndex = new LinkedHashMap<>(); // item -> page id
    private final Map<String, List<Page>> byChapter = new LinkedHashMap<>();

    public Book(BookDefinition definition, Map<String, Page> pages, Map<String, Structure> structures) {
        this.definition = definition;
        // Copying into a LinkedHashMap keeps the caller's iteration order and cuts the book off
        // from later changes to the caller's map.
        this.pages = Collections.unmodifiableMap(new LinkedHashMap<>(pages));
        this.structures = Collections.unmodifiableMap(new LinkedHashMap<>(structures));

        // Seeding declared chapters first puts them at the front of byChapter in declared order
        // and gives empty chapters a list; a page naming an undeclared chapter gets a list added
        // after them.
        for (Chapter c : definition.chapters()) {
            byChapter.put(c.id(), new ArrayList<>());
        }
        for (Page p : this.pages.values()) {
            byChapter.computeIfAbsent(p.chapterId(), k -> new ArrayList<>()).add(p);
            for (ResourceLocation item : p.header().items()) {
                itemIndex.putIfAbsent(item, p.id());
            }
        }
        // Example: sort -1 comes before sort 0, and two sort-0 pages titled Alpha and Beta go in
        // that order; the id settles any remaining tie.
        Comparator<Page> order = Comparator.comparingInt((Page p) -> p.header().sort())
                .thenComparing(Page::title)
                .thenComparing(Page::id);
        for (List<Page> l : byChapter.values()) {
            l.sort(order);
        }
    }

    public ResourceLocation id() { return definition.id(); }
    public BookDefinition definition() { return definition; }

    @Nullable
    public Page page(String id) { return pages.get(id); }

    public Collection<Page> pages() { return pages.values(); }

    /** Pages in a chapter that are not hidden. */
    public List<Page> pagesIn(String chapterId) {
        List<Page> out = new ArrayList<>();
        for (Page p : byChapter.getOrDefault(chapterId, List.of())) {
            if (!p.header().hidden()) out.add(p);
        }
        return out;
    }

    /** All pages in a chapter, including hidden ones. */
    public List<Page> allPagesIn(String chapterId) {
        // The view is read-only but still backed by the sorted internal list.
        return Collections.unmodifiableList(byChapter.getOrDefault(chapterId, List.of()));
    }

    @Nullable
    public Structure structure(String name) { return structures.get(name); }

    public Set<String> structureNames() { return structures.keySet(); }

    public Map<ResourceLocation, String> itemIndex() { return Collections.unmodifiableMap(itemIndex); }

    @Nullable
    public Page pageForItem(ResourceLocation item) {
        String id = itemIndex.get(item);
        return id == null ? null : pages.get(id);
    }

    @Nullable
    public Page startPage() {
        // Uses the configured start page if it exists, else the first visible page of the earliest
        // declared chapter that has one; hidden pages and undeclared chapters are never picked,
        // and null means no page qualifies.
        if (definition.start() != null) {
            Page p = pages.get(definition.start());
            if (p != null) return p;
        }
        for (Chapter c : definition.chapters()) {
            List<Page> l = pagesIn(c.id());
            if (!l.isEmpty()) return l.get(0);
        }
        return null;
    }
}
