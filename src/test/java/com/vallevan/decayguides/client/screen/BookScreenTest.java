package com.vallevan.decayguides.client.screen;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTimeoutPreemptively;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.vallevan.decayguides.book.Books;
import com.vallevan.decayguides.book.Page;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.file.Path;
import java.time.Duration;
import java.util.List;

import com.vallevan.decayguides.api.client.PageElement;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.GuiGraphics.Drawn;
import net.minecraft.resources.ResourceLocation;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import standin.StandInGame;

/** The book screen driven through the stand-in game: a player opens books, clicks, types and reads. */
class BookScreenTest {
    /**
     * Shared by all tests; no client config is written here, so each book keeps its own style
     * (more/long shows paper spreads).
     */
    @TempDir
    static Path game;

    @BeforeAll
    static void start() {
        StandInGame.load(Path.of("src/test/resources/screen/mods"), game, "en_us");
        StandInGame.join();
    }

    static List<String> texts() {
        return StandInGame.render().drawn.stream().map(Drawn::text).toList();
    }

    /** The first drawn string equal to the text, else the first containing it. */
    static Drawn find(String s) {
        List<Drawn> all = StandInGame.render().drawn;
        // An exact match wins so that a short label like "Home" is not taken from a longer string
        // that merely contains it; the error lists every drawn text.
        return all.stream().filter(d -> d.text().equals(s)).findFirst()
                .or(() -> all.stream().filter(d -> d.text().contains(s)).findFirst())
                .orElseThrow(() -> new AssertionError(s + " not in " + texts()));
    }

    /** Clicks on the text where it is drawn (6 px a glyph). */
    static void click(String s) {
        Drawn d = find(s);
        // Aims at the first glyph of the substring: text drawn at x=10 with the word at index 3
        // gives 10 + 18 + 2 = 30, and y + 4 falls inside the line.
        StandInGame.click(d.x() + 6 * d.text().indexOf(s) + 2, d.y() + 4);
    }

    static void open(String args) {
        StandInGame.command("/decayguides open " + args);
    }

    static GuidebookScreen screen() {
        // Fails the test when no guidebook screen is open; otherwise returns it cast.
        return assertInstanceOf(GuidebookScreen.class, StandInGame.minecraft().screen);
    }

    @Test
    void homeChaptersPagesBackAndForward() {
        StandInGame.command("/decayguides give screenmod:manual");
        // Using the given item opens the book, which the next line checks.
        StandInGame.useItem();
        assertEquals("screenmod:manual", screen().book().id().toString());
        click("Home");
        assertTrue(texts().containsAll(List.of("Manual", "Read me first.", "Start here", "Next: Do the tasks",
                "Intro", "2 pages", "More", "Longer reads")), texts().toString());
        click("Intro");
        assertTrue(texts().containsAll(List.of("Start", "Tasks")));
        click("Tasks");
        assertTrue(texts().contains("Dig down."));
        click("1"); // the step's tick box: the path's entry is done
        // "<" and ">" walk the screen's history: back to the chapter, then forward to the same
        // page.
        click("<");
        assertEquals(GuidebookScreen.Kind.CHAPTER, screen().location().kind());
        click(">");
        assertEquals(new GuidebookScreen.Loc(GuidebookScreen.Kind.PAGE, "intro/tasks"), screen().location());
        click("Pages");
        assertTrue(texts().containsAll(List.of("Intro", "Start", "Tasks", "More", "Long read")));
        click("Home");
        // The home's "All done!" appears only after the Tasks page's step was ticked above.
        assertTrue(texts().contains("All done!"));
        click("Start here");
        assertEquals("intro/start", screen().location().id());
    }

    @Test
    void searchListsMatchesOrNone() {
        open("screenmod:manual intro/start");
        click("Search");
        click("Search this book...");
        for (char c : "bridge".toCharArray()) StandInGame.typeChar(c);
        assertTrue(texts().containsAll(List.of("Long read", "More")), texts().toString());
        StandInGame.typeChar('x');
        // With no match the message quotes the whole query, "bridge" plus the extra x.
        assertTrue(texts().contains("Nothing found for \"bridgex\""));
        click("Home");
        // Key 341 is Left Control and 70 is F; Control is held while F is pressed, then released.
        StandInGame.pressKey(341); // Ctrl+F
        StandInGame.pressKey(70);
        StandInGame.releaseKey(341);
        // 259 is Backspace; it removes the x, so the kept query "bridge" matches again and the
        // search view is back.
        StandInGame.pressKey(259); // typing again: Backspace edits the query
        assertEquals(GuidebookScreen.Kind.SEARCH, screen().location().kind());
        assertTrue(texts().contains("Long read"));
    }

    @Test
    void starTogglesBookmarks() {
        open("screenmod:other main/deep");
        // The filled star opens the bookmarks list, empty so far; the outline star on a page's
        // title adds it.
        click("\u2605");
        assertTrue(texts().contains("No bookmarks yet. Click the star on a page's title"));
        click("Pages");
        click("Deep page");
        click("\u2606");
        click("\u2605");
        // The list shows the bookmarked page together with its chapter, "Main".
        assertTrue(texts().containsAll(List.of("Deep page", "Main")), texts().toString());
    }

    @Test
    void paperSpreadsTurnAndColumnsScroll() {
        open("screenmod:manual more/long");
        assertTrue(texts().contains("1 / 2"));
        // 262 is the right arrow, which turns the spread; scrolling up (1) turns back and down
        // (-1) forward.
        StandInGame.pressKey(262);
        assertTrue(texts().contains("2 / 2"));
        assertTrue(texts().stream().anyMatch(t -> t.endsWith("THE END")));
        StandInGame.scroll(1);
        assertTrue(texts().contains("1 / 2"));
        StandInGame.scroll(-1);
        assertTrue(texts().contains("2 / 2"));
        click("Home");
        assertEquals(0xAA3300, find("Next").color()); // the tint is the accent

        open("screenmod:other main/deep");
        // The other book shows no "n / m" counter: its column scrolls instead of turning.
        assertFalse(texts().stream().anyMatch(t -> t.contains("/ ")));
        int top = find("Deep text").y();
        StandInGame.moveMouse(0, 0);
        StandInGame.scroll(-1);
        // One notch down moves the text 20 px up.
        assertEquals(top - 20, find("Deep text").y());
        assertFalse(texts().stream().anyMatch(t -> t.endsWith("LAST LINE")));
        // 267 (Page Down) reaches the last line, which one notch did not show.
        StandInGame.pressKey(267);
        assertTrue(texts().stream().anyMatch(t -> t.endsWith("LAST LINE")));
    }

    @Test
    void linksMoveWithinAndAcrossBooks() {
        open("screenmod:manual intro/start");
        click("tasks");
        assertEquals("intro/tasks", screen().location().id());
        click("<");
        // The "stone" link also leads to intro/tasks within the same book.
        click("stone");
        assertEquals("intro/tasks", screen().location().id());
        click("<");
        // "iron" and "deep" cross to the other book, at main/deep.
        click("iron");
        assertEquals("screenmod:other", screen().book().id().toString());
        assertEquals("main/deep", screen().location().id());
        open("screenmod:manual intro/start");
        click("deep");
        assertEquals("screenmod:other", screen().book().id().toString());
        assertEquals("main/deep", screen().location().id());
        open("screenmod:manual intro/start");
        PrintStream out = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        // Standard output is captured only around the external link's click and restored in
        // finally; the link reports the address it opens there.
        System.setOut(new PrintStream(printed, true));
        try {
            click("site");
        } finally {
            System.setOut(out);
        }
        assertTrue(printed.toString().contains("Opening https://example.com/x"), printed.toString());
    }

    @Test
    void imageShowsOverTheScreenUntilAClickOrKey() {
        open("screenmod:manual intro/start");
        Drawn caption = find("A dot");
        // Clicks 15 px right of and 4 px above the caption, on the image drawn over it.
        StandInGame.click(caption.x() + 15, caption.y() - 4);
        // The enlarged image is drawn with its own caption, so "A dot" shows twice while it is
        // open.
        assertEquals(2, texts().stream().filter("A dot"::equals).count());
        StandInGame.pressKey(256);
        assertEquals(1, texts().stream().filter("A dot"::equals).count());
        screen(); // Escape only closed the image
        StandInGame.click(caption.x() + 15, caption.y() - 4);
        assertEquals(2, texts().stream().filter("A dot"::equals).count());
        // A click anywhere, here the corner, closes the image just as a key does.
        StandInGame.click(1, 1);
        assertEquals(1, texts().stream().filter("A dot"::equals).count());
    }

    @Test
    void locEncodesAndDecodes() {
        GuidebookScreen.Loc page = new GuidebookScreen.Loc(GuidebookScreen.Kind.PAGE, "a:b");
        // A Loc encodes as "KIND:id"; the id may itself hold a colon ("a:b") and still decodes to
        // the same Loc.
        assertEquals("PAGE:a:b", page.encode());
        assertEquals(page, GuidebookScreen.Loc.decode(page.encode()));
        assertEquals(GuidebookScreen.Loc.HOME, GuidebookScreen.Loc.decode("HOME:"));
        // Decoding fails (null) for a lowercase kind, a missing colon or null input.
        assertNull(GuidebookScreen.Loc.decode("page:x"));
        assertNull(GuidebookScreen.Loc.decode("PAGE"));
        assertNull(GuidebookScreen.Loc.decode(null));
    }

    @Test
    void searchNeedsEveryTermAndRanksTitlesFirst() {
        var book = Books.get(ResourceLocation.parse("screenmod:manual"));
        java.util.function.Function<String, List<String>> ids =
                q -> Search.search(book, q).stream().map(Page::id).toList();
        // The query is trimmed and compared without case; "tasks" puts the page titled Tasks
        // before intro/start, where it only occurs in the text.
        assertEquals(List.of("intro/tasks", "intro/start"), ids.apply("  TASKS "));
        assertEquals(List.of("more/long", "intro/start"), ids.apply("stone"));
        // Every term must match: "dig tasks" keeps one page and "dig zebra" none; a blank query
        // finds nothing.
        assertEquals(List.of("intro/tasks"), ids.apply("dig tasks"));
        assertEquals(List.of(), ids.apply("dig zebra"));
        assertEquals(List.of(), ids.apply("  "));
    }

    /**
     * A fixed-height element; keepWithNext asks the layout to keep it on the page of the element
     * after it.
     */
    record Box(int h, boolean keepWithNext) implements PageElement {
        @Override public int layout(int width) { return h; }
        @Override public void render(GuiGraphics g, int x, int y, int mx, int my, float pt) {}
        @Override public int spaceAfter() { return 0; }
    }

    /**
     * The slice of a Lines that the layout puts on one page: first line index and line count.
     */
    record Part(int from, int lines) implements PageElement {
        @Override public int layout(int width) { return lines * 10; }
        @Override public void render(GuiGraphics g, int x, int y, int mx, int my, float pt) {}
        @Override public int spaceAfter() { return 0; }
    }

    /** Lines of 10 px each. */
    record Lines(int n) implements Splittable {
        @Override public int lineCount() { return n; }
        @Override public int lineHeight() { return 10; }
        @Override public int heightOf(int from, int lines) { return lines * 10; }
        @Override public PageElement part(int from, int lines) { return new Part(from, lines); }
        @Override public int layout(int width) { return n * 10; }
        @Override public void render(GuiGraphics g, int x, int y, int mx, int my, float pt) {}
        @Override public int spaceAfter() { return 0; }
    }

    /** Each page as "height@y" (an element) or "from+lines@y" (a part of Lines). */
    static String pages(int pageHeight, PageElement... elements) {
        // Lays out at width 100; an element's height is printed unless it is a Part, which prints
        // as "from+lines".
        return Layout.pages(List.of(elements), 100, pageHeight).stream().map(page -> page.stream()
                .map(p -> (p.element() instanceof Part t ? t.from() + "+" + t.lines() : String.valueOf(p.height()))
                        + "@" + p.y()).toList()).toList().toString();
    }

    @Test
    void layoutSplitsTextAcrossPages() {
        // The 60 px box leaves 40 px, so 4 of the 10 lines fit at y 60 and the other 6 start the
        // next page.
        assertEquals("[[60@0, 0+4@60], [4+6@0]]", pages(100, new Box(60, false), new Lines(10)));
        assertEquals("[[0+10@0], [10+10@0], [20+5@0]]", pages(100, new Lines(25)));
        // Only 5 px remain after the 95 px box, less than one line, so all 3 lines move whole to
        // the next page as one 30 px element, not a part.
        assertEquals("[[95@0], [30@0]]", pages(100, new Box(95, false), new Lines(3)));
        // After 75 + 10 px only 15 px are left, room for one line; instead the kept 10 px box
        // moves with the whole text to the next page. With 20 px left, two lines stay beside it.
        assertEquals("[[75@0], [10@0, 50@10]]", pages(100, new Box(75, false), new Box(10, true), new Lines(5)));
        assertEquals("[[70@0, 10@70, 0+2@80], [2+3@0]]", pages(100, new Box(70, false), new Box(10, true), new Lines(5)));
        // A box taller than the page is not split; it fills a page and the next box starts a new
        // one.
        assertEquals("[[150@0], [20@0]]", pages(100, new Box(150, false), new Box(20, false)));
        // No elements still give one empty page.
        assertEquals("[[]]", pages(100));
        // Lines taller than the page: one line goes whole, several go a line a page.
        assertEquals("[[5@0], [10@0]]", assertTimeoutPreemptively(Duration.ofSeconds(5), () -> pages(8, new Box(5, false), new Lines(1))));
        assertEquals("[[0+1@0], [1+1@0]]", assertTimeoutPreemptively(Duration.ofSeconds(5), () -> pages(8, new Lines(2))));
    }
}
