/*
 * Checks the guidebooks of one mod namespace and collects each problem as a one-line message
 * naming the book, the file and usually the line. `check` loads every book through `BookLoader`
 * and keeps the load problems for that namespace. It then runs one `Check` per book of the
 * namespace, and all of them append to the same list. A `Check` first validates `book.json`, then
 * each page's header and node tree, and finally reads `covers` again from the raw JSON. The
 * `validate` overloads turn a non-empty list into an `AssertionError` for use in tests, and
 * `MapSource` provides an in-memory source of files to check.
 */
package com.vallevan.decayguides.validate;

import com.google.gson.JsonParser;
import com.vallevan.decayguides.api.GuidebookApi;
import com.vallevan.decayguides.book.Book;
import com.vallevan.decayguides.book.BookLoader;
import com.vallevan.decayguides.book.BookSource;
import com.vallevan.decayguides.book.ImagePaths;
import com.vallevan.decayguides.book.ModFileSource;
import com.vallevan.decayguides.book.Page;
import com.vallevan.decayguides.book.markdown.Inline;
import com.vallevan.decayguides.book.markdown.Node;
import com.vallevan.decayguides.structure.LayoutParser;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.TreeSet;

import net.minecraft.core.RegistryAccess;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.crafting.RecipeManager;

import org.jetbrains.annotations.Nullable;

/**
 * Walks every book of a mod and reports guidebook problems naming the file, line and tag.
 *
 * <pre>{@code
 * @Test void books() { GuidebookValidator.validate("yourmod"); }
 * }</pre>
 *
 * Checks: the {@code start} page, {@code icon}, {@code recipe item}, the unsupported
 * {@code item_model}; chapters without pages; {@code path} naming a chapter that does not
 * exist and {@code done} naming a missing page or a missing item; tag names and attributes;
 * an item listed on two pages; {@code covers} naming something that is not an item or has no page;
 * structures named by {@code <structure>}, {@code <show-in-world>}, {@code <steps>}, {@code <step>}
 * and {@code done="build:"}; items, values, mobs, key mappings and images named in pages;
 * button and link targets; advancement ids.
 */
public final class GuidebookValidator {
    /** The block tags the library knows. */
    private static final Set<String> TAGS = Set.of("recipe", "structure", "show-in-world", "item",
        "block", "entity", "image", "value", "spacer", "button", "need", "steps", "step",
        "done-when", "if-not");
    /** The tags that may sit inside text. */
    private static final Set<String> INLINE_TAGS = Set.of("item", "value", "key");
    /**
     * The attributes each block tag accepts. Its keys are the same fifteen names as TAGS, so a
     * lookup for a known tag never returns null. An empty set means the tag takes no attributes.
     */
    private static final Map<String, Set<String>> ATTRIBUTES = Map.ofEntries(
        Map.entry("recipe", Set.of("id", "item", "max", "book")),
        Map.entry("structure", Set.of("id", "structure", "sizes", "size", "step", "layers",
            "build-up", "show-in-world", "what-it-takes", "height")),
        Map.entry("show-in-world", Set.of("structure", "id", "size", "step")),
        Map.entry("item", Set.of("id", "count", "have", "view", "height", "spin")),
        Map.entry("block", Set.of("state", "id", "height", "spin")),
        Map.entry("entity", Set.of("id", "height", "spin")),
        Map.entry("image", Set.of("src", "caption", "width", "frames", "fps")),
        Map.entry("value", Set.of("id", "label")),
        Map.entry("spacer", Set.of("height")),
        Map.entry("button", Set.of("page", "link", "label", "primary")),
        Map.entry("need", Set.of("items")),
        Map.entry("steps", Set.of("structure", "size")),
        Map.entry("step", Set.of("n", "title", "done", "structure", "size", "no-view", "height",
            "layers", "show-in-world")),
        Map.entry("done-when", Set.of()),
        Map.entry("if-not", Set.of()));
    /** The attributes each inline tag accepts. */
    private static final Map<String, Set<String>> INLINE_ATTRIBUTES = Map.of(
        "item", Set.of("id", "count"),
        "value", Set.of("id"),
        "key", Set.of("name"));
    /** Attributes that must be numbers. */
    private static final Set<String> NUMBERS = Set.of("max", "count", "height", "width", "frames",
        "size", "step", "n");

    private GuidebookValidator() {}

    /** Throws if any book of {@code modid} has a problem. Call this from the mod's tests. */
    public static void validate(String modid) {
        // With no RecipeManager, recipe ids and recipe results are not looked up; only their
        // syntax and the item ids are checked.
        validate(modid, null);
    }

    /** As {@link #validate(String)}, and {@code recipes!=null} also checks recipes exist. */
    public static void validate(String modid, @Nullable RecipeManager recipes) {
        List<String> problems = check(modid, recipes);
        if (!problems.isEmpty()) {
            // AssertionError makes a test framework report the run as failed; the message lists
            // one problem per indented line after the count.
            throw new AssertionError("The guidebooks of " + modid + " have " + problems.size()
                + " problem(s):\n  " + String.join("\n  ", problems));
        }
    }

    /**
     * Reads the mod's files through ModFileSource; the overload below does the work and returns an
     * empty list when nothing is wrong.
     */
    public static List<String> check(String modid, @Nullable RecipeManager recipes) {
        return check(new ModFileSource(), modid, recipes);
    }

    /** Checks the books of {@code modid} read from {@code source}. */
    public static List<String> check(BookSource source, String modid, @Nullable RecipeManager recipes) {
        List<String> out = new ArrayList<>();
        // Load every book, then keep the load problems of modid's books.
        BookLoader.Result r = BookLoader.load(source, BookLoader.DEFAULT_LANG);
        // The loader reads books of every namespace, so load problems of other mods are dropped
        // here.
        for (BookLoader.Problem p : r.problems()) {
            if (p.book().getNamespace().equals(modid)) out.add(p.toString());
        }
        boolean any = false;
        for (var b : r.books().values()) {
            if (!b.id().getNamespace().equals(modid)) continue;
            any = true;
            // Each Check appends to the shared list out, so problems keep the order of books, then
            // pages, then nodes.
            new Check(b, source, recipes, out).run();
        }
        // The "no book" message is added only when no book of the namespace loaded and there were
        // no load problems either, so a book that failed to load is not reported twice.
        if (!any && out.isEmpty()) out.add(modid + " has no book: nothing under assets/" + modid + "/decayguides/<book>/book.json");
        return out;
    }

    /**
     * Holds the state for checking one book. Its where field prefixes every message and is
     * reassigned as the walk moves from book.json to each page and back.
     */
    private static final class Check {
        private final Book book;
        private final BookSource source;
        private final @Nullable RecipeManager recipes;
        private final List<String> out;
        /**
         * Set to "book.json" or "<page id>.md" before each section so problem() can name the file
         * being checked.
         */
        private String where = "";

        Check(Book book, BookSource source, @Nullable RecipeManager recipes, List<String> out) {
            this.book = book; this.source = source; this.recipes = recipes; this.out = out;
        }

        private void problem(String message) {
            out.add(book.id() + " " + where + ": " + message);
        }

        void run() {
            var def = book.definition();
            where = "book.json";
            // start is optional; only a page id that is given and cannot be resolved is reported.
            if (def.start() != null && book.page(def.start()) == null) {
                problem("\"start\" names the page \"" + def.start() + "\", which doesn't exist");
            }
            if (def.icon() != null && !BuiltInRegistries.ITEM.containsKey(def.icon()))
                problem("\"icon\" " + def.icon() + " is not an item");
            if (def.itemModel() != null)
                problem("\"item_model\" is not supported in this version of the library; remove it (the cover colour is \"color\")");
            var recipe = def.recipe();
            // A recipe that names a tag is not checked against the item registry; only a single
            // item id is.
            if (recipe != null && !recipe.isTag() && !BuiltInRegistries.ITEM.containsKey(recipe.item()))
                problem("\"recipe\" item " + recipe.item() + " is not an item");

            for (var c : def.chapters()) {
                if (c.icon() != null && !BuiltInRegistries.ITEM.containsKey(c.icon()))
                    problem("chapter \"" + c.id() + "\" icon " + c.icon() + " is not an item");
                // A listed chapter with no page files is reported, because it would open empty.
                if (book.allPagesIn(c.id()).isEmpty())
                    problem("chapter \"" + c.id() + "\" has no pages (no files in <book>/en_us/" + c.id() + "/)");
            }
            // Path entries must name a listed chapter, and their done a page or item that exists.
            for (var e : def.path()) {
                // A path entry may name a chapter missing from the chapters list; def.chapter
                // returns null in that case.
                if (def.chapter(e.chapter()) == null)
                    problem("\"path\" names the chapter \"" + e.chapter() + "\", which book.json doesn't list");
                if (e.done() != null) {
                    // substring(5) drops the five-character prefix "page:" (or "item:" below),
                    // leaving the page id or item id.
                    if (e.done().startsWith("page:") && book.page(e.done().substring(5)) == null)
                        problem("\"path\" done \"" + e.done() + "\" names a page that doesn't exist");
                    // An item id that does not parse is looked up as minecraft:air instead of
                    // being parsed.
                    if (e.done().startsWith("item:") && !BuiltInRegistries.ITEM.containsKey(
                            ResourceLocation.tryParse(e.done().substring(5)) == null ? ResourceLocation.withDefaultNamespace("air")
                                : ResourceLocation.parse(e.done().substring(5))))
                        problem("\"path\" done \"" + e.done() + "\" names an item that doesn't exist");
                }
            }

            // Hold-G opens the first page whose items list the item; an item on two pages is reported.
            Map<ResourceLocation, String> itemPages = new HashMap<>();
            // The pages are checked in the order book.pages() gives, and that order decides which
            // page an item is first found on.
            for (Page p : book.pages()) {
                where = p.id() + ".md";
                checkPage(p);
                for (ResourceLocation item : p.header().items()) {
                    // put returns the page that previously held the item. With pages A, B and C
                    // all listing one item, B reports A and C reports B, because the map keeps the
                    // latest page.
                    String other = itemPages.put(item, p.id());
                    // The equals test skips a page that lists the same item twice, so only two
                    // different pages count as a clash.
                    if (other != null && !other.equals(p.id()))
                        problem("items: " + item + " is also on " + other + "; hold-G opens the first one found");
                }
            }
            where = "book.json";
            // Runs after the page loop with where reset, so covers problems are filed under
            // book.json.
            checkCovers();
        }

        // Every item "covers" names (or every item of the namespace, for "all") needs a page.
        private void checkCovers() {
            // covers comes from the raw book.json, so it is read again here instead of being taken
            // from the parsed definition.
            List<String> covers = coversOf();
            for (String s : covers) {
                if (s.equals("all")) {
                    // "all" requires a page for every registered item in the book's own namespace;
                    // items of other namespaces are skipped.
                    for (ResourceLocation id : BuiltInRegistries.ITEM.keySet()) {
                        if (!id.getNamespace().equals(book.id().getNamespace())) continue;
                        if (book.pageForItem(id) == null)
                            problem("\"covers\": all, but the item " + id + " has no page (no page lists it under items:)");
                    }
                } else {
                    // Other entries must parse as an id, name a registered item, and have a page
                    // whose header lists it.
                    ResourceLocation id = ResourceLocation.tryParse(s);
                    if (id == null || !BuiltInRegistries.ITEM.containsKey(id)) {
                        problem("\"covers\" has " + s + ", which is not an item");
                    } else if (book.pageForItem(id) == null) {
                        problem("\"covers\" says " + id + " is covered, but no page lists it under items:");
                    }
                }
            }
        }

        /**
         * Collects the covers strings from book.json, accepting either a JSON array or a single
         * value.
         */
        private List<String> coversOf() {
            List<String> covers = new ArrayList<>();
            // A missing book.json reads as the empty string, which fails as a JSON object inside
            // the try and yields no covers.
            String json = source.readText(book.id().getNamespace(),
                book.id().getPath() + "/book.json").orElse("");
            try {
                var o = JsonParser.parseString(json).getAsJsonObject();
                if (o.has("covers")) {
                    var c = o.get("covers");
                    // Array elements are read with getAsString, so numbers and booleans are kept
                    // as text; an element that is not a primitive throws.
                    if (c.isJsonArray()) for (var e : c.getAsJsonArray()) covers.add(e.getAsString());
                    else covers.add(c.getAsString());
                }
            } catch (RuntimeException ignored) {}
            return covers;
        }

        private void checkPage(Page p) {
            // Every item listed in a page header must be registered, even though run() also
            // records it for the clash check.
            for (ResourceLocation item : p.header().items())
                if (!BuiltInRegistries.ITEM.containsKey(item))
                    problem("items: " + item + " is not an item");
            if (p.header().icon() != null && !BuiltInRegistries.ITEM.containsKey(p.header().icon()))
                problem("icon: " + p.header().icon() + " is not an item");

            // The step count starts at zero for each page and is carried through the whole node
            // tree; it does not affect any check shown here.
            int steps = 0;
            for (Node n : p.body()) steps = node(n, steps, p);
        }

        /** Checks one node; {@code steps} counts the {@code <step>} tags seen so far. */
        private int node(Node n, int steps, Page p) {
            // Headings, paragraphs and list items hold inline text, so their links and inline tags
            // are checked. Callouts and tags are walked below.
            if (n instanceof Node.Heading h) {
                inline(h.text(), h.line());
            } else if (n instanceof Node.Paragraph pa) {
                inline(pa.text(), pa.line());
            } else if (n instanceof Node.ListBlock l) {
                for (Inline i : l.items()) inline(i, l.line());
            } else if (n instanceof Node.Callout c) {
                // Callout children are checked with the same count, so steps nested inside a
                // callout count toward the page total.
                for (Node child : c.children()) steps = node(child, steps, p);
            } else if (n instanceof Node.Tag t) {
                steps = tag(t, steps, p);
            }
            return steps;
        }

        // ── inline: links and <item>/<value>/<key> ───────────────────────────────────────

        private void inline(Inline inline, int line) {
            // Only text spans that carry a link and inline tag spans are examined; plain text is
            // ignored.
            for (var s : inline.spans()) {
                if (s instanceof Inline.Span.Text t && t.link() != null) {
                    link(t.link(), line);
                } else if (s instanceof Inline.Span.InlineTag tag) {
                    if (!INLINE_TAGS.contains(tag.name())) {
                        problem("line " + line + ": <" + tag.name() + "/> can't be used inside text (only item, value and key)");
                        // An inline tag outside item, value and key gets one problem, and its
                        // attributes are not checked.
                        continue;
                    }
                    // INLINE_ATTRIBUTES has the same three keys as INLINE_TAGS, so known is never
                    // null here.
                    attributes(tag.name(), tag.attrs(), INLINE_ATTRIBUTES.get(tag.name()), line);
                    // The branch left after item and value is key, which only needs a name
                    // attribute; its value is not checked against the key mappings.
                    if (tag.name().equals("item")) item(tag.attrs().get("id"), line, "<item>");
                    else if (tag.name().equals("value")) value(tag.attrs().get("id"), line);
                    else if (!tag.attrs().containsKey("name"))
                        problem("line " + line + ": <key/> needs name=\"key.use\" (a key mapping's name)");
                }
            }
        }

        private void link(String link, int line) {
            // Checks a link target by its prefix. page: and item: must resolve, book: must parse,
            // and anything else must be an http or https URL.
            if (link.startsWith("page:")) {
                if (book.page(link.substring(5)) == null)
                    problem("line " + line + ": the link \"" + link + "\" goes to a page that doesn't exist");
            } else if (link.startsWith("item:")) {
                item(link.substring(5), line, "the link");
            } else if (link.startsWith("book:")) {
                String rest = link.substring(5);
                // For "book:mymod:guide#intro", rest is "mymod:guide#intro" and only "mymod:guide"
                // is parsed. The page after # and whether the book exists are not checked.
                int hash = rest.indexOf('#');
                if (ResourceLocation.tryParse(hash < 0 ? rest : rest.substring(0, hash)) == null)
                    problem("line " + line + ": the link \"" + link + "\" is not book:<modid>:<book>[#page]");
            } else if (!link.startsWith("http://") && !link.startsWith("https://")) {
                problem("line " + line + ": the link \"" + link + "\" must start with page:, item:, book:, http:// or https://");
            }
        }

        /**
         * Shared by inline tags, links, <item>, <recipe item> and <need>; what names the source in
         * the message, and a null id gives the "id is missing" text.
         */
        private void item(@Nullable String id, int line, String what) {
            var rl = id == null ? null : ResourceLocation.tryParse(id);
            if (rl == null || !BuiltInRegistries.ITEM.containsKey(rl))
                problem("line " + line + ": " + what + " names " + (id == null ? "no item (id is missing)" : id + ", which is not an item"));
        }

        /**
         * A value id must parse and be registered through GuidebookApi; a missing id prints as
         * null in the message.
         */
        private void value(@Nullable String id, int line) {
            var rl = id == null ? null : ResourceLocation.tryParse(id);
            if (rl == null || GuidebookApi.value(rl) == null)
                problem("line " + line + ": <value id=\"" + id + "\"/> is not registered (GuidebookApi.registerValue)");
        }

        // ── tags ─────────────────────────────────────────────────────────────────────────

        private int tag(Node.Tag t, int steps, Page p) {
            int line = t.line();
            // A name with a colon is an addon tag looked up in GuidebookApi. Only its required
            // attributes are checked, and its children are not walked, so steps inside it are not
            // counted.
            if (t.name().contains(":")) {
                var spec = GuidebookApi.tag(t.name());
                if (spec == null) {
                    problem("line " + line + ": <" + t.name() + "> is not a registered tag (GuidebookApi.registerTag)");
                } else {
                    // A registered tag names the attributes it requires.
                    for (String req : spec.required())
                        if (!t.has(req)) problem("line " + line + ": <" + t.name() + "> needs " + req + "=\"...\"");
                }
                return steps;
            }
            // Unknown tags are reported once, and their attributes and children are skipped.
            if (!TAGS.contains(t.name())) {
                problem("line " + line + ": <" + t.name() + "> is not a tag the library knows");
                return steps;
            }
            // Known tags always have an entry in ATTRIBUTES, so every attribute is checked against
            // that set.
            attributes(t.name(), t.attrs(), ATTRIBUTES.get(t.name()), line);

            switch (t.name()) {
                case "recipe" -> {
                    // Only the first of id, item and book that is present is checked; the others
                    // are ignored.
                    if (t.has("id")) {
                        var id = ResourceLocation.tryParse(t.attr("id"));
                        if (id == null) problem("line " + line + ": <recipe id=\"" + t.attr("id") + "\"/> is not an id");
                        else if (recipes != null && recipes.byKey(id).isEmpty())
                            problem("line " + line + ": there is no recipe " + id);
                    } else if (t.has("item")) {
                        // The item is always checked against the registry, and the recipe search
                        // below needs a RecipeManager.
                        item(t.attr("item"), line, "<recipe item>");
                        // Look for any recipe whose result is this item.
                        if (recipes != null && ResourceLocation.tryParse(t.attr("item")) != null
                                && BuiltInRegistries.ITEM.containsKey(
                                    ResourceLocation.parse(t.attr("item")))) {
                            var it = BuiltInRegistries.ITEM
                                .get(ResourceLocation.parse(t.attr("item")));
                            boolean found = false;
                            // Scans every recipe for one whose result is this item, stopping at
                            // the first match.
                            for (var h : recipes.getRecipes()) {
                                try {
                                    // Results are computed with an empty RegistryAccess; a recipe
                                    // that throws while doing so is skipped and does not stop the
                                    // scan.
                                    var res = h.value().getResultItem(
                                        RegistryAccess.EMPTY);
                                    if (!res.isEmpty() && res.is(it)) { found = true; break; }
                                } catch (RuntimeException ignored) {}
                            }
                            if (!found) problem("line " + line + ": no recipe makes " + t.attr("item"));
                        }
                    } else if (t.has("book")) {
                        var id = ResourceLocation.tryParse(t.attr("book"));
                        if (id == null) problem("line " + line + ": <recipe book=\"" + t.attr("book") + "\"/> is not a book id");
                    } else {
                        problem("line " + line + ": <recipe> needs id=, item= or book=");
                    }
                }
                case "structure", "show-in-world" -> {
                    // id takes precedence over structure; with neither present the blank check
                    // below reports the tag.
                    String id = t.attr("id", t.attr("structure", ""));
                    if (id.isBlank()) {
                        problem("line " + line + ": <" + t.name() + "> needs id=\"<structure name or modid:provider>\"");
                    } else {
                        structure(id, t, line);
                    }
                }
                case "item" -> item(t.attr("id"), line, "<item>");
                case "block" -> {
                    // The state attribute is used, falling back to id. LayoutParser's
                    // IllegalArgumentException message becomes the problem text.
                    try { LayoutParser.parseState(t.attr("state", t.attr("id", "")), line); }
                    catch (IllegalArgumentException ex) { problem("<block>: " + ex.getMessage()); }
                }
                case "entity" -> {
                    var id = ResourceLocation.tryParse(t.attr("id", ""));
                    // The id must parse and be registered as an entity type.
                    if (id == null || !BuiltInRegistries.ENTITY_TYPE.containsKey(id))
                        problem("line " + line + ": <entity id=\"" + t.attr("id", "") + "\"/> is not a mob");
                }
                case "image" -> {
                    String src = t.attr("src", "");
                    if (src.isBlank()) problem("line " + line + ": <image> needs src=\"images/name.png\"");
                    else {
                        // ImagePaths resolves src relative to the book. A null result leaves
                        // exists false, so the image is reported as missing.
                        var rl = ImagePaths.resolve(book.id(), src);
                        boolean exists = false;
                        if (rl != null) {
                            // Only paths inside the book's decayguides folder are looked up in the source.
                            String prefix = "decayguides/";
                            // A resolved path such as decayguides/X is looked up in the source as
                            // X. Paths outside that folder are accepted without a lookup.
                            if (rl.getPath().startsWith(prefix))
                                exists = source.exists(rl.getNamespace(), rl.getPath().substring(prefix.length()));
                            else exists = true; // other paths are not checked
                        }
                        if (!exists)
                            problem("line " + line + ": <image src=\"" + src + "\"/>: no such file under assets/"
                                + book.id().getNamespace() + "/decayguides/" + book.id().getPath() + "/");
                    }
                    // Runs even when src is blank; when frames is absent it defaults to 1 and
                    // passes.
                    if (t.intAttr("frames", 1) < 1) problem("line " + line + ": <image frames> must be 1 or more");
                }
                case "value" -> value(t.attr("id"), line);
                case "button" -> {
                    if (t.has("page")) {
                        // A button page must exist; a link is checked by the same rules as text
                        // links, and page takes precedence over link.
                        if (book.page(t.attr("page")) == null)
                            problem("line " + line + ": <button page=\"" + t.attr("page") + "\"/> goes to a page that doesn't exist");
                    } else if (t.has("link")) link(t.attr("link"), line);
                    else problem("line " + line + ": <button> needs page= or link=");
                }
                case "need" -> need(t, line);
                case "steps" -> {
                    if (t.has("structure")) structure(t.attr("structure"), t, line);
                    // Step tags are usually nested here, so the children are walked with the
                    // running count.
                    for (Node n : t.children()) steps = node(n, steps, p);
                }
                case "step" -> {
                    // The count rises before the children are walked, so a step's nested steps are
                    // numbered after it.
                    steps++;
                    if (!t.has("title") || t.attr("title").isBlank())
                        problem("line " + line + ": <step> needs title=\"what to do\"");
                    String done = t.attr("done");
                    // manual, items, advancement: and build: are built in; any other non-blank
                    // done must be registered with GuidebookApi. An absent or blank done passes.
                    if (done != null && !done.isBlank() && !done.equals("manual") && !done.equals("items")
                            && !done.startsWith("advancement:") && !done.startsWith("build:")
                            && GuidebookApi.stepCondition(done) == null)
                        problem("line " + line + ": <step done=\"" + done + "\"> is not a registered step condition");
                    // substring(12) drops the twelve-character prefix "advancement:"; only the id
                    // syntax is checked, not whether the advancement exists.
                    if (done != null && done.startsWith("advancement:") && ResourceLocation.tryParse(done.substring(12)) == null)
                        problem("line " + line + ": <step done=\"" + done + "\"> is not advancement:<modid>:<name>");
                    // done="build:<id>" must name a structure that builds.
                    if (done != null && done.startsWith("build:"))
                        structure(done.substring(6), t, line);
                    // A step can name a structure both through done="build:..." and through
                    // structure=, and each is checked on its own.
                    if (t.has("structure")) structure(t.attr("structure"), t, line);
                    for (Node n : t.children()) steps = node(n, steps, p);
                }
                // These wrap other nodes and take no attributes, so only their children are
                // checked.
                case "done-when", "if-not" -> {
                    for (Node n : t.children()) steps = node(n, steps, p);
                }
                // spacer has nothing to check beyond its height attribute, and default cannot be
                // reached because unknown names returned above.
                case "spacer" -> {}
                default -> {}
            }
            return steps;
        }

        /** Reports unknown attributes and attributes that must be numbers but are not. */
        private void attributes(String tag, Map<String, String> attrs, @Nullable Set<String> known, int line) {
            for (var a : attrs.entrySet()) {
                // A null known set accepts every attribute name; unknown attributes skip the
                // number check because of continue.
                if (known != null && !known.contains(a.getKey())) {
                    problem("line " + line + ": <" + tag + "> has no attribute \"" + a.getKey() + "\""
                        + (known.isEmpty() ? " (it takes none)"
                            : " (it takes " + String.join(", ", new TreeSet<>(known)) + ")"));
                    continue;
                }
                // Whole numbers may be signed and padded: " -3 " passes, while "3.5" and "3px"
                // fail.
                if (NUMBERS.contains(a.getKey()) && !a.getValue().trim().matches("-?\\d+"))
                    problem("line " + line + ": <" + tag + " " + a.getKey() + "=\"" + a.getValue() + "\"> must be a whole number");
            }
            // sizes is split on commas and spaces, so "1, 3 5" gives 1, 3 and 5; empty pieces are
            // skipped and minus signs are rejected.
            if (attrs.containsKey("sizes"))
                for (String s : attrs.get("sizes").split("[, ]+"))
                    if (!s.isBlank() && !s.matches("\\d+"))
                        problem("line " + line + ": <" + tag + " sizes=\"" + attrs.get("sizes") + "\"> must be whole numbers separated by commas");
            // fps accepts "12" or "12.5" but not a leading dot, a sign or an exponent.
            if (attrs.containsKey("fps") && !attrs.get("fps").trim().matches("\\d+(\\.\\d+)?"))
                problem("line " + line + ": <" + tag + " fps=\"" + attrs.get("fps") + "\"> must be a number");
        }

        /** Checks that {@code id} names a structure of the book or a registered provider that builds every size. */
        private void structure(String id, Node.Tag t, int line) {
            // A structure of the book itself wins. Otherwise only an id with a colon can name a
            // provider, and an id without one goes straight to the "no build" problem.
            if (book.structure(id) != null) return;
            if (id.contains(":")) {
                var rl = ResourceLocation.tryParse(id);
                var p = rl == null ? null : GuidebookApi.structure(rl);
                if (p != null) {
                    // Build every declared size (or size 0 if none) and report empty builds.
                    try {
                        // A provider with no declared sizes is built once at size 0. Each size
                        // that builds null or empty is reported.
                        for (var size : p.sizes().isEmpty() ? List.of(0) : p.sizes()) {
                            if (p.build(size) == null || p.build(size).isEmpty())
                                problem("line " + line + ": the structure provider " + id
                                    + " gives an empty build for size " + size);
                        }
                    } catch (RuntimeException ex) {
                        // An exception stops the build loop, so sizes after the failing one are
                        // not tried.
                        problem("line " + line + ": the structure provider " + id + " failed: " + ex);
                    }
                    return;
                }
            }
            // Reached when the id is neither a book structure nor a registered provider, including
            // ids that fail to parse.
            problem("line " + line + ": no build named \"" + id + "\" (no <book>/structures/" + id
                + ".nbt or .layout, and no provider registered under that id)");
        }

        /** Items of a {@code <need>}: the item id then the count, from {@code items=} or the lines inside. */
        private void need(Node.Tag t, int line) {
            // Collects "id count" strings from both the items attribute and the list or paragraph
            // lines inside the tag.
            List<String> entries = new ArrayList<>();
            String items = t.attr("items");
            // In items="minecraft:iron_block*9, minecraft:gold_ingot", * becomes a space, giving
            // "minecraft:iron_block 9" and "minecraft:gold_ingot".
            if (items != null) for (String s : items.split(",")) if (!s.isBlank()) entries.add(s.trim().replace('*', ' '));
            for (Node n : t.children()) {
                // Each list item and each paragraph inside the tag is one entry, taken as plain
                // text.
                if (n instanceof Node.ListBlock l) for (Inline i : l.items()) entries.add(i.plainText().trim());
                else if (n instanceof Node.Paragraph pa) entries.add(pa.text().plainText().trim());
            }
            if (entries.isEmpty()) problem("line " + line + ": <need> lists nothing (write - minecraft:iron_block 9 lines inside it)");
            for (String e : entries) {
                // The first word is checked as an item and the second, if present, as the count;
                // further words are ignored.
                String[] parts = e.split("\\s+");
                item(parts[0], line, "<need>");
                // The count may carry an x on either side: "9x" and "X9" both reduce to 9, while
                // "nine" is reported.
                if (parts.length > 1 && !parts[1].toLowerCase().replace("x", "").matches("\\d+"))
                    problem("line " + line + ": <need> \"" + e + "\" should be the item id then the count");
            }
        }
    }

    /** An in-memory {@link BookSource} holding the files of one namespace. */
    public static final class MapSource implements BookSource {
        private final String namespace;
        /**
         * Files are keyed by their path inside the namespace, and text is stored as UTF-8 bytes.
         */
        private final Map<String, byte[]> files = new HashMap<>();
        public MapSource(String namespace) { this.namespace = namespace; }
        /**
         * put and remove return this so a test can chain calls when building a source.
         */
        public MapSource put(String path, String text) { files.put(path, text.getBytes(StandardCharsets.UTF_8)); return this; }
        public MapSource put(String path, byte[] bytes) { files.put(path, bytes); return this; }
        public MapSource remove(String path) { files.remove(path); return this; }
        @Override public Set<String> namespaces() { return Set.of(namespace); }
        /**
         * Returns a new set of the current paths, and an empty set for any other namespace.
         */
        @Override public Set<String> list(String ns) { return ns.equals(namespace) ? new HashSet<>(files.keySet()) : Set.of(); }
        @Override public Optional<byte[]> read(String ns, String path) {
            // A path not stored reads as empty, as does every path of another namespace.
            return ns.equals(namespace) ? Optional.ofNullable(files.get(path)) : Optional.empty();
        }
    }
}
