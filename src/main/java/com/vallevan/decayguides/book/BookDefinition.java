/*
 * Turns a book.json string into an immutable record, checking each field as it is read and failing
 * with an IllegalArgumentException whose message names the field. parse is the entry point:
 * parseChecked reads the object top to bottom, using rl for ids and parseColor for colours, and
 * parse converts any other runtime failure from Gson into the same exception type. Unset optional
 * fields become null, or -1 for tint.
 */
package com.vallevan.decayguides.book;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonSyntaxException;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.GsonHelper;

import org.jetbrains.annotations.Nullable;

/**
 * Typed view of a book's book.json. Ids are kept as parsed; nothing is resolved against the registries here.
 */
public record BookDefinition(
        ResourceLocation id,
        String title,
        List<String> intro,
        int color,              // RGB
        @Nullable String style, // paper | panel | terminal, null when unset
        int tint,               // RGB, -1 for none
        @Nullable ResourceLocation icon,
        boolean gift,
        @Nullable BookRecipe recipe,
        @Nullable String start, // page id to open on first read
        List<Chapter> chapters,
        List<PathEntry> path,
        @Nullable ResourceLocation itemModel) {

    /** The accepted values of "style". */
    public static final List<String> STYLES = List.of("paper", "panel", "terminal");

    /**
     * List.copyOf makes the lists unmodifiable and detached from the caller's lists, and it throws
     * NullPointerException on a null list or a null element.
     */
    public BookDefinition {
        intro = List.copyOf(intro);
        chapters = List.copyOf(chapters);
        path = List.copyOf(path);
    }

    /**
     * Linear search returning the first match; parse rejects duplicate chapter ids, so a parsed
     * definition has at most one match.
     */
    @Nullable
    public Chapter chapter(String id) {
        for (Chapter c : chapters) if (c.id().equals(id)) return c;
        return null;
    }

    /**
     * Parse a book.json. Throws IllegalArgumentException with a readable message on any invalid value.
     */
    public static BookDefinition parse(ResourceLocation id, String json) {
        // any other runtime failure (a wrong shape, a bad value) is rethrown as IAE
        try {
            // Callers therefore only need to catch IllegalArgumentException, whatever went wrong
            // inside.
            return parseChecked(id, json);
        } catch (IllegalArgumentException e) {
            // This clause must come first: without it our own exceptions would fall into the
            // RuntimeException clause and gain a second "book.json: " prefix.
            throw e; // ours already: keep the message
        } catch (RuntimeException e) { // IllegalState (got a string, expected an object), cast and the like
            // Some runtime exceptions carry no message, so their toString stands in to keep the
            // text readable.
            throw new IllegalArgumentException("book.json: "
                    + (e.getMessage() == null ? e.toString() : e.getMessage()));
        }
    }

    private static BookDefinition parseChecked(ResourceLocation id, String json) {
        JsonObject o;
        try {
            // A top-level value that is not an object makes getAsJsonObject throw
            // IllegalStateException, which is reported here as invalid JSON.
            o = JsonParser.parseString(json).getAsJsonObject();
        } catch (JsonSyntaxException | IllegalStateException e) {
            throw new IllegalArgumentException("book.json is not valid JSON: " + e.getMessage());
        }

        // A missing title defaults to the empty string, so both a missing and a whitespace-only
        // title fail the blank check.
        String title = GsonHelper.getAsString(o, "title", "");
        if (title.isBlank()) throw new IllegalArgumentException("book.json needs a \"title\"");

        // "intro" takes a string or an array of strings: at most three.
        List<String> intro = new ArrayList<>();
        // A lone string becomes a one-line intro; an array element that is not a primitive makes
        // getAsString throw, and parse rewraps that.
        if (o.has("intro")) {
            var in = o.get("intro");
            if (in.isJsonArray()) {
                for (var e : in.getAsJsonArray()) intro.add(e.getAsString());
            } else {
                intro.add(in.getAsString());
            }
        }
        // The limit is checked after collecting, so four lines are rejected with the count 4 in
        // the message.
        if (intro.size() > 3) {
            throw new IllegalArgumentException("book.json \"intro\" has " + intro.size()
                    + " lines; three at most");
        }

        // The default "#8B5A2B" parses to 0x8B5A2B.
        int color = parseColor(GsonHelper.getAsString(o, "color", "#8B5A2B"), "color");

        // "style" must be one of STYLES; "tint" is an optional colour.
        String style = o.has("style") ? GsonHelper.getAsString(o, "style").toLowerCase(Locale.ROOT) : null;
        // The value is lower-cased first, so "Paper" is accepted and stored as "paper".
        if (style != null && !STYLES.contains(style)) {
            throw new IllegalArgumentException("book.json \"style\" is \"" + style
                    + "\"; it must be one of " + STYLES);
        }
        // -1 is a safe marker for no tint because parseColor yields at most 0xFFFFFF, which is
        // 16777215 and never negative.
        int tint = o.has("tint") ? parseColor(GsonHelper.getAsString(o, "tint"), "tint") : -1;

        ResourceLocation icon = o.has("icon") ? rl(GsonHelper.getAsString(o, "icon"), "icon") : null;
        // Books are gifted unless "gift" is explicitly false.
        boolean gift = GsonHelper.getAsBoolean(o, "gift", true);

        BookRecipe recipe = null;
        // An explicit JSON null is treated like an absent key: no recipe.
        if (o.has("recipe") && !o.get("recipe").isJsonNull()) {
            var r = o.get("recipe");
            // false means no recipe; true is rejected.
            if (r.isJsonPrimitive() && r.getAsJsonPrimitive().isBoolean()) {
                // false leaves recipe null, the same as leaving the key out.
                if (r.getAsBoolean()) throw new IllegalArgumentException(
                        "book.json \"recipe\": true says nothing; give an item id, {\"item\": ...}, {\"tag\": ...} or false");
            } else if (r.isJsonPrimitive()) {
                // the shorthand: an item id, or "#id" for a tag
                String s = r.getAsString();
                // "#minecraft:planks" becomes BookRecipe(null, minecraft:planks), a tag;
                // "minecraft:book" becomes BookRecipe(minecraft:book, null), an item.
                recipe = s.startsWith("#")
                        ? new BookRecipe(null, rl(s.substring(1), "recipe"))
                        : new BookRecipe(rl(s, "recipe"), null);
            } else if (r.isJsonObject()) {
                JsonObject ro = r.getAsJsonObject();
                // When both "item" and "tag" are given, "item" wins and "tag" is ignored.
                if (ro.has("item"))
                    recipe = new BookRecipe(rl(GsonHelper.getAsString(ro, "item"), "recipe.item"), null);
                else if (ro.has("tag"))
                    recipe = new BookRecipe(null, rl(GsonHelper.getAsString(ro, "tag"), "recipe.tag"));
                else throw new IllegalArgumentException("book.json \"recipe\" needs \"item\" or \"tag\"");
            } else {
                // Reached for arrays, the only other JSON shape left.
                throw new IllegalArgumentException(
                        "book.json \"recipe\" must be an item id, {\"item\": ...}, {\"tag\": ...} or false");
            }
        }

        // The start id is not checked against the pages here; Book.startPage falls back to the
        // first visible page when it does not resolve.
        String start = o.has("start") ? GsonHelper.getAsString(o, "start") : null;

        List<Chapter> chapters = new ArrayList<>();
        if (o.has("chapters")) {
            // A "chapters" value that is not an array makes GsonHelper throw, and parse rewraps
            // that as IllegalArgumentException.
            JsonArray arr = GsonHelper.getAsJsonArray(o, "chapters");
            for (JsonElement e : arr) {
                if (!e.isJsonObject()) throw new IllegalArgumentException(
                        "book.json \"chapters\" entries must be objects with \"id\" and \"title\"");
                JsonObject c = e.getAsJsonObject();
                String cid = GsonHelper.getAsString(c, "id", "");
                // A missing id defaults to the empty string, which fails the regex because it
                // needs at least one character; "Mining" fails on the capital M.
                if (!cid.matches("[a-z0-9_\\-]+")) throw new IllegalArgumentException(
                        "book.json chapter id \"" + cid + "\" must be lower-case letters, digits, _ or -");
                // Each id is compared with every earlier one, so a repeated id is caught whatever
                // its position.
                for (Chapter prev : chapters) {
                    if (prev.id().equals(cid)) throw new IllegalArgumentException(
                            "book.json lists chapter \"" + cid + "\" twice");
                }
                String ctitle = GsonHelper.getAsString(c, "title", "");
                if (ctitle.isBlank()) throw new IllegalArgumentException(
                        "book.json chapter \"" + cid + "\" needs a \"title\"");
                // The field label carries the chapter id so an error points at the right chapter.
                ResourceLocation cicon = c.has("icon")
                        ? rl(GsonHelper.getAsString(c, "icon"), "chapter " + cid + " icon") : null;
                chapters.add(new Chapter(cid, ctitle, cicon, GsonHelper.getAsString(c, "blurb", "")));
            }
        }
        // This also fires when "chapters" is absent or an empty array, since the list then stays
        // empty.
        if (chapters.isEmpty()) throw new IllegalArgumentException(
                "book.json needs at least one chapter in \"chapters\"");

        List<PathEntry> path = new ArrayList<>();
        if (o.has("path")) {
            // Path chapters are not checked against the declared chapters here.
            for (JsonElement e : GsonHelper.getAsJsonArray(o, "path")) {
                if (!e.isJsonObject()) throw new IllegalArgumentException(
                        "book.json \"path\" entries must be objects with \"chapter\" and \"done\"");
                JsonObject p = e.getAsJsonObject();
                String ch = GsonHelper.getAsString(p, "chapter", "");
                if (ch.isBlank()) throw new IllegalArgumentException(
                        "book.json \"path\" entry needs a \"chapter\"");
                String done = p.has("done") ? GsonHelper.getAsString(p, "done") : null;
                // The whole string must match: "item:minecraft:stone" and "chapter" pass, while
                // "page:" (nothing after the colon) and "chapter:x" fail.
                if (done != null && !done.matches("(advancement|item|page):.+|chapter")) {
                    throw new IllegalArgumentException("book.json path \"done\" is \"" + done
                            + "\"; use advancement:<id>, item:<id>, page:<page id> or chapter");
                }
                // A path entry's title and done are optional and stay null when absent.
                path.add(new PathEntry(ch, p.has("title") ? GsonHelper.getAsString(p, "title") : null, done));
            }
        }

        // optional "item_model" id
        ResourceLocation itemModel = o.has("item_model")
                ? rl(GsonHelper.getAsString(o, "item_model"), "item_model") : null;

        // The record constructor copies intro, chapters and path, so the working lists here are
        // not shared with the result.
        return new BookDefinition(id, title, intro, color, style, tint, icon, gift, recipe, start, chapters, path, itemModel);
    }

    /**
     * tryParse returns null instead of throwing on a malformed id, so the null check turns that
     * into a message naming the field.
     */
    static ResourceLocation rl(String s, String what) {
        ResourceLocation r = ResourceLocation.tryParse(s);
        if (r == null) throw new IllegalArgumentException(
                "book.json \"" + what + "\" is \"" + s + "\", not an id like minecraft:stone");
        return r;
    }

    /** Parses a six-digit hex RGB colour, with or without a leading #. */
    static int parseColor(String s, String what) {
        // Only one leading # is removed; a three-digit "#fff" or an eight-digit value with alpha
        // fails the six-digit rule.
        String h = s.startsWith("#") ? s.substring(1) : s;
        if (!h.matches("[0-9a-fA-F]{6}")) throw new IllegalArgumentException(
                "book.json \"" + what + "\" is \"" + s + "\"; use a hex colour like #2B6CB0");
        // Example: "#8B5A2B" becomes 8B5A2B and parses to 9132587; six hex digits always fit in a
        // positive int.
        return Integer.parseInt(h, 16);
    }

    @Nullable
    public String style() { return style; }

    @Nullable
    public ResourceLocation icon() { return icon; }

    @Nullable
    public BookRecipe recipe() { return recipe; }

    @Nullable
    public String start() { return start; }

    @Nullable
    public ResourceLocation itemModel() { return itemModel; }
}
