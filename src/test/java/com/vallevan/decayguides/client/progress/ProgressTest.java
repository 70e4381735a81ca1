package com.vallevan.decayguides.client.progress;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.vallevan.decayguides.client.screen.GuidebookScreen;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import net.minecraft.client.gui.GuiGraphics.Drawn;
import net.minecraft.resources.ResourceLocation;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import standin.StandInGame;

/** Progress per world, and the client config's style, in a game whose config forces "panel". */
class ProgressTest {
    /**
     * Static, so JUnit makes one folder for the whole class; the config and progress file outlive
     * each test.
     */
    @TempDir
    static Path game;
    static Path file;
    static final ResourceLocation RULES = ResourceLocation.parse("screenmod:rules");

    @BeforeAll
    static void start() throws IOException {
        Files.createDirectories(game.resolve("config"));
        // Written before the game loads, so every book in this class shows in the panel style;
        // configStyleOverridesTheBook depends on it.
        Files.writeString(game.resolve("config/decayguides-client.toml"), "style = \"panel\"\n");
        StandInGame.load(Path.of("src/test/resources/screen/mods"), game, "en_us");
        StandInGame.join();
        // Tests read this file from disk rather than asking the store, so they check what was
        // really saved.
        file = game.resolve("decayguides/progress/sp_world.json");
    }

    static List<String> texts() {
        return StandInGame.render().drawn.stream().map(Drawn::text).toList();
    }

    static void click(String s) {
        Drawn d = StandInGame.render().drawn.stream().filter(x -> x.text().equals(s)).findFirst().orElseThrow();
        // Clicks 2 px right of and 4 px below the drawn text's origin, inside its first glyph.
        StandInGame.click(d.x() + 2, d.y() + 4);
    }

    static JsonObject saved(String key) throws IOException {
        // Re-reads and re-parses the whole file on each call, so an assertion always sees the
        // latest write.
        return JsonParser.parseString(Files.readString(file)).getAsJsonObject().getAsJsonObject(key);
    }

    static GuidebookScreen.Loc where() {
        return ((GuidebookScreen) StandInGame.minecraft().screen).location();
    }

    @Test
    void savedOnCloseEvery200TicksAndLogoutThenReopenedThere() throws IOException {
        StandInGame.command("/decayguides open screenmod:manual intro/tasks");
        // "1" is the step's tick box and the outline star bookmarks the page; key 256 is Escape,
        // which closes the screen and triggers the save checked below.
        click("1");
        click("\u2606");
        StandInGame.pressKey(256);
        assertNull(StandInGame.minecraft().screen);
        // Steps are keyed "book:page" and hold the numbers of the steps that are done.
        assertEquals("[1]", saved("steps").get("screenmod:manual:intro/tasks").toString());
        assertEquals("[\"intro/tasks\"]", saved("bookmarks").get("screenmod:manual").toString());
        assertEquals("PAGE:intro/tasks", saved("last").get("screenmod:manual").getAsString());

        StandInGame.command("/decayguides open screenmod:manual");
        click("Pages");
        // Moving to the list does not save at once; only the 200-tick save writes "LIST:".
        assertEquals("PAGE:intro/tasks", saved("last").get("screenmod:manual").getAsString());
        for (int i = 0; i < 200; i++) StandInGame.tick();
        assertEquals("LIST:", saved("last").get("screenmod:manual").getAsString());

        click("Home");
        click("More");
        StandInGame.logout();
        assertEquals("CHAPTER:more", saved("last").get("screenmod:manual").getAsString());
        StandInGame.pressKey(256);

        StandInGame.join(); // the same game folder: the store is read back from the file
        StandInGame.command("/decayguides open screenmod:manual");
        // Opening a book with no page resumes at the saved last location, here the chapter read
        // from the file after rejoining.
        assertEquals(new GuidebookScreen.Loc(GuidebookScreen.Kind.CHAPTER, "more"), where());
    }

    @Test
    void configStyleOverridesTheBook() {
        StandInGame.command("/decayguides open screenmod:manual more/long");
        // The book's "1 / 2" spread counter is absent because the config forces panels; key 267
        // (Page Down) scrolls to the end instead.
        assertFalse(texts().contains("1 / 2"));
        assertFalse(texts().stream().anyMatch(t -> t.endsWith("THE END")));
        StandInGame.pressKey(267);
        assertTrue(texts().stream().anyMatch(t -> t.endsWith("THE END")));
        StandInGame.pressKey(256);
    }

    @Test
    void storeRulesAndAMalformedFile() throws IOException {
        ResourceLocation manual = ResourceLocation.parse("screenmod:manual");
        // Setting a location and logging out makes sure the file exists before it is overwritten
        // with truncated JSON.
        ProgressStore.get().setLastLocation(manual, "LIST:");
        StandInGame.logout();
        Files.writeString(file, "{\"last\": {\"screenmod:manual\": ");
        PrintStream err = System.err;
        ByteArrayOutputStream log = new ByteArrayOutputStream();
        // Standard error is captured only for the join that reads the broken file, and is restored
        // in finally even if join throws.
        System.setErr(new PrintStream(log, true));
        try {
            StandInGame.join();
        } finally {
            System.setErr(err);
        }
        assertTrue(log.toString().contains("Could not read guidebook progress"), log.toString());
        ProgressStore s = ProgressStore.get();
        // A file that cannot be parsed leaves the store empty.
        assertNull(s.lastLocation(manual));
        s.save();
        assertTrue(Files.readString(file).endsWith(": "), "left alone until something changes");

        // allStepsDone(book, page, n) needs steps 1 to n done: with only 2 done, n=2 is false;
        // with 1 and 2 done, n=2 and n=1 are true; n=0 is false.
        s.setStepDone(RULES, "p", 2, true);
        assertFalse(s.allStepsDone(RULES, "p", 2));
        s.setStepDone(RULES, "p", 1, true);
        assertTrue(s.allStepsDone(RULES, "p", 2));
        assertTrue(s.allStepsDone(RULES, "p", 1));
        assertFalse(s.allStepsDone(RULES, "p", 0));
        s.setStepDone(RULES, "q", 1, true);
        // Setting a step and clearing it again leaves no "q" entry at all, as the steps object
        // below shows.
        s.setStepDone(RULES, "q", 1, false);
        // Toggles run x on, y on, x off, x on; the re-added x goes to the end, giving [y, x].
        for (String page : List.of("x", "y", "x", "x")) s.toggleBookmark(RULES, page);
        assertEquals(List.of("y", "x"), s.bookmarks(RULES));
        s.setHolograms(new JsonArray());
        JsonObject o = JsonParser.parseString(Files.readString(file)).getAsJsonObject();
        // Step numbers keep the order they were set in (2 before 1), not sorted order.
        assertEquals("{\"screenmod:rules:p\":[2,1]}", o.get("steps").toString());

        s.setLastLocation(RULES, "HOME:");
        s.save();
        Files.delete(file);
        // After the file is deleted, the same location and an already-done step are set again, so
        // the store has no change and save writes nothing.
        s.setLastLocation(RULES, "HOME:");
        s.setStepDone(RULES, "p", 1, true);
        s.save();
        assertFalse(Files.exists(file), "nothing changed, nothing written");
    }
}
