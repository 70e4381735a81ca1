/*
 * Shows one guidebook as a screen and moves between its locations: home, chapter, page, search,
 * page list and bookmarks. Each move goes through navigate, goBack or goForward, which update the
 * back/forward stacks and call build. build discards the old elements and asks the builder for the
 * location's kind to make new ones. relayout then flows them into one scrolling column or into
 * two-column spreads. Rendering and hit testing walk those same placements. Ctx gives the elements
 * the book, the current page, the player's inventory, step progress and navigation. init must set
 * the geometry before the first build. tick lays out again when an element asks for it, and
 * removed closes the elements and saves progress.
 */
package com.vallevan.decayguides.client.screen;

import com.vallevan.decayguides.DecayGuides;
import com.vallevan.decayguides.api.GuidebookApi;
import com.vallevan.decayguides.api.StructureProvider;
import com.vallevan.decayguides.api.client.ElementContext;
import com.vallevan.decayguides.api.client.PageElement;
import com.vallevan.decayguides.book.Book;
import com.vallevan.decayguides.book.BookDefinition;
import com.vallevan.decayguides.book.Books;
import com.vallevan.decayguides.book.Chapter;
import com.vallevan.decayguides.book.Page;
import com.vallevan.decayguides.book.Pages;
import com.vallevan.decayguides.book.PathEntry;
import com.vallevan.decayguides.book.Texts;
import com.vallevan.decayguides.book.markdown.Inline;
import com.vallevan.decayguides.book.markdown.Node;
import com.vallevan.decayguides.client.Advancements;
import com.vallevan.decayguides.client.GuideIndex;
import com.vallevan.decayguides.client.element.ElementBuilder;
import com.vallevan.decayguides.client.element.ItemRowElement;
import com.vallevan.decayguides.client.element.LinkRowElement;
import com.vallevan.decayguides.client.element.ParagraphElement;
import com.vallevan.decayguides.client.element.SimpleElements;
import com.vallevan.decayguides.client.hologram.HologramManager;
import com.vallevan.decayguides.client.progress.ProgressStore;
import com.vallevan.decayguides.config.DgClientConfig;
import com.vallevan.decayguides.structure.Structure;

import java.net.URI;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;
import java.util.function.BooleanSupplier;

import net.minecraft.ChatFormatting;
import net.minecraft.Util;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.network.chat.Style;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.FormattedCharSequence;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

import org.jetbrains.annotations.Nullable;
import org.lwjgl.glfw.GLFW;

/**
 * The guidebook screen: a header of navigation buttons over either one
 * scrolling column or a two-page spread, depending on the book's style.
 * All body content is made of {@link PageElement}s, laid out by {@link Layout}.
 */
public final class GuidebookScreen extends Screen {

    /** What the screen is showing, enough to rebuild it from scratch. */
    public enum Kind { HOME, CHAPTER, PAGE, SEARCH, LIST, BOOKMARKS }

    /**
     * The meaning of id depends on kind. It is a page id for PAGE, a chapter id for CHAPTER and
     * the query for SEARCH, and it is empty for HOME, LIST and BOOKMARKS. The encoded form is what
     * ProgressStore keeps as the last location.
     */
    public record Loc(Kind kind, String id) {
        public static final Loc HOME = new Loc(Kind.HOME, "");

        /**
         * For example, Loc(PAGE, "intro") encodes to "PAGE:intro". The id may itself contain
         * colons, because decode splits only at the first one.
         */
        String encode() { return kind.name() + ":" + id; }

        @Nullable
        static Loc decode(@Nullable String s) {
            // Returns null for null input, for text with no colon, and for a prefix that is not an
            // exact enum constant name, because valueOf throws IllegalArgumentException. For
            // example, "PAGE:a:b" gives kind PAGE with id "a:b", while "page:x" gives null.
            if (s == null) return null;
            int c = s.indexOf(':');
            if (c < 0) return null;
            try { return new Loc(Kind.valueOf(s.substring(0, c)), s.substring(c + 1)); }
            catch (IllegalArgumentException e) { return null; }
        }
    }

    /** The context the page elements of this screen work against. */
    private final class Ctx implements ElementContext {
        /**
         * Every method reads the enclosing screen's fields at call time. page() is non-null only
         * while a PAGE location with an existing page is shown, so the step methods below do
         * nothing on other screens.
         */
        @Override public Book book() { return book; }
        @Override @Nullable public Page page() { return currentPage(); }
        @Override public Font font() { return font; }
        @Override public Look look() { return look; }

        @Override
        public void openPage(String pageId) {
            // Unknown page ids are ignored without a message. Known ones are pushed onto the back
            // history like a header click.
            if (book.page(pageId) != null) navigate(new Loc(Kind.PAGE, pageId), true);
        }

        @Override
        public boolean openItem(ResourceLocation item) {
            // Returns false when the id names no registered item or when GuideIndex has no page
            // for it. A page in this book is opened inside this screen and keeps the history. A
            // page in another book opens a new screen, which starts with empty history.
            Item it = BuiltInRegistries.ITEM.getOptional(item).orElse(null);
            if (it == null) return false;
            Books.PageRef ref = GuideIndex.pageFor(new ItemStack(it));
            if (ref == null) return false;
            if (ref.book() == book) navigate(new Loc(Kind.PAGE, ref.page().id()), true);
            else GuidebookScreen.open(ref.book().id(), ref.page().id());
            return true;
        }

        @Override
        public void follow(String link) {
            // Each of the prefixes "page:", "item:" and "book:" is five characters long, so
            // substring(5) leaves the target. Links with any other scheme are ignored.
            if (link.startsWith("page:")) { openPage(link.substring(5)); return; }
            if (link.startsWith("item:")) {
                ResourceLocation id = ResourceLocation.tryParse(link.substring(5));
                if (id != null) openItem(id);
                return;
            }
            if (link.startsWith("book:")) {
                String rest = link.substring(5);
                // A book link may name a page after '#'. For example, "book:a:b#c" opens book a:b
                // at page "c", and "book:a:b" opens it where the player last left it.
                int hash = rest.indexOf('#');
                ResourceLocation id =
                        ResourceLocation.tryParse(hash < 0 ? rest : rest.substring(0, hash));
                if (id != null) {
                    GuidebookScreen.open(id, hash < 0 ? null : rest.substring(hash + 1));
                }
                return;
            }
            // Only http and https links reach the platform opener. A malformed URI or an opener
            // failure is logged as a warning instead of being thrown.
            if (link.startsWith("http://") || link.startsWith("https://")) {
                try { Util.getPlatform().openUri(new URI(link)); }
                catch (Exception e) { DecayGuides.LOG.warn("Could not open {}", link); }
            }
        }

        @Override
        public void showImage(ResourceLocation image, int width, int height,
                              @Nullable String caption) {
            // Once set, render draws this image over everything, and the next click or key press
            // clears it.
            overlay = new Overlay(image, width, height, caption);
        }

        @Override
        public void showInWorld(Structure structure, int step) {
            // Off a page, the hologram is started with an empty page id.
            Page p = currentPage();
            HologramManager.start(structure, book.id(), p == null ? "" : p.id(), step);
        }

        @Override
        public boolean hasEverythingNeeded() {
            // state.needs is filled by ElementBuilder during the current build and emptied by each
            // rebuild. A page with no item rows therefore never counts as ready, and otherwise
            // every row's need must be met.
            if (state.needs.isEmpty()) return false;
            for (ItemRowElement row : state.needs) {
                if (inventoryCount(row.stack()) < row.need()) return false;
            }
            return true;
        }

        @Override
        @Nullable
        public Structure structure(String idOrName, int size) {
            // Lookup order: first the book's own structure by the given name. Names without a
            // colon stop there. Then a registered provider is tried. Last, a book-namespace id is
            // tried by its path.
            if (idOrName == null || idOrName.isBlank()) return null;
            // The book's own structures are looked up first.
            Structure own = book.structure(idOrName);
            if (own != null) return own;
            if (!idOrName.contains(":")) return null;

            ResourceLocation id = ResourceLocation.tryParse(idOrName);
            StructureProvider p = id == null ? null : GuidebookApi.structure(id);
            if (p != null) {
                try {
                    // A size of zero or less means the provider's default size. The same number is
                    // attached as the variant so that structures of different sizes differ.
                    int s = size > 0 ? size : p.defaultSize();
                    return p.build(s).withVariant(s);
                } catch (RuntimeException e) {
                    // A throwing provider is logged and treated as not found, so one bad provider
                    // cannot break the page build.
                    DecayGuides.LOG.warn("Structure provider {} failed for size {}: {}",
                            id, size, e.toString());
                    return null;
                }
            }
            // Without a provider, an id in the book's namespace names one of
            // the book's structures by its path.
            return id != null && id.getNamespace().equals(book.id().getNamespace())
                    ? book.structure(id.getPath()) : null;
        }

        @Override
        public List<PageElement> text(Inline inline, int indent) {
            // Both builders work against this context. children passes the screen's current State,
            // so nested content adds to the same needs list as the page around it.
            return SimpleElements.text(this, inline, indent);
        }

        @Override
        public List<PageElement> children(List<Node> nodes, int indent) {
            return ElementBuilder.build(nodes, this, state, indent);
        }

        @Override
        public Component text(String literalOrKey) { return Texts.of(literalOrKey); }

        @Override
        public int inventoryCount(ItemStack stack) {
            // Counts by item type only. It sums the main inventory list and the off-hand, and
            // nothing else is counted. It returns 0 with no player or for an empty query stack.
            LocalPlayer player = Minecraft.getInstance().player;
            if (player == null || stack.isEmpty()) return 0;
            int n = 0;
            for (ItemStack s : player.getInventory().items) {
                if (s.is(stack.getItem())) n += s.getCount();
            }
            // The off-hand is not in `items`.
            for (ItemStack s : player.getInventory().offhand) {
                if (s.is(stack.getItem())) n += s.getCount();
            }
            return n;
        }

        @Override
        public boolean isStepDone(int step) {
            Page p = currentPage();
            return p != null && ProgressStore.get().isStepDone(book.id(), p.id(), step);
        }

        @Override
        public void setStepDone(int step, boolean done) {
            Page p = currentPage();
            if (p != null) ProgressStore.get().setStepDone(book.id(), p.id(), step, done);
        }
    }

    /**
     * Pixel sizes: the header strip, the footer strip that holds the spread indicator, and the
     * margin around and between text columns.
     */
    private static final int HEADER_H = 18;
    private static final int FOOTER_H = 12;
    private static final int MARGIN = 8;

    private final Book book;
    private final BookStyle style;
    private final int tint;
    /**
     * Colours for page elements, taken from the chosen style and the book's tint once in the
     * constructor.
     */
    private final ElementContext.Look look;
    private final Ctx ctx = new Ctx();

    private Loc loc;
    /**
     * back holds earlier locations, with the most recent on top. A new navigation clears forward,
     * as in a browser.
     */
    private final Deque<Loc> back = new ArrayDeque<>();
    private final Deque<Loc> forward = new ArrayDeque<>();

    /** Rebuilt whenever the location changes. */
    private List<PageElement> elements = new ArrayList<>();
    /** Element builder state, fresh for each build. */
    private ElementBuilder.State state = new ElementBuilder.State();
    /**
     * Only one of column and pages is in use: relayout fills the one that fits the style and sets
     * the other to an empty list.
     */
    private List<Layout.Placed> column = List.of();
    private List<List<Layout.Placed>> pages = List.of(); // paged styles

    /**
     * scroll stays within 0 to maxScroll(). Spread n shows laid-out pages 2n and 2n+1.
     */
    private int scroll;     // continuous styles, pixels
    private int spread;     // paged styles, current spread index
    /**
     * Counts ticks since the screen opened, so the search box can be focused on the first one.
     */
    private int ticks;
    /**
     * Set by tick when any element reports a size change, and cleared by relayout.
     */
    private boolean needsLayout;

    private EditBox searchBox;
    /**
     * Kept apart from loc so that the query survives leaving the search. The header button and
     * Ctrl+F reopen search with it.
     */
    private String query = "";

    // Geometry, set in init().
    private int left, top, w, h;
    /**
     * contentY and contentH bound the body band between the header and the footer.
     */
    private int pageW;      // width of one text column
    private int contentY, contentH;

    private final List<HeaderButton> headerButtons = new ArrayList<>();
    /**
     * The element that took the last mouse press. It gets the drag events and the release, even if
     * the pointer has left it.
     */
    private PageElement dragTarget;
    // The image currently shown full-screen, if any.
    @Nullable private Overlay overlay;
    // Duration of the last build, in milliseconds.
    public static long lastBuildMillis;

    /**
     * The book definition names a style, or DEFAULT is used. A client config value other than
     * "book" overrides it, and the book's style is the fallback when that name is unknown.
     */
    private GuidebookScreen(Book book, Loc start) {
        super(Texts.of(book.definition().title()));
        this.book = book;
        BookDefinition def = book.definition();
        BookStyle s = def.style() == null
                ? BookStyle.DEFAULT : BookStyle.byName(def.style(), BookStyle.DEFAULT);
        String configured = DgClientConfig.style();
        if (!configured.equals("book")) s = BookStyle.byName(configured, s);
        this.style = s;
        this.tint = def.tint();
        this.look = s.look(tint);
        this.loc = start;
    }

    /**
     * Open the book at the given page, or where the player last left it.
     */
    public static void open(ResourceLocation bookId, @Nullable String page) {
        // A missing book only produces a red chat line, and no screen opens. Otherwise an existing
        // requested page wins, then a stored last location that decodes and still exists, then
        // home.
        Minecraft mc = Minecraft.getInstance();
        Book book = Books.get(bookId);
        if (book == null) {
            if (mc.player != null) {
                mc.player.displayClientMessage(Component.translatable(
                        "decayguides.screen.no_book", bookId.toString())
                        .withStyle(ChatFormatting.RED), false);
            }
            return;
        }
        Loc start;
        if (page != null && book.page(page) != null) {
            start = new Loc(Kind.PAGE, page);
        } else {
            Loc last = Loc.decode(ProgressStore.get().lastLocation(bookId));
            start = (last != null && valid(book, last)) ? last : Loc.HOME;
        }
        mc.setScreen(new GuidebookScreen(book, start));
    }

    /**
     * Used only to check a stored location before resuming it. A stored chapter or page that the
     * book no longer has sends the player home instead.
     */
    private static boolean valid(Book book, Loc loc) {
        return switch (loc.kind()) {
            case HOME, LIST, BOOKMARKS -> true;
            case CHAPTER -> book.definition().chapter(loc.id()) != null;
            case PAGE -> book.page(loc.id()) != null;
            case SEARCH -> false; // never resumed, the query is gone
        };
    }

    public Book book() { return book; }

    /** Where the screen currently is. */
    public Loc location() { return loc; }

    /** Go to the book's home. */
    public void goHome() { navigate(Loc.HOME, true); }

    /**
     * Move to spread {@code i} (paged styles) or to {@code i} screens down
     * (continuous styles).
     */
    public void turnTo(int i) {
        // In paged styles the spread is reset first, so turn(i) lands on spread i, clamped to the
        // last one. In continuous styles one screen is contentH - 20 px: with contentH 198, i = 2
        // gives 356, capped at maxScroll().
        if (style.paged) {
            spread = 0;
            turn(i);
        } else {
            scroll = Math.min(maxScroll(), i * (contentH - 20));
        }
    }

    @Override
    protected void init() {
        // Example: a 480×270 window in a paged style gives w = min(472, 400) = 400, h = min(262,
        // 236) = 236, left 40, top 17, contentY 39, contentH 198 and pageW (400 - 24) / 2 = 188.
        w = Math.min(width - MARGIN, style.paged ? 400 : 330);
        h = Math.min(height - MARGIN, 236);
        left = (width - w) / 2;
        top = (height - h) / 2;
        contentY = top + HEADER_H + 4;
        contentH = h - HEADER_H - FOOTER_H - 8;
        // Paged styles have two columns side by side, the others one.
        pageW = style.paged ? (w - MARGIN * 3) / 2 : w - MARGIN * 2;

        // The box sits at the top of the first column. The 20 px search offset used by layout and
        // rendering keeps results below it.
        searchBox = new EditBox(font, left + MARGIN + 2, contentY + 2, pageW - 4, 14,
                Component.translatable("decayguides.screen.search"));
        searchBox.setHint(Component.translatable("decayguides.screen.search_hint"));
        searchBox.setMaxLength(60);
        searchBox.setValue(query);
        // Runs on every edit of the box's text. On the search screen the results are rebuilt in
        // place. Elsewhere only the stored query changes.
        searchBox.setResponder(q -> {
            // Ignore the box reporting the text it already has.
            if (q.equals(query)) return;
            query = q;
            if (loc.kind() == Kind.SEARCH) {
                // Update the results in place, without touching back/forward.
                loc = new Loc(Kind.SEARCH, q);
                build();
            }
        });
        searchBox.setBordered(true);
        // Registered for input only. render draws it by hand, and only on the search screen.
        addWidget(searchBox);

        // Button widths depend on the font and positions depend on the new geometry, so the header
        // is rebuilt on every init.
        buildHeader();

        // On a resize, keep the built content and only lay it out again.
        if (elements.isEmpty()) build();
        else relayout();
    }

    private void buildHeader() {
        // Left buttons are placed rightward from left + 4, and right buttons leftward from the
        // right edge. Each button is its label width + 8 wide, with a 2 px gap. Back and forward
        // are never drawn as active.
        headerButtons.clear();
        int y = top + 2, x = left + 4;
        x = header(x, y, Component.translatable("decayguides.screen.home"),
                Component.translatable("decayguides.screen.home"),
                () -> navigate(Loc.HOME, true), () -> loc.kind() == Kind.HOME);
        x = header(x, y, Component.literal("<"),
                Component.translatable("decayguides.screen.back"), this::goBack, () -> false);
        header(x, y, Component.literal(">"),
                Component.translatable("decayguides.screen.forward"), this::goForward, () -> false);

        int rx = left + w - 4;
        rx = headerRight(rx, y, Component.literal("\u2605"),
                Component.translatable("decayguides.screen.bookmarks"),
                () -> navigate(new Loc(Kind.BOOKMARKS, ""), true),
                () -> loc.kind() == Kind.BOOKMARKS);
        rx = headerRight(rx, y, Component.translatable("decayguides.screen.pages"),
                Component.translatable("decayguides.screen.pages"),
                () -> navigate(new Loc(Kind.LIST, ""), true),
                () -> loc.kind() == Kind.LIST);
        headerRight(rx, y, Component.translatable("decayguides.screen.search"),
                Component.translatable("decayguides.screen.search"),
                () -> navigate(new Loc(Kind.SEARCH, query), true),
                () -> loc.kind() == Kind.SEARCH);
    }

    /**
     * The hit test is half-open: the right and bottom edges belong to the next pixel, so adjacent
     * buttons never both match.
     */
    private record HeaderButton(int x, int y, int w, int h, Component label,
                                Component tip, Runnable action, BooleanSupplier on) {
        boolean hit(double mx, double my) {
            return mx >= x && mx < x + w && my >= y && my < y + h;
        }
    }

    private int header(int x, int y, Component label, Component tip, Runnable action,
                       BooleanSupplier on) {
        // Returns where the next left-side button starts.
        int bw = font.width(label) + 8;
        headerButtons.add(new HeaderButton(x, y, bw, 14, label, tip, action, on));
        return x + bw + 2;
    }

    private int headerRight(int rx, int y, Component label, Component tip, Runnable action,
                            BooleanSupplier on) {
        // The button ends at rx. The return value is the right edge for the next button further
        // left.
        int bw = font.width(label) + 8;
        headerButtons.add(new HeaderButton(rx - bw, y, bw, 14, label, tip, action, on));
        return rx - bw - 2;
    }

    /** Left edge of text column {@code side} (0 or 1). */
    private int columnX(int side) {
        // With left 40, MARGIN 8 and pageW 188, side 0 starts at 48 and side 1 at 40 + 8 + 196 =
        // 244.
        return left + MARGIN + side * (pageW + MARGIN);
    }

    /**
     * Navigating to the location already shown adds no history but still rebuilds, which resets
     * scroll and spread.
     */
    private void navigate(Loc target, boolean push) {
        if (push && !target.equals(loc)) {
            back.push(loc);
            forward.clear();
        }
        loc = target;
        build();
    }

    private void goBack() {
        // The current location moves to forward so that goForward can return to it.
        if (back.isEmpty()) return;
        forward.push(loc);
        loc = back.pop();
        build();
    }

    private void goForward() {
        // Mirror of goBack: the current location moves to back.
        if (forward.isEmpty()) return;
        back.push(loc);
        loc = forward.pop();
        build();
    }

    @Nullable
    private Page currentPage() {
        // Null for non-page locations and for page ids the book does not have.
        return loc.kind() == Kind.PAGE ? book.page(loc.id()) : null;
    }

    /** Rebuild everything for the current location, then flow it. */
    private void build() {
        // The time of every build is published in lastBuildMillis. Builds over 100 ms are also
        // logged with the book and location.
        long start = System.nanoTime();
        buildNow();
        lastBuildMillis = (System.nanoTime() - start) / 1_000_000;
        if (lastBuildMillis > 100) {
            DecayGuides.LOG.warn("Guidebook {} {} took {} ms to build",
                    book.id(), loc.encode(), lastBuildMillis);
        }
    }

    private void buildNow() {
        // Old elements are closed before being dropped. A fresh State keeps needs from piling up
        // across pages. The scroll position, spread and overlay always start over on a new
        // location.
        for (PageElement e : elements) e.close();
        elements = new ArrayList<>();
        state = new ElementBuilder.State();
        scroll = 0;
        spread = 0;
        overlay = null;

        switch (loc.kind()) {
            case HOME -> buildHome();
            case CHAPTER -> buildChapter(loc.id());
            case PAGE -> buildPage(loc.id());
            case SEARCH -> buildSearch();
            case LIST -> buildList();
            case BOOKMARKS -> buildBookmarks();
        }
        // Searches are never stored as the last location, matching valid(), which refuses to
        // resume one.
        if (loc.kind() != Kind.SEARCH) {
            ProgressStore.get().setLastLocation(book.id(), loc.encode());
        }
        relayout();
    }

    private void relayout() {
        // Columns are 4 px narrower than pageW to stay inside the border, and search loses 20 px
        // of height to the box. With 5 pages the spread is capped at (5 - 1) / 2 = 2, so a
        // relayout that shortens the content cannot leave an empty spread shown.
        needsLayout = false;
        int colW = pageW - 4;   // a little inside the ruled border
        if (style.paged) {
            pages = Layout.pages(elements, colW,
                    contentH - (loc.kind() == Kind.SEARCH ? 20 : 0));
            column = List.of();
            spread = Math.min(spread, Math.max(0, (pages.size() - 1) / 2));
        } else {
            column = Layout.column(elements, colW);
            pages = List.of();
            scroll = Math.max(0, Math.min(scroll, maxScroll()));
        }
    }

    private int maxScroll() {
        // The content height minus the visible band, plus 2 px of slack. For example, a 500 px
        // column with contentH 198 off search gives 304.
        return Math.max(0, Layout.height(column)
                - (contentH - (loc.kind() == Kind.SEARCH ? 20 : 0)) + 2);
    }

    // --- content builders ---------------------------------------------------

    /** A bold heading in the look's heading colour. */
    private PageElement heading(Component text, float scale, int topMargin) {
        // An anonymous ParagraphElement whose text is replaced by the given component in bold
        // heading colour. It reports keepWithNext true and 3 px of space after.
        return new ParagraphElement(ctx, Inline.EMPTY, 0, scale, look.heading(),
                null, true, topMargin) {
            @Override protected MutableComponent build() {
                return text.copy().withStyle(Style.EMPTY
                        .withColor(GuidebookScreen.this.look.heading()).withBold(true));
            }
            @Override public boolean keepWithNext() { return true; }
            @Override public int spaceAfter() { return 3; }
        };
    }

    private void buildHome() {
        // Order of the home page: title, intro lines, the start button if the book has a start
        // page, the path block if a path is defined, then one row per chapter.
        BookDefinition def = book.definition();
        elements.add(heading(Texts.of(def.title()), 1.5f, 2));
        for (String line : def.intro()) {
            elements.add(ParagraphElement.plain(ctx, Texts.of(line), 0, look.faintText()));
        }
        elements.add(SimpleElements.spacer(3));

        Page start = book.startPage();
        if (start != null) {
            elements.add(SimpleElements.button(ctx,
                    Component.translatable("decayguides.screen.start_here"),
                    () -> navigate(new Loc(Kind.PAGE, start.id()), true), true));
        }

        if (!def.path().isEmpty()) {
            elements.add(SimpleElements.spacer(2));
            // When every path entry is done, the row shows a check mark in the good colour and
            // does nothing when clicked. Otherwise it opens the next entry's chapter.
            PathEntry next = nextOnPath();
            Component text;
            Runnable action;
            if (next == null) {
                text = Component.translatable("decayguides.screen.all_done");
                action = () -> { };
            } else {
                Chapter ch = def.chapter(next.chapter());
                // The label falls back from the entry's own title to the chapter's title, and then
                // to the raw chapter id.
                Component what = next.title() != null ? Texts.of(next.title())
                        : (ch != null ? Texts.of(ch.title()) : Component.literal(next.chapter()));
                text = Component.translatable("decayguides.screen.next_is", what);
                action = () -> navigate(new Loc(Kind.CHAPTER, next.chapter()), true);
            }
            PageElement title = SimpleElements.section(ctx,
                    Component.translatable("decayguides.screen.next"), look.accent());
            // Both rows of the path block are wrapped in a bar with an accent edge and a fill of
            // the accent colour at alpha 28.
            elements.add(new SimpleElements.Bar(title, look.accent(),
                    BookStyle.withAlpha(look.accent(), 28), 0));
            PageElement row = new LinkRowElement(ctx, ItemStack.EMPTY, text,
                    null, next == null ? Component.literal("\u2713") : Component.literal(">"),
                    next == null ? look.good() : look.accent(), action);
            elements.add(new SimpleElements.Bar(row, look.accent(),
                    BookStyle.withAlpha(look.accent(), 28), 0));
            elements.add(SimpleElements.spacer(4));
        }

        elements.add(SimpleElements.section(ctx,
                Component.translatable("decayguides.screen.chapters"), look.accent()));
        for (Chapter c : def.chapters()) {
            // pagesIn supplies both the icon fallback and the count. A blank blurb becomes the
            // page count plus the translated word "pages" in lower case, for example "4 pages".
            List<Page> list = book.pagesIn(c.id());
            // The chapter's own icon falls back to its first page's.
            ItemStack icon = iconOf(c.icon() != null ? c.icon()
                    : (list.isEmpty() ? null : list.get(0).header().icon()));
            Component sub = c.blurb().isBlank()
                    ? Component.literal(list.size() + " "
                            + Component.translatable("decayguides.screen.pages").getString().toLowerCase())
                    : Texts.of(c.blurb());
            elements.add(new LinkRowElement(ctx, icon, Texts.of(c.title()), sub,
                    null, look.faintText(),
                    () -> navigate(new Loc(Kind.CHAPTER, c.id()), true)));
        }
    }

    private ItemStack iconOf(@Nullable ResourceLocation id) {
        // An absent or unregistered item id gives an empty stack, which rows and the page title
        // treat as having no icon.
        if (id == null) return ItemStack.EMPTY;
        Item item = BuiltInRegistries.ITEM.getOptional(id).orElse(null);
        return item == null ? ItemStack.EMPTY : new ItemStack(item);
    }

    /** The first unfinished entry on the path, or null once it is complete. */
    @Nullable
    private PathEntry nextOnPath() {
        // Entries are checked in path order, so an unfinished early entry hides later finished
        // ones.
        for (PathEntry e : book.definition().path()) {
            if (!pathDone(e)) return e;
        }
        return null;
    }

    private boolean pathDone(PathEntry e) {
        // Conditions have the forms "advancement:<id>" (12-character prefix), "item:<id>" (at
        // least one in the inventory), "page:<id>" (all of its steps done) and "chapter". Any
        // other text, a bad id or a missing page counts as not done.
        String done = e.done();
        if (done == null) return false;   // no condition, never complete
        if (done.startsWith("advancement:")) {
            ResourceLocation id = ResourceLocation.tryParse(done.substring(12));
            return id != null && Advancements.earned(id);
        }
        if (done.startsWith("item:")) {
            ResourceLocation id = ResourceLocation.tryParse(done.substring(5));
            Item item = id == null ? null : BuiltInRegistries.ITEM.getOptional(id).orElse(null);
            return item != null && ctx.inventoryCount(new ItemStack(item)) > 0;
        }
        if (done.startsWith("page:")) {
            Page p = book.page(done.substring(5));
            return p != null && pageDone(p);
        }
        if (done.equals("chapter")) {
            // Only guided pages count.
            boolean any = false;
            // Uses allPagesIn rather than pagesIn, and counts only guided pages. A chapter with no
            // guided page returns false through any, so it never completes.
            for (Page p : book.allPagesIn(e.chapter())) {
                if (!Pages.isGuided(p)) continue;
                any = true;
                if (!pageDone(p)) return false;
            }
            return any;
        }
        return false;
    }

    private boolean pageDone(Page p) {
        // Done means every one of the page's steps is marked in ProgressStore, for the step count
        // Pages reports.
        return ProgressStore.get().allStepsDone(book.id(), p.id(), Pages.stepCount(p));
    }

    private void pageRow(Page p, boolean withChapter) {
        // A page is locked when its header names an advancement the player lacks. A lock overrides
        // the guided check box, and the glyph colour is the good colour only for an unlocked,
        // finished page.
        boolean locked = p.header().advancement() != null
                && !Advancements.earned(p.header().advancement());
        // Locked pages get a padlock, guided pages a check box.
        Component glyph = locked ? Component.literal("\ud83d\udd12")
                : (Pages.isGuided(p)
                        ? Component.literal(pageDone(p) ? "\u2713" : "\u2610") : null); // ✓ / ☐
        int glyphColor = locked ? look.faintText()
                : (pageDone(p) ? look.good() : look.faintText());
        Component sub = null;
        // Search and bookmark lists mix chapters, so they pass true to show each page's chapter
        // title as the subtitle.
        if (withChapter) {
            Chapter c = book.definition().chapter(p.chapterId());
            sub = c == null ? null : Texts.of(c.title());
        }
        elements.add(new LinkRowElement(ctx, iconOf(p.header().icon()), Texts.of(p.title()), sub,
                glyph, glyphColor,
                () -> navigate(new Loc(Kind.PAGE, p.id()), true)));
    }

    private void buildChapter(String id) {
        // An unknown chapter id shows the same missing-page error line as an unknown page.
        Chapter c = book.definition().chapter(id);
        if (c == null) {
            elements.add(SimpleElements.error(ctx,
                    Component.translatable("decayguides.screen.missing_page", id)));
            return;
        }
        elements.add(heading(Texts.of(c.title()), 1.3f, 2));
        if (!c.blurb().isBlank()) {
            elements.add(ParagraphElement.plain(ctx, Texts.of(c.blurb()), 0, look.faintText()));
        }
        elements.add(SimpleElements.spacer(3));
        for (Page p : book.pagesIn(id)) pageRow(p, false);
    }

    private void buildPage(String id) {
        // Order of a page: title row, then either the lock message (the body is not built) or the
        // body, then the hologram button. The body shares this build's State, so item rows it
        // makes feed hasEverythingNeeded.
        Page p = book.page(id);
        if (p == null) {
            elements.add(SimpleElements.error(ctx,
                    Component.translatable("decayguides.screen.missing_page", id)));
            return;
        }
        ItemStack icon = iconOf(p.header().icon());
        elements.add(new PageTitle(icon, Texts.of(p.title())));

        if (p.header().advancement() != null
                && !Advancements.earned(p.header().advancement())) {
            elements.add(SimpleElements.error(ctx,
                    Component.translatable("decayguides.screen.locked",
                            Advancements.title(p.header().advancement()))));
            return;
        }
        // A page that fails to build shows an error line instead of its body.
        try {
            elements.addAll(ElementBuilder.build(p.body(), ctx, state, 0));
        } catch (RuntimeException e) {
            DecayGuides.LOG.error("Page {} of {} failed to build", id, book.id(), e);
            elements.add(SimpleElements.error(ctx,
                    Component.translatable("decayguides.screen.broken_page", e.toString())));
        }

        // Offer to clear holograms started from this page.
        if (HologramManager.hasAny(book.id(), id)) {
            // Rebuilds after clearing, so the button disappears once the page has no holograms.
            elements.add(SimpleElements.button(ctx,
                    Component.translatable("decayguides.hologram.cleared").copy()
                            .withStyle(ChatFormatting.RESET),
                    () -> {
                        HologramManager.clearAll(book.id(), id);
                        build();
                    }, false));
        }
    }

    /** A page title with its bookmark toggle, laid out like any other element. */
    private final class PageTitle implements PageElement {
        /**
         * x, y and w are captured in render and layout, so mouseClicked and tooltip test the same
         * bookmark area that was drawn last frame.
         */
        private final ItemStack icon;
        private final Component title;
        private int x, y, w;
        private List<FormattedCharSequence> lines = List.of();

        PageTitle(ItemStack icon, Component title) {
            this.icon = icon;
            this.title = title;
        }

        @Override
        public int layout(int width) {
            // The title is drawn scaled by 1.2, so the wrap width is divided by 1.2 after
            // reserving 20 px for an icon and 14 for the bookmark toggle. For example, width 184
            // with an icon wraps at (184 - 20 - 14) / 1.2 = 125. Each line takes 12 px, and the
            // row is at least 18 px tall.
            w = width;
            int tx = icon.isEmpty() ? 0 : 20;
            lines = font.split(title.copy().withStyle(Style.EMPTY.withBold(true)),
                    (int) ((width - tx - 14) / 1.2f));
            return Math.max(18, lines.size() * 12 + 2);
        }

        @Override
        public void render(GuiGraphics g, int x, int y, int mouseX, int mouseY, float partialTick) {
            // Recorded for hit testing in mouseClicked and tooltip.
            this.x = x;
            this.y = y;
            int tx = x;
            if (!icon.isEmpty()) {
                g.renderItem(icon, x, y);
                tx = x + 20;
            }
            int ly = y + 1;
            for (FormattedCharSequence line : lines) {
                g.pose().pushPose();
                g.pose().translate(tx, ly, 0.0f);
                g.pose().scale(1.2f, 1.2f, 1.0f);
                g.drawString(font, line, 0, 0, look.heading(), false);
                g.pose().popPose();
                ly += 12;
            }
            // This element is only built for PAGE locations, so loc.id() is the page id here. The
            // bookmark state is read every frame, so a toggle shows at once.
            boolean marked = ProgressStore.get().isBookmarked(book.id(), loc.id());
            // The bookmark area is the rightmost 12 px of the row and is 14 px tall. The same
            // bounds are used in mouseClicked and tooltip.
            boolean hover = mouseX >= x + w - 12 && mouseX < x + w && mouseY >= y && mouseY < y + 14;
            g.drawString(font, marked ? "\u2605" : "\u2606", x + w - 10, y + 2,
                    marked ? look.accent() : (hover ? look.link() : look.faintText()), false);
            // A divider under the title at the bottom of the laid-out height.
            g.fill(x, y + layoutHeight() - 1, x + w, y + layoutHeight(),
                    BookStyle.withAlpha(look.boxBorder(), 160));
        }

        /**
         * Same formula as the layout result, so the divider sits at the row's bottom edge.
         */
        private int layoutHeight() { return Math.max(18, lines.size() * 12 + 2); }

        @Override
        public boolean mouseClicked(double mouseX, double mouseY, int button) {
            // Only the left button toggles. Other clicks return false and fall through to the
            // screen.
            if (button == 0 && mouseX >= x + w - 12 && mouseX < x + w
                    && mouseY >= y && mouseY < y + 14) {
                ProgressStore.get().toggleBookmark(book.id(), loc.id());
                return true;
            }
            return false;
        }

        @Override
        @Nullable
        public List<Component> tooltip(int mouseX, int mouseY) {
            // The tooltip text names the action a click would perform, based on the current
            // bookmark state.
            if (mouseX >= x + w - 12 && mouseX < x + w && mouseY >= y && mouseY < y + 14) {
                return List.of(Component.translatable(
                        ProgressStore.get().isBookmarked(book.id(), loc.id())
                                ? "decayguides.screen.bookmark_remove" : "decayguides.screen.bookmark_add"));
            }
            return null;
        }

        @Override public boolean keepWithNext() { return true; }
        @Override public int spaceAfter() { return 5; }
    }

    private void buildSearch() {
        // A blank query builds nothing, leaving only the search box. No results gives a single
        // "none" line that repeats the query.
        if (query.isBlank()) return;
        List<Page> found = Search.search(book, query);
        if (found.isEmpty()) {
            elements.add(ParagraphElement.plain(ctx,
                    Component.translatable("decayguides.screen.search_none", query),
                    0, look.faintText()));
            return;
        }
        for (Page p : found) pageRow(p, true);
    }

    private void buildList() {
        // One section per chapter in definition order, each followed by its page rows and a 3 px
        // spacer.
        for (Chapter c : book.definition().chapters()) {
            elements.add(SimpleElements.section(ctx, Texts.of(c.title()), look.accent()));
            for (Page p : book.pagesIn(c.id())) pageRow(p, false);
            elements.add(SimpleElements.spacer(3));
        }
    }

    private void buildBookmarks() {
        // Bookmarks keep the order ProgressStore returns. When every stored bookmark points to a
        // missing page, only the heading shows.
        elements.add(heading(Component.translatable("decayguides.screen.bookmarks"), 1.3f, 2));
        List<String> marks = ProgressStore.get().bookmarks(book.id());
        if (marks.isEmpty()) {
            elements.add(ParagraphElement.plain(ctx,
                    Component.translatable("decayguides.screen.no_bookmarks"),
                    0, look.faintText()));
            return;
        }
        for (String id : marks) {
            Page p = book.page(id);
            // Bookmarks to pages the book no longer has are skipped.
            if (p != null) pageRow(p, true);
        }
    }

    // --- rendering and input ------------------------------------------------

    @Override
    public void render(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        // Drawing order: background, frame, header and its buttons, body, search box, then
        // tooltips or the overlay. Each later layer covers the earlier ones.
        super.render(g, mouseX, mouseY, partialTick);

        style.drawFrame(g, left, top, w, h, tint);
        style.drawHeader(g, left, top, w, HEADER_H, tint);
        for (HeaderButton b : headerButtons) {
            boolean hover = b.hit(mouseX, mouseY);
            style.drawButton(g, b.x(), b.y(), b.w(), b.h(), hover, b.on().getAsBoolean(), tint);
            g.drawString(font, b.label(), b.x() + 4, b.y() + 3, style.textColor(), false);
        }

        // Must match the offsets in relayout, maxScroll, visible and elementAt, or drawing and hit
        // testing would drift apart.
        int searchOffset = loc.kind() == Kind.SEARCH ? 20 : 0;

        if (style.paged) {
            for (int side = 0; side < 2; side++) {
                int px = columnX(side);
                style.drawPage(g, px - 3, contentY - 2, pageW + 6, contentH + 4);
                // Spread n fills the left column with page 2n and the right with 2n+1. A missing
                // right page still gets its empty page background. The scissor clips content to
                // the body band below the search box.
                int pi = spread * 2 + side;
                if (pi >= pages.size()) continue;
                g.enableScissor(px - 3, contentY + searchOffset, px + pageW + 3, contentY + contentH);
                for (Layout.Placed pl : pages.get(pi)) {
                    pl.element().render(g, px + 2, contentY + searchOffset + pl.y(),
                            mouseX, mouseY, partialTick);
                }
                g.disableScissor();
            }
            // Spread indicator.
            int total = Math.max(1, (pages.size() + 1) / 2);
            Component num = Component.translatable("decayguides.screen.page", spread + 1, total);
            g.drawString(font, num, left + (w - font.width(num)) / 2,
                    top + h - FOOTER_H + 2, style.faintColor(), false);
            // Each arrow lights up while the pointer is in the footer on its half of the frame.
            // These are the same halves mouseClicked uses to turn.
            if (spread > 0) {
                g.drawString(font, "<<", left + MARGIN, top + h - FOOTER_H + 2,
                        mouseX < left + w / 2 && mouseY > top + h - FOOTER_H
                                ? style.accentColor(tint) : style.faintColor(), false);
            }
            if (spread < total - 1) {
                g.drawString(font, ">>", left + w - MARGIN - font.width(">>"),
                        top + h - FOOTER_H + 2,
                        mouseX >= left + w / 2 && mouseY > top + h - FOOTER_H
                                ? style.accentColor(tint) : style.faintColor(), false);
            }
        } else {
            int px = columnX(0);
            style.drawPage(g, px - 3, contentY - 2, pageW + 6, contentH + 4);
            g.enableScissor(px - 3, contentY + searchOffset, px + pageW + 3, contentY + contentH);
            // Elements wholly above or below the band are skipped. visible() applies the same
            // test, so only drawn elements can be hit.
            int colTop = contentY + searchOffset - scroll;
            for (Layout.Placed pl : column) {
                int ey = colTop + pl.y();
                if (ey + pl.height() < contentY || ey > contentY + contentH) continue;
                pl.element().render(g, px + 2, ey, mouseX, mouseY, partialTick);
            }
            g.disableScissor();
            // Scroll indicator.
            int max = maxScroll();
            if (max > 0) {
                int trackX = px + pageW + 1, trackH = contentH - searchOffset;
                // The bar length is the visible share of the content, at least 10 px. For example,
                // trackH 198 and max 304 give 198 × 198 / 502 = 78 px, and scroll runs the bar's
                // top from the track top to its bottom less the bar.
                int barH = Math.max(10, trackH * trackH / (trackH + max));
                int barY = contentY + searchOffset + (trackH - barH) * scroll / max;
                g.fill(trackX, contentY + searchOffset, trackX + 2, contentY + contentH,
                        BookStyle.withAlpha(style.borderColor(), 0x80));
                // The alpha byte is forced to opaque, whatever the accent colour holds.
                g.fill(trackX, barY, trackX + 2, barY + barH, 0xFF000000 | style.accentColor(tint));
            }
        }

        if (loc.kind() == Kind.SEARCH) searchBox.render(g, mouseX, mouseY, partialTick);

        // Tooltips last, above everything; the overlay replaces them.
        if (overlay == null) {
            // Element tooltips come before header ones. While the overlay is shown, neither is
            // drawn.
            PageElement e = elementAt(mouseX, mouseY);
            if (e != null) {
                List<Component> tip = e.tooltip(mouseX, mouseY);
                if (tip != null && !tip.isEmpty()) g.renderComponentTooltip(font, tip, mouseX, mouseY);
            }
            for (HeaderButton b : headerButtons) {
                if (b.hit(mouseX, mouseY)) g.renderTooltip(font, b.tip(), mouseX, mouseY);
            }
        } else {
            renderOverlay(g, mouseX, mouseY);
        }
    }

    /**
     * Draws the shown image centred over everything, with the screen dimmed
     * behind it and its caption below.
     */
    private void renderOverlay(GuiGraphics g, int mouseX, int mouseY) {
        // Raised to z 450 so the dimming, the image and the caption cover page items and tooltips.
        Overlay o = overlay;
        g.pose().pushPose();
        g.pose().translate(0.0f, 0.0f, 450.0f);      // over the page and its tooltips
        g.fill(0, 0, width, height, 0xC0000000);

        int maxW = width - 20, maxH = height - 30;
        // Shrink to fit the window; an image that fits twice over is doubled.
        float scale = Math.min(1f, Math.min((float) maxW / o.width(), (float) maxH / o.height()));
        if (scale < 1f && o.width() * 2 <= maxW && o.height() * 2 <= maxH) {
            scale = 1f;
        } else if (o.width() * 2 <= maxW && o.height() * 2 <= maxH) {
            scale = 2f;
        }
        // The image is centred 6 px above the middle to leave room for the caption, with a 2 px
        // white frame around it.
        int dw = Math.round(o.width() * scale), dh = Math.round(o.height() * scale);
        int dx = (width - dw) / 2, dy = (height - dh) / 2 - 6;
        g.fill(dx - 2, dy - 2, dx + dw + 2, dy + dh + 2, 0xFFFFFFFF);
        g.blit(o.image(), dx, dy, dw, dh,
                0.0f, 0.0f, o.width(), o.height(), o.width(), o.height());
        if (o.caption() != null) {
            g.drawCenteredString(font, ctx.text(o.caption()), width / 2, dy + dh + 6, 0xFFFFFF);
        }
        g.pose().popPose();
    }

    private record Overlay(ResourceLocation image, int width, int height,
                            @Nullable String caption) {}

    /**
     * In a world the game stays visible behind a light dim, since this screen does not pause.
     */
    @Override
    public void renderBackground(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        // In a world, only dim it lightly instead of the default background.
        if (minecraft != null && minecraft.level != null) {
            g.fill(0, 0, width, height, 0x60000000);
        } else {
            super.renderBackground(g, mouseX, mouseY, partialTick);
        }
    }

    /**
     * Used by visible() to walk placed elements. Returning true ends the walk.
     */
    @FunctionalInterface
    private interface Visitor {
        /** @return true to stop */
        boolean visit(Layout.Placed placed, int x, int screenY);
    }

    /** Every element drawn for the current scroll/spread, for hit testing. */
    private void visible(Visitor v) {
        // Positions match those in render exactly, so a hit here is what the player sees at that
        // spot. The walk stops at the first visitor that returns true.
        int searchOffset = loc.kind() == Kind.SEARCH ? 20 : 0;
        if (style.paged) {
            for (int side = 0; side < 2; side++) {
                int pi = spread * 2 + side;
                if (pi >= pages.size()) continue;
                int px = columnX(side);
                for (Layout.Placed pl : pages.get(pi)) {
                    if (v.visit(pl, px + 2, contentY + searchOffset + pl.y())) return;
                }
            }
        } else {
            int px = columnX(0);
            int colTop = contentY + searchOffset - scroll;
            for (Layout.Placed pl : column) {
                int ey = colTop + pl.y();
                if (ey + pl.height() < contentY || ey > contentY + contentH) continue;
                if (v.visit(pl, px + 2, ey)) return;
            }
        }
    }

    @Nullable
    private PageElement elementAt(double mx, double my) {
        // Points above the body band, or inside the search box row, hit nothing. Each element's
        // hit area is the full column width by its laid-out height.
        int searchOffset = loc.kind() == Kind.SEARCH ? 20 : 0;
        if (my < contentY + searchOffset || my >= contentY + contentH) return null;
        final PageElement[] found = new PageElement[1];
        int colW = pageW - 4;
        visible((pl, x, y) -> {
            if (mx >= x && mx < x + colW && my >= y && my < y + pl.height()) {
                found[0] = pl.element();
                return true;
            }
            return false;
        });
        return found[0];
    }

    @Override
    public boolean mouseClicked(double mouseX, double mouseY, int button) {
        // Order: a shown overlay swallows the click, then header buttons (left button only), the
        // search box, footer page turning in paged styles, page elements, and finally the default
        // screen handling.
        if (overlay != null) { overlay = null; return true; }
        for (HeaderButton b : headerButtons) {
            if (b.hit(mouseX, mouseY) && button == 0) {
                b.action().run();
                return true;
            }
        }
        if (loc.kind() == Kind.SEARCH && searchBox.mouseClicked(mouseX, mouseY, button)) {
            setFocused(searchBox);
            return true;
        }
        if (style.paged && mouseY > top + h - FOOTER_H && mouseY < top + h && button == 0) {
            if (mouseX < left + w / 2) turn(-1);
            else turn(1);
            return true;
        }
        PageElement e = elementAt(mouseX, mouseY);
        if (e != null && e.mouseClicked(mouseX, mouseY, button)) {
            // The element that took the press receives the following drags and the release.
            dragTarget = e;
            return true;
        }
        return super.mouseClicked(mouseX, mouseY, button);
    }

    @Override
    public boolean mouseReleased(double mouseX, double mouseY, int button) {
        // The release is always consumed once a drag target exists, even if the element does
        // nothing with it.
        if (dragTarget != null) {
            dragTarget.mouseReleased(mouseX, mouseY, button);
            dragTarget = null;
            return true;
        }
        return super.mouseReleased(mouseX, mouseY, button);
    }

    @Override
    public boolean mouseDragged(double mouseX, double mouseY, int button, double dragX, double dragY) {
        if (dragTarget != null && dragTarget.mouseDragged(mouseX, mouseY, button, dragX, dragY)) {
            return true;
        }
        return super.mouseDragged(mouseX, mouseY, button, dragX, dragY);
    }

    @Override
    public boolean mouseScrolled(double mouseX, double mouseY, double scrollX, double scrollY) {
        // An element under the pointer can take the wheel. Otherwise a paged style turns one
        // spread (wheel down moves forward), and a continuous one scrolls 20 px per notch within 0
        // to maxScroll().
        if (overlay != null) return true;
        // An element under the pointer gets the wheel first.
        PageElement over = elementAt(mouseX, mouseY);
        if (over != null && over.mouseScrolled(mouseX, mouseY, scrollX, scrollY)) return true;

        if (style.paged) turn(scrollY < 0 ? 1 : -1);
        else scroll = Math.max(0, Math.min(maxScroll(), scroll - (int) Math.round(scrollY * 20)));
        return true;
    }

    private void turn(int direction) {
        // Clamps to the existing spreads. With no pages, total is 1, so the spread stays 0.
        int total = Math.max(1, (pages.size() + 1) / 2);
        spread = Math.max(0, Math.min(total - 1, spread + direction));
    }

    @Override
    public boolean keyPressed(int key, int scancode, int modifiers) {
        // While the search box has focus it gets keys first, except Escape. Keys it leaves unused
        // fall through to the shortcuts below.
        if (overlay != null) { overlay = null; return true; }
        if (loc.kind() == Kind.SEARCH && searchBox.isFocused()) {
            // Escape closes the screen even while typing in the search box.
            if (key == GLFW.GLFW_KEY_ESCAPE) { onClose(); return true; }
            if (searchBox.keyPressed(key, scancode, modifiers)) return true;
        }
        // Ctrl+F opens search; Backspace goes back unless typing in the
        // search box.
        if (key == GLFW.GLFW_KEY_F && hasControlDown()) {
            navigate(new Loc(Kind.SEARCH, query), true);
            setFocused(searchBox);
            return true;
        }
        // Backspace goes back from any location except a search whose box has focus, where it
        // edits the query.
        if (key == GLFW.GLFW_KEY_BACKSPACE && (loc.kind() != Kind.SEARCH || !searchBox.isFocused())) {
            goBack();
            return true;
        }
        // Continuous styles move one screen of contentH - 20 px, as turnTo does. Paged styles turn
        // one spread.
        if (key == GLFW.GLFW_KEY_LEFT || key == GLFW.GLFW_KEY_PAGE_UP) {
            if (style.paged) turn(-1);
            else scroll = Math.max(0, scroll - (contentH - 20));
            return true;
        }
        if (key == GLFW.GLFW_KEY_RIGHT || key == GLFW.GLFW_KEY_PAGE_DOWN) {
            if (style.paged) turn(1);
            else scroll = Math.min(maxScroll(), scroll + (contentH - 20));
            return true;
        }
        // Home jumps to the top only in continuous styles. In paged styles it falls through to the
        // default handling.
        if (key == GLFW.GLFW_KEY_HOME && !style.paged) {
            scroll = 0;
            return true;
        }
        return super.keyPressed(key, scancode, modifiers);
    }

    @Override
    public boolean charTyped(char c, int modifiers) {
        // Typed characters reach the box only on the search screen with the box focused.
        if (loc.kind() == Kind.SEARCH && searchBox.isFocused()) {
            return searchBox.charTyped(c, modifiers);
        }
        return super.charTyped(c, modifiers);
    }

    @Override
    public void tick() {
        // Focusing on the first tick covers a screen opened directly on a search.
        ticks++;
        // When the screen opens on a search, focus the box on the first tick.
        if (loc.kind() == Kind.SEARCH && ticks == 1) setFocused(searchBox);
        for (PageElement e : elements) {
            // Every element ticks, even if one has already asked for layout. One relayout then
            // covers all the changes.
            if (e.tick()) needsLayout = true;
        }
        if (needsLayout) relayout();
    }

    @Override
    public boolean isPauseScreen() { return false; }

    @Override
    public void removed() {
        // The elements are closed and the list emptied. Progress changes from this session, such
        // as steps, bookmarks and the last location, are then saved.
        for (PageElement e : elements) e.close();
        elements = new ArrayList<>();
        ProgressStore.get().save();
    }
}
