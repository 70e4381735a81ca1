/*
 * Loads every book during a resource reload: prepare reads them through the reload's resource
 * manager in the client's selected language, then apply publishes the result and rebuilds the
 * item-to-page index.
 */
package com.vallevan.decayguides.client;

import com.vallevan.decayguides.book.BookLoader;
import com.vallevan.decayguides.book.Books;
import com.vallevan.decayguides.book.ResourceManagerSource;

import net.minecraft.client.Minecraft;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.server.packs.resources.SimplePreparableReloadListener;
import net.minecraft.util.profiling.ProfilerFiller;

/** Client reload listener that loads all books off the UI thread. */
public final class ClientBooks extends SimplePreparableReloadListener<BookLoader.Result> {

    @Override
    protected BookLoader.Result prepare(ResourceManager manager, ProfilerFiller profiler) {
        // When no language is selected, loading falls back to en_us.
        String lang = Minecraft.getInstance().getLanguageManager().getSelected();
        return BookLoader.load(new ResourceManagerSource(manager),
                lang == null ? "en_us" : lang);
    }

    @Override
    protected void apply(BookLoader.Result result, ResourceManager manager, ProfilerFiller profiler) {
        Books.set(result);
        // Must run after Books.set, because the rebuild iterates the books that set just
        // published.
        GuideIndex.rebuild();
    }
}
