/*
 * Builds every guidebook a BookSource offers: load finds each namespace's <book>/book.json, and
 * loadBook reads that definition, its pages and its structure previews into a Book. Pages are
 * parsed by parsePage, first in en_us and then in the requested language over the same map, so a
 * translated page replaces the English one with the same chapter/page key. Every failure becomes a
 * Problem in a shared list, and loading moves on to the next file or book. Namespaces and paths
 * are walked in sorted order, so the order of books, pages and duplicate reports does not depend
 * on the source's set order.
 */
package com.vallevan.decayguides.book;

import com.vallevan.decayguides.book.markdown.MarkdownParser;
import com.vallevan.decayguides.book.markdown.Node;
import com.vallevan.decayguides.book.markdown.PageParseException;
import com.vallevan.decayguides.structure.Structure;
import com.vallevan.decayguides.structure.StructureLoader;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeSet;

import net.minecraft.resources.ResourceLocation;

/**
 * Turns {@code decayguides/<book>/} folders in a {@link BookSource} into {@link Book}s, collecting
 * every problem it finds (broken headers, pages outside a real chapter, malformed .layout files)
 * instead of throwing — one bad page must never take the whole book down.
 */
public final class BookLoader {

    /** The language {@code en_us} packs use, and the fallback for any other language. */
    public static final String DEFAULT_LANG = "en_us";

    /** A problem worth telling a pack author about, with enough context to find it. */
    public record Problem(ResourceLocation book, String file, String message) {
        /**
         * Prints as the book id, the path relative to decayguides/, then the message, one problem
         * per log line.
         */
        @Override public String toString() {
            return book + " " + file + ": " + message;
        }
    }

    /**
     * Books are in load order: namespaces sorted, then book folders sorted within each namespace;
     * problems are in the order they were found.
     */
    public record Result(Map<ResourceLocation, Book> books, List<Problem> problems) {
    }

    private BookLoader() {
    }

    /**
     * Never throws for bad pack content: a failure inside one book is caught and recorded, and the
     * remaining books still load.
     */
    public static Result load(BookSource source, String lang) {
        Map<ResourceLocation, Book> books = new LinkedHashMap<>();
        List<Problem> problems = new ArrayList<>();

        // The TreeSet copies fix a sorted, repeatable order whatever set the source returns.
        for (String ns : new TreeSet<>(source.namespaces())) {
            for (String path : new TreeSet<>(source.list(ns))) {
                // <book>/book.json — exactly one folder deep
                if (!path.endsWith("/book.json") || path.indexOf('/') != path.lastIndexOf('/')) continue;

                // For "guide/book.json" the book folder is "guide", so the id becomes <ns>:guide.
                String bookName = path.substring(0, path.indexOf('/'));
                // tryBuild gives null instead of throwing when the folder name is not a valid id
                // path, such as one with upper-case letters.
                ResourceLocation id = ResourceLocation.tryBuild(ns, bookName);
                if (id == null) {
                    // The bad folder name can't be an id, so the problem is filed under
                    // <ns>:unknown and the real path is kept in the file field.
                    problems.add(new Problem(ResourceLocation.fromNamespaceAndPath(ns, "unknown"), path,
                            "the book folder \"" + bookName + "\" must be lower-case letters, digits, _ or -"));
                    continue;
                }

                Book book;
                try {
                    // Null means loadBook has already recorded why, so nothing more is added here.
                    book = loadBook(source, ns, bookName, id, lang, problems);
                } catch (RuntimeException e) {
                    // One broken book must never lose the books that are fine.
                    problems.add(new Problem(id, path, "can't be loaded: " + e));
                    continue;
                }
                if (book != null) books.put(id, book);
            }
        }
        return new Result(books, problems);
    }

    /** Argument and parse errors give their own message; anything else gets its full report. */
    private static String message(RuntimeException e) {
        // A null message falls through to the full exception text, so the author never sees a bare
        // "null".
        if ((e instanceof IllegalArgumentException || e instanceof PageParseException) && e.getMessage() != null) {
            return e.getMessage();
        }
        return "unexpected error: " + e;
    }

    private static Book loadBook(BookSource source, String ns, String folder, ResourceLocation id, String lang,
                                 List<Problem> problems) {
        // A book.json that is listed but can't be read drops the whole book, since pages and
        // chapters can't be checked without it.
        String json = source.readText(ns, folder + "/book.json").orElse(null);
        if (json == null) {
            problems.add(new Problem(id, folder + "/book.json", "can't be read"));
            return null;
        }
        BookDefinition def;
        try {
            // The parsed definition supplies the chapter ids that loadPages checks each page
            // folder against.
            def = BookDefinition.parse(id, json);
        } catch (RuntimeException e) {
            problems.add(new Problem(id, folder + "/book.json", message(e)));
            return null;
        }

        // English is the floor; the active language overlays it.
        Map<String, Page> pages = new LinkedHashMap<>();
        // en_us is always loaded first, and the active language only replaces or adds pages. A
        // page that fails to parse in the active language leaves the English one in place. A
        // replaced key keeps its English position in the LinkedHashMap, while pages only the
        // active language has are added at the end.
        loadPages(source, ns, folder, def, DEFAULT_LANG, pages, problems);
        if (!lang.equals(DEFAULT_LANG)) loadPages(source, ns, folder, def, lang, pages, problems);

        // Previews are keyed by file name without its extension, as found directly in
        // <book>/structures/.
        Map<String, Structure> structures = new LinkedHashMap<>();
        String sdir = folder + "/structures/";
        for (String path : new TreeSet<>(source.list(ns))) {
            // A slash after the structures/ prefix means a subfolder, and those files are skipped.
            if (!path.startsWith(sdir) || path.indexOf('/', sdir.length()) >= 0) continue;
            String file = path.substring(sdir.length());
            if (!file.endsWith(".nbt") && !file.endsWith(".layout")) continue;
            // "main.layout" and "main.nbt" both give the name "main".
            String name = file.substring(0, file.lastIndexOf('.'));

            byte[] bytes = source.read(ns, path).orElse(null);
            if (bytes == null) {
                problems.add(new Problem(id, path, "can't be read"));
                continue;
            }
            try {
                Structure s = StructureLoader.load(ResourceLocation.fromNamespaceAndPath(ns, folder + "/" + name), file, bytes);
                // An empty build is rejected before the duplicate check. So if main.layout has no
                // blocks, main.nbt can still be kept under that name.
                if (s.isEmpty()) {
                    problems.add(new Problem(id, path, "the build has no blocks"));
                    continue;
                }
                // Paths are sorted, and "main.layout" comes before "main.nbt", so when both load
                // the .layout is kept and the .nbt is reported.
                if (structures.containsKey(name)) {
                    // One preview per name, please — "main.nbt" and "main.layout" can't both win.
                    problems.add(new Problem(id, path, "there is both a .nbt and a .layout named " + name + "; keep one"));
                    continue;
                }
                structures.put(name, s);
            } catch (RuntimeException e) {
                problems.add(new Problem(id, path, message(e)));
            }
        }

        return new Book(def, pages, structures);
    }

    private static void loadPages(BookSource source, String ns, String folder, BookDefinition def, String lang,
                                  Map<String, Page> pages, List<Problem> problems) {
        // Pages for lang are read from <book>/<lang>/, e.g. "guide/en_us/".
        String dir = folder + "/" + lang + "/";
        for (String path : new TreeSet<>(source.list(ns))) {
            if (!path.startsWith(dir) || !path.endsWith(".md")) continue;
            // Cuts the folder prefix and the 3-character ".md": "guide/en_us/start/intro.md" gives
            // "start/intro".
            String rel = path.substring(dir.length(), path.length() - 3); // "chapter/page"
            int slash = rel.indexOf('/');
            // slash is -1 for "intro" (no chapter folder) and 0 for a leading slash. A second
            // slash means nested folders. All three are rejected.
            if (slash <= 0 || rel.indexOf('/', slash + 1) >= 0) {
                problems.add(new Problem(def.id(), path, "pages go in <book>/" + lang + "/<chapter>/<page>.md, one folder deep"));
                continue;
            }
            String chapter = rel.substring(0, slash);
            String name = rel.substring(slash + 1);
            // Only the page name is checked here; an unknown chapter folder is caught by the next
            // check against book.json.
            if (!name.matches("[a-z0-9_\\-]+")) {
                problems.add(new Problem(def.id(), path, "the page file name must be lower-case letters, digits, _ or -"));
                continue;
            }
            if (def.chapter(chapter) == null) {
                problems.add(new Problem(def.id(), path, "it is in the folder \"" + chapter + "\" but book.json has no chapter with that id"));
                continue;
            }
            String text = source.readText(ns, path).orElse(null);
            if (text == null) {
                problems.add(new Problem(def.id(), path, "can't be read"));
                continue;
            }
            try {
                // The key is the language-free "chapter/page", so the second loadPages pass
                // overwrites the English entry with the same key.
                pages.put(rel, parsePage(def.id(), rel, lang, text));
            } catch (RuntimeException e) {
                problems.add(new Problem(def.id(), path, message(e)));
            }
        }
    }

    /**
     * Throws IllegalArgumentException with a message meant for the pack author, and message()
     * passes that text through unchanged into the Problem.
     */
    public static Page parsePage(ResourceLocation bookId, String pageId, String lang, String text) {
        MarkdownParser.Parsed parsed = MarkdownParser.parse(text);
        Map<String, String> h = parsed.header();

        // A missing or blank title line fails the page, because every page needs a visible name.
        String title = h.getOrDefault("title", "").trim();
        if (title.isEmpty()) throw new IllegalArgumentException("the header needs a \"title:\" line (between the --- lines at the top)");

        ResourceLocation icon = null;
        // A blank icon line counts as no icon, not as an error.
        if (h.containsKey("icon") && !h.get("icon").isBlank()) {
            icon = ResourceLocation.tryParse(h.get("icon").trim());
            if (icon == null) throw new IllegalArgumentException("the header's icon \"" + h.get("icon") + "\" is not an item id like minecraft:beacon");
        }

        // Pages with no sort line get 100.
        int sort = 100;
        if (h.containsKey("sort")) {
            try {
                sort = Integer.parseInt(h.get("sort").trim());
            } catch (NumberFormatException e) {
                throw new IllegalArgumentException("the header's sort \"" + h.get("sort") + "\" is not a whole number");
            }
        }

        // `items` takes a list of item ids, optionally in [ ], separated by commas or spaces.
        List<ResourceLocation> items = new ArrayList<>();
        if (h.containsKey("items")) {
            String raw = h.get("items").trim();
            // Only one pair of outer brackets is removed: "[minecraft:stone, minecraft:dirt]"
            // becomes "minecraft:stone, minecraft:dirt".
            if (raw.startsWith("[") && raw.endsWith("]")) raw = raw.substring(1, raw.length() - 1);
            // Commas and whitespace both split the list, so the example gives two ids. A leading
            // separator leaves an empty first piece, which the blank check skips.
            for (String s : raw.split("[,\\s]+")) {
                if (s.isBlank()) continue;
                ResourceLocation rl = ResourceLocation.tryParse(s.trim());
                if (rl == null) throw new IllegalArgumentException("the header's items has \"" + s + "\", not an item id like minecraft:beacon");
                items.add(rl);
            }
        }

        ResourceLocation advancement = null;
        if (h.containsKey("advancement") && !h.get("advancement").isBlank()) {
            advancement = ResourceLocation.tryParse(h.get("advancement").trim());
            if (advancement == null) throw new IllegalArgumentException("the header's advancement \"" + h.get("advancement") + "\" is not an id");
        }

        // A bare "hidden:" line or "true" in any case hides the page; "false" or any other word
        // leaves it shown.
        boolean hidden = h.containsKey("hidden") && (h.get("hidden").isBlank() || h.get("hidden").trim().equalsIgnoreCase("true"));

        // Reject keys the parser ignored — a mistyped "tittle:" would otherwise vanish silently.
        for (String key : h.keySet()) {
            // "id" and "chapter" are accepted here as well as the six header fields read above,
            // even though this method does not read them. The check runs after those fields, so a
            // bad value in a known field is reported first.
            if (!List.of("title", "icon", "sort", "items", "advancement", "hidden", "id", "chapter").contains(key)) {
                throw new IllegalArgumentException("the header has an unknown line \"" + key + ":\" (known: title, icon, sort, items, advancement, hidden)");
            }
        }

        PageHeader header = new PageHeader(title, icon, sort, items, advancement, hidden);

        // Locale.ROOT keeps lower-casing the same whatever the player's system locale, so search
        // matching does not change with it.
        String search = (title + " " + Node.plainText(parsed.body()))
                .toLowerCase(Locale.ROOT);
        return new Page(bookId, pageId, header, parsed.body(), search, lang);
    }
}
