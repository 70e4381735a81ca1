/*
 * Opens pages of the test book elmod:guide in a game started once for the class. Before the join,
 * start registers another mod's extensions through GuidebookApi and GuidebookClientApi: a press
 * recipe type with its drawer, a generated structure, a value, a step condition and a custom tag.
 * Tests read a page by scrolling it and collecting the strings each render records, click drawn
 * text, and tick the game to see live updates. The static flag feeds the elmod:flag condition, and
 * tests also grant advancements and add items, so that state carries over between tests.
 */
package com.vallevan.decayguides;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.JsonObject;
import com.vallevan.decayguides.api.GuidebookApi;
import com.vallevan.decayguides.api.StepCondition;
import com.vallevan.decayguides.api.StructureProvider;
import com.vallevan.decayguides.api.client.ElementContext;
import com.vallevan.decayguides.api.client.GuidebookClientApi;
import com.vallevan.decayguides.api.client.PageElement;
import com.vallevan.decayguides.api.client.RecipeDrawer;
import com.vallevan.decayguides.book.Books;
import com.vallevan.decayguides.book.Pages;
import com.vallevan.decayguides.book.markdown.MarkdownParser;
import com.vallevan.decayguides.client.element.StepConditions;
import com.vallevan.decayguides.client.screen.GuidebookScreen;
import com.vallevan.decayguides.structure.LayoutParser;
import com.vallevan.decayguides.structure.Structure;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.NonNullList;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.item.crafting.Recipe;
import net.minecraft.world.item.crafting.RecipeHolder;
import net.minecraft.world.item.crafting.RecipeSerializer;
import net.minecraft.world.item.crafting.RecipeType;
import net.minecraft.world.item.crafting.SingleRecipeInput;
import net.minecraft.world.level.Level;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import standin.StandInGame;

/** Pages of the test book elmod:guide, opened in the started game: every tag, recipes, builds, steps and the API. */
class PageElementsTest {
    /**
     * One game directory for the whole class, because the game is loaded only once, in start.
     */
    @TempDir
    static Path game;

    /**
     * Read by the elmod:flag condition each time it is tested; the steps test sets it to true.
     */
    static boolean flag;

    /** Another mod's recipe: one input pressed into one output. */
    record Press(Ingredient in, ItemStack out) implements Recipe<SingleRecipeInput> {
        /**
         * Registers the type in the built-in recipe type registry under elmod:press; the
         * serializer below uses the same id in its own registry.
         */
        static final RecipeType<Press> TYPE = Registry.register(BuiltInRegistries.RECIPE_TYPE, "elmod:press", new RecipeType<Press>() {});
        /**
         * Builds a Press from a JSON object with ingredient and result item ids.
         */
        static final RecipeSerializer<Press> SERIALIZER = Registry.register(BuiltInRegistries.RECIPE_SERIALIZER, "elmod:press",
                (JsonObject j) -> new Press(Ingredient.of(item(j.get("ingredient").getAsString())), new ItemStack(item(j.get("result").getAsString()))));

        @Override public boolean matches(SingleRecipeInput input, Level level) { return in.test(input.item()); }
        @Override public ItemStack assemble(SingleRecipeInput input, HolderLookup.Provider r) { return out.copy(); }
        @Override public boolean canCraftInDimensions(int w, int h) { return true; }
        @Override public ItemStack getResultItem(HolderLookup.Provider r) { return out; }
        /**
         * NonNullList.of takes the default value first and then the elements, so the list holds
         * only in.
         */
        @Override public NonNullList<Ingredient> getIngredients() { return NonNullList.of(Ingredient.EMPTY, in); }
        @Override public RecipeSerializer<?> getSerializer() { return SERIALIZER; }
        @Override public RecipeType<?> getType() { return TYPE; }
    }

    /**
     * Looks up an item in the built-in registry by its id string.
     */
    static Item item(String id) {
        return BuiltInRegistries.ITEM.get(ResourceLocation.parse(id));
    }

    @BeforeAll
    static void start() {
        StandInGame.load(Path.of("src/test/resources/elements/mods"), game, "en_us");
        // Another mod's setup: its recipe type, and what it adds to guidebooks through the API.
        Press.TYPE.toString();
        // Offers sizes 3 and 5. build(n) makes a column n blocks of stone high, so the api page
        // can show Layer 1 of 5 or Layer 1 of 3.
        GuidebookApi.registerStructure(ResourceLocation.parse("elmod:gen"), new StructureProvider() {
            @Override public List<Integer> sizes() { return List.of(3, 5); }
            @Override public Structure build(int size) {
                // For size 3 the text is the key line followed by three copies of a layer line and
                // a row holding one S.
                return LayoutParser.parse(ResourceLocation.parse("elmod:gen"), "S = minecraft:stone\n" + "layer\nS\n".repeat(size));
            }
        });
        GuidebookApi.registerValue(ResourceLocation.parse("elmod:power"), () -> Component.literal("42 FE"));
        // The factory ignores its args and returns a test that reads flag when it runs, so setting
        // flag changes the step after a few ticks.
        GuidebookApi.registerStepCondition(ResourceLocation.parse("elmod:flag"), args -> player -> flag);
        GuidebookClientApi.registerElement("elmod:box", (node, ctx) -> {
            // The box shows Box followed by its name attribute, empty when the attribute is
            // missing, and then its children laid out through the context.
            List<PageElement> out = new ArrayList<>(ctx.text(MarkdownParser.parseInline("Box " + node.attr("name", "")), 0));
            out.addAll(ctx.children(node.children(), 4));
            return out;
        });
        // Every press recipe gets a 40 by 18 box titled Pressing. The first item of the input goes
        // at x, y and the output 20 to the right, which is the offset
        // otherModsExtensionsShowOnThePage checks.
        GuidebookClientApi.registerRecipeDrawer(Press.TYPE, new RecipeDrawer<Press>() {
            @Override public int width(RecipeHolder<Press> r) { return 40; }
            @Override public int height(RecipeHolder<Press> r) { return 18; }
            @Override public Component title(RecipeHolder<Press> r) { return Component.literal("Pressing"); }
            @Override public void draw(GuiGraphics g, RecipeHolder<Press> r, int x, int y, int mx, int my, float pt, ElementContext ctx) {
                g.renderItem(r.value().in().getItems()[0], x, y);
                g.renderItem(r.value().out(), x + 20, y);
            }
        });
        // The join comes after every registration above.
        StandInGame.join();
    }

    /** Every string the open page shows, top to bottom, read by turning the wheel. */
    static List<String> read() {
        // Parks the mouse at 0, 0 and scrolls 40 notches up to reach the top of the page.
        StandInGame.moveMouse(0, 0);
        for (int i = 0; i < 40; i++) StandInGame.scroll(1);
        List<String> out = new ArrayList<>();
        List<String> last = null;
        // Each pass renders, keeps the drawn strings and scrolls eight notches down. It stops when
        // a frame draws exactly what the previous one drew, meaning the end was reached, or after
        // 40 passes. Strings seen in overlapping frames, and the header drawn in every frame, are
        // added once per frame.
        for (int i = 0; i < 40; i++) {
            List<String> now = StandInGame.render().drawn.stream().map(GuiGraphics.Drawn::text).toList();
            if (now.equals(last)) break;
            out.addAll(now);
            last = now;
            for (int k = 0; k < 8; k++) StandInGame.scroll(-1);
        }
        return out;
    }

    static List<String> open(String page) {
        // Opens the page by command and returns what read collects.
        StandInGame.command("/decayguides open elmod:guide " + page);
        return read();
    }

    /** The first string with this text drawn below the header, or null. */
    static GuiGraphics.Drawn find(GuiGraphics g, String text) {
        // Requiring y above 20 keeps out the header strings, such as Pages.
        return g.drawn.stream().filter(d -> d.text().equals(text) && d.y() > 20).findFirst().orElse(null);
    }

    /** Scrolls down from the top until the text is drawn, then clicks it. */
    static void clickText(String text) {
        // Starts from the top. Each try renders once; if the text is not drawn, it scrolls one
        // notch down and tries again, failing after 40 tries. The click lands one pixel inside the
        // text's drawn corner.
        StandInGame.moveMouse(0, 0);
        for (int i = 0; i < 40; i++) StandInGame.scroll(1);
        for (int i = 0; i < 40; i++) {
            GuiGraphics.Drawn d = find(StandInGame.render(), text);
            if (d != null) {
                StandInGame.click(d.x() + 1, d.y() + 1);
                return;
            }
            StandInGame.moveMouse(0, 0);
            StandInGame.scroll(-1);
        }
        throw new AssertionError(text + " is not on the page");
    }

    /** The string drawn right after the text (a step's box after its title). */
    static String after(List<String> shown, String text) {
        // Uses the first occurrence of text, so with repeated strings it is the topmost one.
        return shown.get(shown.indexOf(text) + 1);
    }

    /**
     * Each tick lets on-tick updates such as step checks and need counts catch up.
     */
    static void ticks(int n) {
        for (int i = 0; i < n; i++) StandInGame.tick();
    }

    @Test
    void everyTagRendersAndUnknownOrMissingOnesShowTheirLine() {
        List<String> shown = open("c/all");
        // No drawn string on the full page may be an error line.
        for (String s : shown) assertTrue(!s.contains("Missing") && !s.contains("Unknown") && !s.contains(" on line "), s);
        for (String s : List.of("Top", "Have 4 x Iron Ingot, 42 FE and [G].", "Crafting", "All layers", "Show in world", "3x", "Coal",
                "A pic", "Power: 42 FE", "Again", "You need", "One", "Do one.", "✓ Done when", "It works.", "! If not", "Try again."))
            assertTrue(shown.contains(s), s);
        // The first eight strings are the screen's header, as in the other subList(8) checks. The
        // error lines follow in page order, and a parse failure names its tag and line.
        shown = open("c/missing");
        assertEquals(List.of("Unknown tag <nosuch>", "Missing item minecraft:nope", "Missing recipe elmod:nope", "Missing structure nope",
                "Missing value elmod:nope", "Missing image img/nope.png", "Missing entity minecraft:nope",
                "<structure> on line 11: For input string: \"x\""), shown.subList(8, shown.size()));
    }

    @Test
    void recipesOfEveryKindDrawWithTheirTitles() {
        // Keeps strings shaped like a title, a capital word and then lower-case words, once each
        // in first-seen order. Home, Pages and Search come from the header; the rest are recipe
        // titles.
        List<String> titles = open("c/recipes").stream().filter(s -> s.matches("[A-Z][a-z]+( [a-z]+)*")).distinct().toList();
        assertEquals(List.of("Home", "Pages", "Search", "Crafting", "Smelting", "Blasting", "Smoking", "Campfire cooking", "Stonecutting",
                "Smithing", "Crafting this guidebook"), titles);
        // A page that lists recipes by item shows each recipe's title followed by a button line.
        List<String> byItem = open("c/potato");
        assertEquals(List.of("Blasting", "View in JEI", "Campfire cooking", "View in JEI"), byItem.subList(8, byItem.size()));
    }

    @Test
    void buildShowsItsControlsAndNeedCountsFollowTheInventory() {
        List<String> shown = open("c/build");
        // After You need come pairs of a count and an item name; 0/2 means none held of two
        // needed.
        assertEquals(List.of("0/2", "Torch", "0/3", "Coal"), shown.subList(shown.indexOf("You need") + 1, shown.indexOf("You need") + 5));
        assertTrue(shown.containsAll(List.of("<", "All layers", ">", "Build up", "Show in world", "Step 1")));
        // The > control moves from all layers to the first layer.
        clickText(">");
        assertTrue(read().contains("Layer 1 of 2"));
        StandInGame.player().getInventory().add(new ItemStack(item("minecraft:torch"), 2));
        StandInGame.player().getInventory().add(new ItemStack(item("minecraft:coal"), 1));
        // After ten ticks the need list has recounted the inventory: a met need shows ✓ before its
        // count, and a partly met one shows the new count.
        ticks(10);
        shown = read();
        assertEquals(List.of("✓ 2/2", "Torch", "1/3", "Coal"), shown.subList(shown.indexOf("You need") + 1, shown.indexOf("You need") + 5));
    }

    @Test
    void stepsTickByHandItemsAdvancementOrConditionAndLockedPagesShowOnlyTheirLine() {
        List<String> shown = open("c/steps");
        // Each step's box shows its number until the step is done, then ✓.
        assertEquals(List.of("1", "2", "3", "4"), List.of(after(shown, "Hand"), after(shown, "Held"), after(shown, "Earned"), after(shown, "Flag")));
        // Hand is ticked and unticked only by clicking its box.
        clickText("1");
        assertEquals("✓", after(read(), "Hand"));
        clickText("✓");
        assertEquals("1", after(read(), "Hand"));

        // Two sticks, the elmod:goal advancement and flag satisfy Held, Earned and Flag on the
        // next ticks, while Hand stays unticked.
        StandInGame.player().getInventory().add(new ItemStack(item("minecraft:stick"), 2));
        StandInGame.grantAdvancement(ResourceLocation.parse("elmod:goal"), "Goal");
        flag = true;
        ticks(10);
        shown = read();
        assertEquals(List.of("1", "✓", "✓", "✓"), List.of(after(shown, "Hand"), after(shown, "Held"), after(shown, "Earned"), after(shown, "Flag")));
        // Ticks Hand so all four steps are done, then goes to the Pages list, where the string
        // just before the page name steps should be ✓.
        clickText("1");
        GuiGraphics.Drawn pages = StandInGame.render().drawn.stream().filter(d -> d.text().equals("Pages")).findFirst().get();
        StandInGame.click(pages.x(), pages.y());
        shown = read();
        assertEquals("✓", shown.get(shown.indexOf("steps") - 1));

        shown = open("c/locked");
        // A locked page shows only its name, a ☆ and the advancement it waits for; once that
        // advancement is earned, the body is shown.
        assertEquals(List.of("locked", "☆", "Locked until you earn elmod:secret"), shown.subList(6, shown.size()));
        StandInGame.grantAdvancement(ResourceLocation.parse("elmod:secret"), "Secret");
        assertTrue(open("c/locked").contains("Hidden body."));
    }

    @Test
    void otherModsExtensionsShowOnThePage() {
        List<String> shown = open("c/api");
        assertTrue(shown.containsAll(List.of("Size 3", "Size 5", "0/5", "Stone", "42 FE", "Box Alpha", "Inside text.", "Pressing")));
        clickText(">");
        assertTrue(read().contains("Layer 1 of 5"));
        // Choosing Size 3 swaps in the three-high build, so stepping in shows Layer 1 of 3.
        clickText("Size 3");
        clickText(">");
        assertTrue(read().contains("Layer 1 of 3"));
        // The press drawer put raw iron at its origin and the iron ingot 20 to the right.
        assertEquals(List.of("minecraft:raw_iron 0,0", "minecraft:iron_ingot 20,0"), slots("Pressing", 0, 1));

        // Opening through the API lands directly on the page location.
        GuidebookClientApi.open(ResourceLocation.parse("elmod:guide"), "c/numbers");
        assertEquals(new GuidebookScreen.Loc(GuidebookScreen.Kind.PAGE, "c/numbers"), ((GuidebookScreen) StandInGame.minecraft().screen).location());
    }

    /** The items of the n-th recipe with this title, once wholly in view, as "id dx,dy" from its first item. */
    static List<String> slots(String title, int n, int rows) {
        // Scrolls from the top one notch at a time until the n-th title of that name has its whole
        // recipe in view, meaning title y + 11 + rows × 18 is at most 220. It then lists the items
        // drawn between the title and that bottom, each as an offset from the first. For example,
        // three rows under a title at y 100 take the items with y between 100 and 165, both
        // excluded.
        StandInGame.moveMouse(0, 0);
        for (int i = 0; i < 40; i++) StandInGame.scroll(1);
        for (int i = 0; i < 40; i++, StandInGame.scroll(-1)) {
            GuiGraphics g = StandInGame.render();
            List<GuiGraphics.Drawn> titles = g.drawn.stream().filter(d -> d.text().equals(title)).toList();
            if (titles.size() <= n || titles.get(n).y() + 11 + rows * 18 > 220) continue;
            int top = titles.get(n).y();
            List<GuiGraphics.DrawnItem> in = g.items.stream().filter(d -> d.y() > top && d.y() < top + 11 + rows * 18).toList();
            return in.stream().map(d -> BuiltInRegistries.ITEM.getKey(d.stack().getItem()) + " "
                    + (d.x() - in.get(0).x()) + "," + (d.y() - in.get(0).y())).toList();
        }
        throw new AssertionError(title + " is not wholly in view");
    }

    @Test
    void drawersPutEachIngredientInItsSlot() {
        open("c/recipes");
        // Shaped crafting puts ingredients 18 apart and the result 78 to the right of the first
        // slot, one row down.
        assertEquals(List.of("minecraft:iron_ingot 0,0", "minecraft:stick 0,18", "minecraft:iron_block 78,18"), slots("Crafting", 0, 3));
        assertEquals(List.of("minecraft:book 0,0", "minecraft:coal 18,0", "minecraft:writable_book 78,18"), slots("Crafting", 1, 3));
        assertEquals(List.of("minecraft:potato 0,0", "minecraft:baked_potato 42,0"), slots("Campfire cooking", 0, 1));
        assertEquals(List.of("minecraft:stone 0,0", "minecraft:stone_bricks 42,0"), slots("Stonecutting", 0, 1));
        assertEquals(List.of("minecraft:netherite_upgrade_smithing_template 0,0", "minecraft:diamond_sword 18,0",
                "minecraft:netherite_ingot 36,0", "minecraft:netherite_sword 78,0"), slots("Smithing", 0, 1));
        // The guidebook recipe has its own spacing: paper 26 after the book, and the result at 68.
        assertEquals(List.of("minecraft:book 0,0", "minecraft:paper 26,0", "decayguides:guidebook 68,0"), slots("Crafting this guidebook", 0, 1));
    }

    @Test
    void stepNumbersContinueAcrossGroupsAndCallouts() {
        List<String> shown = open("c/numbers");
        // B to E are numbered 5 to 8, so the count runs on through the groups and callouts between
        // A and B; stepCount agrees with the total of eight.
        assertEquals(List.of("1", "5", "6", "7", "8"), List.of("A", "B", "C", "D", "E").stream().map(t -> after(shown, t)).toList());
        assertEquals(8, Pages.stepCount(Books.get(ResourceLocation.parse("elmod:guide")).page("c/numbers")));
    }

    @Test
    void stepConditionsFollowTheirDoneAttribute() {
        // elmod:boom throws while its condition is being built.
        GuidebookApi.registerStepCondition(ResourceLocation.parse("elmod:boom"), args -> { throw new IllegalStateException(); });
        GuidebookApi.registerStepCondition(ResourceLocation.parse("elmod:want"), args -> player -> "yes".equals(args.get("want")));
        // Each value gives null: no done value, a blank one, manual, a build, an advancement id
        // that cannot be parsed, an unregistered id, or a factory that throws.
        for (String none : new String[] {null, " ", "manual", "build:tower", "advancement:Not An Id", "elmod:unknown", "elmod:boom"})
            assertNull(StepConditions.of(none, Map.of(), null), none);
        assertNotNull(StepConditions.of("items", Map.of(), null));
        var player = StandInGame.minecraft().player;
        // The args map reaches the registered factory, so elmod:want passes only when want is yes.
        assertTrue(StepConditions.of("elmod:want", Map.of("want", "yes"), null).test(player));
        assertFalse(StepConditions.of("elmod:want", Map.of(), null).test(player));
        // Built once; the same condition reads the advancement on each test, so granting it turns
        // the result true.
        StepCondition earned = StepConditions.of("advancement:elmod:cond", Map.of(), null);
        assertFalse(earned.test(player));
        StandInGame.grantAdvancement(ResourceLocation.parse("elmod:cond"), "Cond");
        assertTrue(earned.test(player));
    }
}
