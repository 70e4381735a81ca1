/*
 * Checks how guidebooks load and how their problems are reported. start copies the loading test
 * mods into a temporary game, writes a compressed .nbt build into badmod's guide, and loads the
 * game in German while capturing System.err so the setup log can be examined. Some tests use that
 * game for the client's reload, the item index, the check command and the validator. Others call
 * BookLoader, LayoutParser, StructureLoader and GuidebookValidator directly on in-memory sources
 * and hand-built NBT to pin each error message and default. The nbt, ints, block, gzip and fromNbt
 * helpers build and serialise a small structure save for the NBT cases.
 */
package com.vallevan.decayguides.book;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.vallevan.decayguides.book.markdown.Node;
import com.vallevan.decayguides.client.GuideIndex;
import com.vallevan.decayguides.structure.LayoutParser;
import com.vallevan.decayguides.structure.Structure;
import com.vallevan.decayguides.structure.StructureLoader;
import com.vallevan.decayguides.validate.GuidebookValidator;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.IntTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.NbtIo;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import standin.StandInGame;

/** Books load from mod files and on the client's reload; check and the validator. */
class BookLoadingTest {
    static final ResourceLocation GUIDE = ResourceLocation.fromNamespaceAndPath("badmod", "guide");
    static final ResourceLocation ID = ResourceLocation.fromNamespaceAndPath("t", "b");

    /**
     * Static, so start and every test share one game directory.
     */
    @TempDir
    static Path game;
    /**
     * Everything written to System.err while the game loaded, checked by
     * commonSetupLoadsModFilesAndLogsEachBrokenFileOnce.
     */
    static String log;

    /** Copies the test mods (adding the .nbt build, saved as the game saves it) and starts the game in German. */
    @BeforeAll
    static void start() throws IOException {
        Path mods = game.resolve("mods");
        Path from = Path.of("src/test/resources/loading/mods");
        // Files.walk yields each directory before its contents, starting with the root. Files.copy
        // of a directory makes an empty one, so each folder exists before its files are copied.
        try (Stream<Path> walk = Files.walk(from)) {
            for (Path p : walk.toList()) Files.copy(p, mods.resolve(from.relativize(p).toString()));
        }
        // Writes the well build with NbtIo.writeCompressed rather than copying it from the
        // resources.
        try (OutputStream out = Files.newOutputStream(mods.resolve("badmod/assets/badmod/decayguides/guide/structures/well.nbt"))) {
            NbtIo.writeCompressed(nbt(t -> {}), out);
        }
        // System.err is swapped for a capturing stream only around the load and restored in
        // finally, so a failed load does not leave it redirected.
        PrintStream err = System.err;
        ByteArrayOutputStream captured = new ByteArrayOutputStream();
        System.setErr(new PrintStream(captured, true));
        try {
            // de_de makes the client reload German pages, which
            // clientReloadLoadsTheSelectedLanguageAndRebuildsTheIndex checks.
            StandInGame.load(mods, game, "de_de");
        } finally {
            System.setErr(err);
        }
        log = captured.toString();
        StandInGame.join();
    }

    /** A structure save 1x2x1: palette stone, air; one block at 0 0 0 of entry 0, changed by {@code edit}. */
    static CompoundTag nbt(Consumer<CompoundTag> edit) {
        // Builds a 1 by 2 by 1 save whose palette entry 0 is stone and entry 1 is air, with one
        // block of state 0 at 0 0 0. edit changes it before it is returned, for example to set a
        // bad size or point the block at another entry.
        CompoundTag root = new CompoundTag();
        root.put("size", ints(1, 2, 1));
        ListTag palette = new ListTag();
        for (String name : new String[] {"minecraft:stone", "minecraft:air"}) {
            CompoundTag entry = new CompoundTag();
            entry.putString("Name", name);
            palette.add(entry);
        }
        root.put("palette", palette);
        CompoundTag block = new CompoundTag();
        block.put("pos", ints(0, 0, 0));
        block.putInt("state", 0);
        ListTag blocks = new ListTag();
        blocks.add(block);
        root.put("blocks", blocks);
        edit.accept(root);
        return root;
    }

    static ListTag ints(int... values) {
        // A list of IntTags, the form that size and pos take in a structure save.
        ListTag list = new ListTag();
        for (int v : values) list.add(IntTag.valueOf(v));
        return list;
    }

    static CompoundTag block(CompoundTag root) {
        // The first compound in blocks; 10 is the NBT type id of a compound, which getList needs
        // to return the entries.
        return root.getList("blocks", 10).getCompound(0);
    }

    static byte[] gzip(CompoundTag root) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // The checked IOException is wrapped, since the only target is an in-memory byte stream.
        try {
            NbtIo.writeCompressed(root, out);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return out.toByteArray();
    }

    static Structure fromNbt(CompoundTag root) {
        // Parses the bytes as the file a.nbt of book t:b.
        return StructureLoader.load(ID, "a.nbt", gzip(root));
    }

    static String error(Runnable r) {
        // Requires r to throw some RuntimeException and returns its message.
        return assertThrows(RuntimeException.class, r::run).getMessage();
    }

    static String pageError(String header) {
        // Wraps the header lines in --- fences, adds a one-line body, and returns the message of
        // the error that parsing raises.
        return error(() -> BookLoader.parsePage(ID, "c/p", "en_us", "---\n" + header + "\n---\nbody"));
    }

    // --- the jobs, from the start ----------------------------------------------------------

    @Test
    void commonSetupLoadsModFilesAndLogsEachBrokenFileOnce() {
        // Only the log before Loaded, from setup, is counted. split with limit -1 keeps trailing
        // empty pieces, so the piece count minus one is the number of occurrences, here three.
        String setup = log.substring(0, log.indexOf("Loaded "));
        assertEquals(3, setup.split("Guidebook problem", -1).length - 1, setup);
        for (String file : List.of("guide/en_us/basics/broken.md: the header has an unknown line \"colour:\"",
                "guide/en_us/ghost/lost.md: it is in the folder \"ghost\"", "guide/structures/bad.layout: layer 1, row 1: the key has no entry for 'X'")) {
            assertTrue(setup.contains("Guidebook problem: badmod:guide " + file), file);
        }
        assertTrue(log.contains("Loaded 2 guidebook(s): [badmod:guide, goodmod:notes]"));

        // What common setup loaded: English pages, the good ones all kept, and both builds.
        Book book = BookLoader.load(new ModFileSource(), BookLoader.DEFAULT_LANG).books().get(GUIDE);
        assertEquals(List.of("basics/intro=Intro", "basics/more=More", "build/hut=Hut"),
                book.pages().stream().map(p -> p.id() + "=" + p.title()).sorted().toList());
        assertEquals(List.of("hut", "well"), List.copyOf(book.structureNames()));
        // hut has four blocks; well is the .nbt written in start, with stone at 0 0 0.
        assertEquals(4, book.structure("hut").blocks().size());
        assertEquals(Blocks.STONE, book.structure("well").blocks().get(BlockPos.ZERO).state().getBlock());
    }

    @Test
    void clientReloadLoadsTheSelectedLanguageAndRebuildsTheIndex() {
        Book book = Books.get(GUIDE);
        // intro takes its German title, while more keeps its English one.
        assertEquals("Einleitung", book.page("basics/intro").title());
        assertEquals("More", book.page("basics/more").title());
        // The index rebuilt on reload maps iron ingots to intro, now titled in German; sticks are
        // on no page.
        Books.PageRef ref = GuideIndex.pageFor(new ItemStack(Items.IRON_INGOT));
        assertEquals("Einleitung", ref.page().title());
        assertNull(GuideIndex.pageFor(new ItemStack(Items.STICK)));
    }

    @Test
    void checkPrintsEachProblemOrOkAndNeedsOp() {
        List<String> lines = StandInGame.command("/decayguides check badmod");
        // Four problem lines and a summary. check also reports the dead link in more.md, which
        // setup did not log, so it counts four problems against three logged.
        assertEquals(5, lines.size(), lines.toString());
        for (String s : List.of("basics/broken.md", "ghost/lost.md", "bad.layout", "basics/more.md: line 4: the link \"page:basics/shop\"")) {
            assertEquals(1, lines.stream().filter(l -> l.contains(s)).count(), s);
        }
        assertEquals("The guidebooks of badmod have 4 problem(s)", lines.get(4));
        assertEquals(List.of("The guidebooks of goodmod have no problems"), StandInGame.command("/decayguides check goodmod"));

        // A level-1 player source cannot run check; parsing fails just past the root word.
        CommandSourceStack player = new CommandSourceStack(StandInGame.server(), StandInGame.player(), 1, "Player");
        StandInGame.server().getCommands().performPrefixedCommand(player, "decayguides check badmod");
        assertEquals(List.of("Incorrect argument for command at position 12: ...cayguides <--[HERE]"), StandInGame.newChat());

        // For badmod, validate throws an AssertionError with each problem on its own line indented
        // two spaces; for goodmod it returns normally.
        AssertionError e = assertThrows(AssertionError.class, () -> GuidebookValidator.validate("badmod"));
        for (String l : lines.subList(0, 4)) assertTrue(e.getMessage().contains("\n  " + l), l);
        GuidebookValidator.validate("goodmod");
    }

    // --- the rules they rest on ------------------------------------------------------------

    @Test
    void headerErrors() {
        // Each bad header gets a message naming the line or value at fault.
        assertTrue(pageError("icon: minecraft:book").contains("needs a \"title:\" line"));
        assertTrue(pageError("title: A\ntittle: B").contains("unknown line \"tittle:\""));
        assertTrue(pageError("title: A\nsort: 1.5").contains("sort \"1.5\" is not a whole number"));
        assertTrue(pageError("title: A\nicon: Big Beacon").contains("icon \"Big Beacon\""));
        assertTrue(pageError("title: A\nitems: [minecraft:stone, Bad!]").contains("items has \"Bad!\""));
        assertTrue(pageError("title: A\nadvancement: a b").contains("advancement \"a b\""));
        assertEquals("line 3: the header line \"oops\" is not \"key: value\"", pageError("title: A\noops"));
        assertEquals("line 3: the header that starts with --- is never closed with a second ---",
                error(() -> BookLoader.parsePage(ID, "c/p", "en_us", "---\ntitle: A\nbody")));

        // A blank line before ---, # comments and a bare hidden: are accepted. A negative sort
        // parses, items is a bracketed list, and hidden: with no value is true.
        PageHeader h = BookLoader.parsePage(ID, "c/p", "en_us",
                "\n---\ntitle: A\n# a comment\nsort: -5\nitems: [minecraft:stone, minecraft:dirt]\nhidden:\n---\nb").header();
        assertEquals(-5, h.sort());
        assertEquals(List.of(ResourceLocation.parse("minecraft:stone"), ResourceLocation.parse("minecraft:dirt")), h.items());
        assertTrue(h.hidden());
    }

    @Test
    void markupClosesUnquotedTagsAndCountsQuoteLinesFromThePage() {
        // The tag with an unquoted value parses to spacer with height 4, and the next line becomes
        // a paragraph.
        Page page = BookLoader.parsePage(ID, "c/p", "en_us", "---\ntitle: A\n---\n<spacer height=4/>\nText.");
        assertEquals(List.of("spacer {height=4}", "Paragraph"), page.body().stream()
                .map(n -> n instanceof Node.Tag t ? t.name() + " " + t.attrs() : n.getClass().getSimpleName()).toList());
        assertEquals("line 7: <steps> is never closed with </steps>",
                error(() -> BookLoader.parsePage(ID, "c/p", "en_us", "---\ntitle: A\n---\nText.\n\n> Note\n> <steps>")));
    }

    @Test
    void languageOverlay() {
        // English has a, b and d. German has a, only, a d with no title line, and e in the folder
        // x, which book.json does not list as a chapter.
        GuidebookValidator.MapSource src = new GuidebookValidator.MapSource("t")
                .put("b/book.json", "{\"title\": \"T\", \"chapters\": [{\"id\": \"c\", \"title\": \"C\"}]}")
                .put("b/en_us/c/a.md", "---\ntitle: A\n---\n").put("b/en_us/c/b.md", "---\ntitle: B\n---\n")
                .put("b/en_us/c/d.md", "---\ntitle: D\n---\n")
                .put("b/de_de/c/a.md", "---\ntitle: A de\n---\n").put("b/de_de/c/only.md", "---\ntitle: Nur\n---\n")
                .put("b/de_de/c/d.md", "---\nno title\n---\n").put("b/de_de/x/e.md", "---\ntitle: E\n---\n");
        // German pages replace English ones by id, English fills in where no German file exists, a
        // broken German file keeps the English page, and German-only pages are added; the broken
        // file and the x page are reported.
        BookLoader.Result de = BookLoader.load(src, "de_de");
        Book book = de.books().get(ID);
        assertEquals("A de", book.page("c/a").title());
        assertEquals("de_de", book.page("c/a").lang());
        assertEquals("B", book.page("c/b").title());
        assertEquals("D", book.page("c/d").title(), "a broken translation keeps the English page");
        assertEquals("Nur", book.page("c/only").title());
        assertEquals(List.of("b/de_de/c/d.md", "b/de_de/x/e.md"), de.problems().stream().map(BookLoader.Problem::file).toList());

        // Loading English uses no German file: c/only is absent and nothing is reported.
        BookLoader.Result en = BookLoader.load(src, "en_us");
        assertEquals("A", en.books().get(ID).page("c/a").title());
        assertNull(en.books().get(ID).page("c/only"));
        assertTrue(en.problems().isEmpty());
    }

    @Test
    void layoutErrors() {
        // Layout errors give the 1-based layer and row, or the file line for key and ordering
        // problems.
        assertEquals("layer 1, row 2: the key has no entry for 'X'", error(() -> LayoutParser.parse(ID, "S = minecraft:stone\nlayer\nSS\nSX")));
        assertTrue(error(() -> LayoutParser.parse(ID, "S = minecraft:stone\nlayer\nSS\nS")).startsWith("layer 1, row 2 is 1 characters long"));
        assertTrue(error(() -> LayoutParser.parse(ID, "S = minecraft:stone\nlayer\nS\nlayer\nS\nS")).startsWith("layer 1 has 1 row(s)"));
        assertTrue(error(() -> LayoutParser.parse(ID, "S = minecraft:stone\nanchor = 1 0 0\nlayer\nS")).startsWith("the anchor 1, 0, 0 is outside"));
        assertEquals("line 2: \"S\" comes before the first \"layer\" line", error(() -> LayoutParser.parse(ID, "# c\nS\nlayer")));
        assertTrue(error(() -> LayoutParser.parse(ID, "\nS = minecraft:nope\nlayer\nS")).startsWith("line 2: \"minecraft:nope\" is not a block"));
        assertTrue(error(() -> LayoutParser.parse(ID, "SS = minecraft:stone")).contains("one character"));
        assertTrue(error(() -> LayoutParser.parse(ID, "step = -1")).contains("can't be negative"));
        assertTrue(error(() -> LayoutParser.parse(ID, "S = minecraft:stone")).contains("no \"layer\" line"));

        // Steps tag the layers after them; a space is air; the anchor defaults to the bottom centre.
        Structure s = LayoutParser.parse(ID, "S = minecraft:oak_log[axis=x]\nlayer\nS S\nstep = 2\nlayer\n.S.");
        assertEquals(Map.of(new BlockPos(0, 0, 0), 0, new BlockPos(2, 0, 0), 0, new BlockPos(1, 1, 0), 2),
                s.blocks().entrySet().stream().collect(Collectors.toMap(Map.Entry::getKey, e -> e.getValue().step())));
        assertEquals("minecraft:oak_log[axis=x]", s.blocks().get(BlockPos.ZERO).state().toString());
        // The bottom centre of a build 3 wide and 1 deep is 1 0 0.
        assertEquals(new BlockPos(1, 0, 0), s.anchor());
    }

    @Test
    void nbtErrors() {
        assertTrue(error(() -> StructureLoader.load(ID, "a.nbt", "text".getBytes())).startsWith("not a gzipped NBT structure file"));
        assertTrue(error(() -> fromNbt(nbt(t -> t.put("size", ints(1, 1))))).contains("\"size\" is not three numbers"));
        assertTrue(error(() -> fromNbt(nbt(t -> t.put("size", ints(1, 0, 1))))).contains("size is 1, 0, 1"));
        assertTrue(error(() -> fromNbt(nbt(t -> block(t).putInt("state", 2)))).contains("palette entry 2, which doesn't exist"));
        assertTrue(error(() -> fromNbt(nbt(t -> block(t).put("pos", ints(0, 2, 0))))).contains("block 0 at 0, 2, 0 is outside the size 1, 2, 1"));
        CompoundTag full = nbt(t -> {});
        CompoundTag bare = new CompoundTag();
        // Without palette the load fails; with the palette wrapped in a palettes list it loads
        // from there.
        bare.put("size", full.get("size"));
        bare.put("blocks", full.get("blocks"));
        assertTrue(error(() -> fromNbt(bare)).contains("no \"palette\""));
        ListTag palettes = new ListTag();
        palettes.add(full.get("palette"));
        bare.put("palettes", palettes);
        assertEquals(Blocks.STONE, fromNbt(bare).blocks().get(BlockPos.ZERO).state().getBlock());

        // Without steps a block's step is its layer; air is dropped; steps and anchor from the file.
        assertEquals(2, fromNbt(nbt(t -> block(t).put("pos", ints(0, 1, 0)))).blocks().get(new BlockPos(0, 1, 0)).step());
        // A save whose only block is air loads as empty.
        assertTrue(fromNbt(nbt(t -> block(t).putInt("state", 1))).isEmpty());
        Structure s = fromNbt(nbt(t -> {
            // The single entry 7 of decayguides_steps becomes the step of the block in layer 0.
            t.put("decayguides_steps", ints(7));
            t.put("decayguides_anchor", ints(0, 1, 0));
        }));
        assertEquals(7, s.blocks().get(BlockPos.ZERO).step());
        assertEquals(new BlockPos(0, 1, 0), s.anchor());

        // In a book: a .layout and .nbt of one name keep the .layout; an empty build is reported.
        GuidebookValidator.MapSource src = new GuidebookValidator.MapSource("t")
                .put("b/book.json", "{\"title\": \"T\", \"chapters\": [{\"id\": \"c\", \"title\": \"C\"}]}")
                .put("b/structures/m.layout", "G = minecraft:glass\nlayer\nGG").put("b/structures/m.nbt", gzip(nbt(t -> {})))
                .put("b/structures/air.layout", "layer\n..").put("b/structures/sub/s.layout", "x");
        BookLoader.Result r = BookLoader.load(src, "en_us");
        // Only m is kept, from its .layout with two glass blocks. air and the duplicate .nbt are
        // reported; the subfolder file is neither loaded nor reported.
        assertEquals(List.of("m"), List.copyOf(r.books().get(ID).structureNames()));
        assertEquals(2, r.books().get(ID).structure("m").blocks().size());
        assertEquals(List.of("b/structures/air.layout: the build has no blocks", "b/structures/m.nbt: there is both a .nbt and a .layout named m; keep one"),
                r.problems().stream().map(p -> p.file() + ": " + p.message()).toList());
    }

    @Test
    void validatorChecks() {
        // book.json names a start page, a covered item, an empty chapter and a path chapter that
        // do not exist. The pages carry bad tags, attributes, links and items, along with a
        // misnamed file.
        GuidebookValidator.MapSource src = new GuidebookValidator.MapSource("t")
                .put("b/book.json", "{\"title\": \"T\", \"start\": \"c/zz\", \"covers\": \"minecraft:dirt\","
                        + " \"chapters\": [{\"id\": \"c\", \"title\": \"C\"}, {\"id\": \"e\", \"title\": \"E\"}],"
                        + " \"path\": [{\"chapter\": \"x\", \"done\": \"item:minecraft:nope\"}]}")
                .put("b/en_us/c/p.md", "---\ntitle: P\nitems: minecraft:stone, minecraft:nope\n---\n<bogus/>\n<item id=\"minecraft:stone\" colour=\"r\"/>\n"
                        + "<spacer height=\"1.5\"/>\n<structure id=\"gone\"/>\n<step title=\"S\" done=\"build:m\"/>\n<button page=\"c/q\"/>\n"
                        + "See <foo/>, [a](page:c/zz), [b](ftp://x) and <item id=\"minecraft:nope\"/>.")
                .put("b/en_us/c/q.md", "---\ntitle: Q\nitems: minecraft:stone\n---\n<image src=\"images/a.png\"/>").put("b/images/a.png", "")
                .put("b/structures/m.layout", "G = minecraft:glass\nlayer\nG")
                .put("b/en_us/c/Bad.md", "---\ntitle: B\n---\n");
        // check returns lines prefixed with the book id, and they are compared in the order it
        // produces them.
        assertEquals(List.of(
                "t:b b/en_us/c/Bad.md: the page file name must be lower-case letters, digits, _ or -",
                "t:b book.json: \"start\" names the page \"c/zz\", which doesn't exist",
                "t:b book.json: chapter \"e\" has no pages (no files in <book>/en_us/e/)",
                "t:b book.json: \"path\" names the chapter \"x\", which book.json doesn't list",
                "t:b book.json: \"path\" done \"item:minecraft:nope\" names an item that doesn't exist",
                "t:b c/p.md: items: minecraft:nope is not an item",
                "t:b c/p.md: line 5: <bogus> is not a tag the library knows",
                "t:b c/p.md: line 6: <item> has no attribute \"colour\" (it takes count, have, height, id, spin, view)",
                "t:b c/p.md: line 7: <spacer height=\"1.5\"> must be a whole number",
                "t:b c/p.md: line 8: no build named \"gone\" (no <book>/structures/gone.nbt or .layout, and no provider registered under that id)",
                "t:b c/p.md: line 11: <foo/> can't be used inside text (only item, value and key)",
                "t:b c/p.md: line 11: the link \"page:c/zz\" goes to a page that doesn't exist",
                "t:b c/p.md: line 11: the link \"ftp://x\" must start with page:, item:, book:, http:// or https://",
                "t:b c/p.md: line 11: <item> names minecraft:nope, which is not an item",
                "t:b c/q.md: items: minecraft:stone is also on c/p; hold-G opens the first one found",
                "t:b book.json: \"covers\" says minecraft:dirt is covered, but no page lists it under items:"),
                GuidebookValidator.check(src, "t", null));
        // A mod with no book.json gets a single line.
        assertEquals(List.of("u has no book: nothing under assets/u/decayguides/<book>/book.json"), GuidebookValidator.check(src, "u", null));
        // Removing the broken pages and the book.json keys that named missing things leaves no
        // problems.
        src.remove("b/en_us/c/p.md").remove("b/en_us/c/Bad.md").put("b/book.json", "{\"title\": \"T\", \"chapters\": [{\"id\": \"c\", \"title\": \"C\"}]}");
        assertEquals(List.of(), GuidebookValidator.check(src, "t", null));
    }
}
