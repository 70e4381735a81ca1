/*
 * Maps items to guide pages so the hold key and the tooltip can tell whether a stack has an entry.
 * rebuild runs after each book reload and builds a fresh map before assigning it to a volatile
 * field, so readers see either the old map or the new one, never a half-filled one. Guidebook
 * stacks bypass the map and resolve to their own book's start page.
 */
package com.vallevan.decayguides.client;

import com.vallevan.decayguides.book.Book;
import com.vallevan.decayguides.book.Books;
import com.vallevan.decayguides.book.Page;
import com.vallevan.decayguides.item.GuidebookItem;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

import org.jetbrains.annotations.Nullable;

/** Item-to-page lookup: built from each book's item index, rebuilt on reload. */
public final class GuideIndex {
    private static volatile Map<Item, Books.PageRef> byItem = Map.of();

    private GuideIndex() {}

    static void rebuild() {
        Map<Item, Books.PageRef> m = new HashMap<>();
        for (Book b : Books.all().values()) {
            for (var e : b.itemIndex().entrySet()) {
                // Entries are dropped when the id names no registered item or the page id is
                // absent from the book. putIfAbsent keeps the first page found, so when several
                // books index the same item, Books.all() iteration order decides which page wins.
                Item item = BuiltInRegistries.ITEM.getOptional(e.getKey()).orElse(null);
                Page p = b.page(e.getValue());
                if (item != null && p != null) m.putIfAbsent(item, new Books.PageRef(b, p));
            }
        }
        byItem = m;
    }

    /** Page for the stack: a guidebook opens its own start page; else the index. */
    public static @Nullable Books.PageRef pageFor(ItemStack stack) {
        if (stack.isEmpty()) return null;
        ResourceLocation book = GuidebookItem.bookOf(stack);
        if (book != null) {
            Book b = Books.get(book);
            // Returns null when the stack names an unloaded book or a book without a start page,
            // so the hold key and hint ignore that guidebook.
            return b == null || b.startPage() == null ? null : new Books.PageRef(b, b.startPage());
        }
        return byItem.get(stack.getItem());
    }

    public static boolean hasPage(ItemStack stack) {
        return pageFor(stack) != null;
    }
}
