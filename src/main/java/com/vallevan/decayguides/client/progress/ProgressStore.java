package com.vallevan.decayguides.client.progress;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.vallevan.decayguides.DecayGuides;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ServerData;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.level.storage.LevelResource;

import org.jetbrains.annotations.Nullable;

/**
 * Per-world record of what you've ticked off in a guidebook: which steps are done, which pages are
 * bookmarked, and where you left off. One small JSON file per world (singleplayer save folder / the
 * multiplayer server's address), under {@code <gameDir>/decayguides/progress/}.
 * <p>
 * The store is read in {@link #open} and written back by {@link #save} / {@link #close} when something
 * changed. Read and save failures are logged, never thrown.
 */
public final class ProgressStore {

    /**
     * Pretty printing keeps the per-world files readable by hand; it has no effect on reading them
     * back.
     */
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
    /**
     * Before any world is opened, current is the "nowhere" store, so get() never returns null.
     */
    private static ProgressStore current = new ProgressStore(null);

    @Nullable
    private final Path file;

    /** Completed step numbers per task page, keyed {@code "<bookId>:<pageUrl>"}. */
    private final Map<String, Set<Integer>> steps = new LinkedHashMap<>();
    /** Bookmarked page urls per book id. */
    private final Map<String, List<String>> bookmarks = new LinkedHashMap<>();
    /** The last page visited per book id. */
    private final Map<String, String> last = new LinkedHashMap<>();
    /** Hologram drafts, stored as given. */
    private JsonArray holograms = new JsonArray();

    /**
     * Set by every real change and cleared only after a successful write. A failed save therefore
     * stays pending and is tried again on the next save() or close().
     */
    private boolean dirty;

    private ProgressStore(@Nullable Path file) {
        this.file = file;
    }

    /** The store for the world you're in, or the "nowhere" store (nothing is persisted) outside one. */
    public static ProgressStore get() {
        return current;
    }

    /** Open (creating the directory lazily on first save) the store for the world {@code mc} is in. */
    public static void open(Minecraft mc) {
        // Two sessions in the same world map to the same key and so to the same file.
        String key = worldKey(mc);
        Path dir = mc.gameDirectory.toPath().resolve("decayguides").resolve("progress");
        Path f = dir.resolve(key + ".json");
        ProgressStore s = new ProgressStore(f);
        // A missing file is not an error: the store simply starts empty.
        if (Files.isRegularFile(f)) {
            try {
                // If the file is malformed partway through, the entries read before the failure
                // are kept. The store opens anyway and is not dirty, so the file is left untouched
                // until something changes.
                s.read(JsonParser.parseString(Files.readString(f, StandardCharsets.UTF_8)).getAsJsonObject());
            } catch (Exception e) {
                DecayGuides.LOG.warn("Could not read guidebook progress {}: {}", f, e.toString());
            }
        }
        // The previous store is replaced without saving, so callers close() it first if it has
        // pending changes.
        current = s;
    }

    /** Write out any pending changes and drop to the "nowhere" store. */
    public static void close() {
        current.save();
        // The replacement has no file, so later changes are kept in memory only and dropped.
        current = new ProgressStore(null);
    }

    /** A stable, filesystem-safe key for the current world: the singleplayer save folder, else the server address. */
    private static String worldKey(Minecraft mc) {
        String raw;
        MinecraftServer server = mc.getSingleplayerServer();
        if (server != null) {
            // Only the save folder's name is used, e.g. a folder "New World" gives "sp_New World"
            // before sanitising.
            raw = "sp_" + server.getWorldPath(LevelResource.ROOT).toAbsolutePath().normalize().getFileName();
        } else {
            ServerData data = mc.getCurrentServer();
            raw = "mp_" + (data == null ? "unknown" : data.ip);
        }
        StringBuilder sb = new StringBuilder();
        for (char c : raw.toCharArray()) {
            // Anything but letters, digits, '_', '-' and '.' becomes '_', so "sp_New World" gives
            // "sp_New_World". Unicode letters pass through.
            sb.append(Character.isLetterOrDigit(c) || c == '_' || c == '-' || c == '.' ? c : '_');
        }
        // The key is cut to 80 characters, plus ".json", for the file name.
        return sb.length() > 80 ? sb.substring(0, 80) : sb.toString();
    }

    private void read(JsonObject o) {
        if (o.has("steps")) {
            for (Map.Entry<String, JsonElement> e : o.getAsJsonObject("steps").entrySet()) {
                Set<Integer> set = new LinkedHashSet<>();
                // Each value must be an array of numbers, or the read stops with an exception that
                // open() logs.
                for (JsonElement n : e.getValue().getAsJsonArray()) set.add(n.getAsInt());
                steps.put(e.getKey(), set);
            }
        }
        if (o.has("bookmarks")) {
            for (Map.Entry<String, JsonElement> e : o.getAsJsonObject("bookmarks").entrySet()) {
                List<String> l = new ArrayList<>();
                for (JsonElement n : e.getValue().getAsJsonArray()) l.add(n.getAsString());
                bookmarks.put(e.getKey(), l);
            }
        }
        if (o.has("last")) {
            for (Map.Entry<String, JsonElement> e : o.getAsJsonObject("last").entrySet()) {
                last.put(e.getKey(), e.getValue().getAsString());
            }
        }
        // The array is kept as parsed and written back as is.
        if (o.has("holograms")) holograms = o.getAsJsonArray("holograms");
    }

    private JsonObject write() {
        JsonObject o = new JsonObject();
        JsonObject st = new JsonObject();
        for (Map.Entry<String, Set<Integer>> e : steps.entrySet()) {
            // setStepDone and toggleBookmark leave empty sets and lists behind. Skipping them here
            // keeps unticked pages out of the file.
            if (e.getValue().isEmpty()) continue;
            JsonArray a = new JsonArray();
            for (int i : e.getValue()) a.add(i);
            st.add(e.getKey(), a);
        }
        o.add("steps", st);
        JsonObject bm = new JsonObject();
        for (Map.Entry<String, List<String>> e : bookmarks.entrySet()) {
            if (e.getValue().isEmpty()) continue;
            JsonArray a = new JsonArray();
            for (String s : e.getValue()) a.add(s);
            bm.add(e.getKey(), a);
        }
        o.add("bookmarks", bm);
        JsonObject la = new JsonObject();
        for (Map.Entry<String, String> e : last.entrySet()) la.addProperty(e.getKey(), e.getValue());
        o.add("last", la);
        o.add("holograms", holograms);
        return o;
    }

    /** Persist any unsaved changes. No-op if nothing changed or there's no file (nowhere to save). */
    public void save() {
        if (file == null || !dirty) return;
        try {
            // The directory is first created here, so merely opening a world never creates it.
            Files.createDirectories(file.getParent());
            Files.writeString(file, GSON.toJson(write()), StandardCharsets.UTF_8);
            // Cleared only after the write succeeds.
            dirty = false;
        } catch (IOException e) {
            DecayGuides.LOG.warn("Could not save guidebook progress {}: {}", file, e.toString());
        }
    }

    private void markDirty() {
        dirty = true;
    }

    private static String key(ResourceLocation book, String page) {
        return book + ":" + page;
    }

    public boolean isStepDone(ResourceLocation book, String page, int step) {
        Set<Integer> s = steps.get(key(book, page));
        return s != null && s.contains(step);
    }

    public void setStepDone(ResourceLocation book, String page, int step, boolean done) {
        // Unticking a step on an unseen page still creates an empty set; write() drops it.
        Set<Integer> s = steps.computeIfAbsent(key(book, page), k -> new LinkedHashSet<>());
        // Dirty only if the set actually changed, so re-ticking a done step writes nothing.
        if (done ? s.add(step) : s.remove(step)) {
            markDirty();
        }
    }

    /** True if {@code page} has a checklist with {@code count} steps and every one is ticked. */
    public boolean allStepsDone(ResourceLocation book, String page, int count) {
        if (count <= 0) return false;
        Set<Integer> s = steps.get(key(book, page));
        if (s == null) return false;
        // Steps are numbered 1..count. Ticked numbers above count are ignored, e.g. count 3 with
        // {1,2,3,7} is true.
        for (int i = 1; i <= count; i++) if (!s.contains(i)) return false;
        return true;
    }

    /** The bookmarked pages of {@code book}, oldest first. */
    public List<String> bookmarks(ResourceLocation book) {
        return List.copyOf(bookmarks.getOrDefault(book.toString(), List.of()));
    }

    public boolean isBookmarked(ResourceLocation book, String page) {
        return bookmarks.getOrDefault(book.toString(), List.of()).contains(page);
    }

    public void toggleBookmark(ResourceLocation book, String page) {
        List<String> l = bookmarks.computeIfAbsent(book.toString(), k -> new ArrayList<>());
        // Removes the page if present, otherwise appends it, which keeps the list oldest first.
        // Always marks dirty.
        if (!l.remove(page)) l.add(page);
        markDirty();
    }

    /** The last page of {@code book} you had open, or null if you haven't opened it. */
    @Nullable
    public String lastLocation(ResourceLocation book) {
        return last.get(book.toString());
    }

    public void setLastLocation(ResourceLocation book, String location) {
        // location must not be null. put returns the previous value, so revisiting the same page
        // writes nothing.
        if (!location.equals(last.put(book.toString(), location))) markDirty();
    }

    /** The saved hologram drafts. */
    public JsonArray holograms() {
        // This is the stored array itself; edits to it are persisted by passing it to
        // setHolograms.
        return holograms;
    }

    /** Replace the hologram drafts and write through immediately. */
    public void setHolograms(JsonArray array) {
        holograms = array;
        markDirty();
        // Saved at once rather than waiting for close().
        save();
    }
}
