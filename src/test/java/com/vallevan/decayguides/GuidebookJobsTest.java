/*
 * Drives the guidebook's server jobs in one game started for the whole class: the decayguides
 * list, open and give commands, the first-join gift, the guidebook item's name, tooltip, tint and
 * use, and its crafting recipe. start writes a server config before the game loads and records the
 * guidebooks the player holds right after joining. All tests share that game, its player and the
 * static directory, so some close the screen before checking it, and others put back what they
 * change, such as added players, the loaded books and the config. The helpers books, suggest,
 * screen, newPlayer and craft read state back out of the running game.
 */
package com.vallevan.decayguides;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.mojang.authlib.GameProfile;
import com.vallevan.decayguides.book.Book;
import com.vallevan.decayguides.book.BookLoader;
import com.vallevan.decayguides.book.Books;
import com.vallevan.decayguides.client.screen.GuidebookScreen;
import com.vallevan.decayguides.config.DgServerConfig;
import com.vallevan.decayguides.item.GuidebookItem;
import com.vallevan.decayguides.item.GuidebookRecipe;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.network.ServerGamePacketListenerImpl;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.crafting.CraftingInput;
import net.minecraft.world.item.crafting.RecipeType;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import standin.StandInGame;

/** The commands, the gift, the guidebook item and its recipe, from the start. */
class GuidebookJobsTest {
    @TempDir
    static Path game;
    static final ResourceLocation ALPHA = ResourceLocation.parse("gifts:alpha");
    static final ResourceLocation BETA = ResourceLocation.parse("gifts:beta");
    /**
     * Disables gifts:gamma as a gift. giftRules rewrites the file and writes this text back when
     * it ends.
     */
    static final String CONFIG = "[gift]\ndisabled_books = [\"gifts:gamma\"]\n";
    /**
     * Captured once in start, because later tests change the player's inventory.
     */
    static List<ResourceLocation> joinGifts;

    @BeforeAll
    static void start() throws Exception {
        // The serverconfig folder has to exist first, since Files.writeString fails when the
        // parent directory is missing.
        Files.createDirectories(game.resolve("serverconfig"));
        Files.writeString(game.resolve("serverconfig/decayguides-server.toml"), CONFIG);
        // The config is already on disk at this point, so it is in place when the game loads the
        // mods under the gifts resources in English.
        StandInGame.load(Path.of("src/test/resources/gifts/mods"), game, "en_us");
        StandInGame.join();
        // Read straight after the join, before any test touches the inventory.
        joinGifts = books(StandInGame.player());
    }

    /**
     * Goes through every inventory slot in order and keeps the book id of each guidebook;
     * GuidebookItem.bookOf gives null for other stacks, which are skipped, so an empty list means
     * the player holds no guidebook.
     */
    static List<ResourceLocation> books(Player p) {
        List<ResourceLocation> out = new ArrayList<>();
        for (int i = 0; i < p.getInventory().getContainerSize(); i++) {
            ResourceLocation id = GuidebookItem.bookOf(p.getInventory().getItem(i));
            if (id != null) out.add(id);
        }
        return out;
    }

    /**
     * Parses the text as the joined player would type it, waits on the completion future with
     * join, and keeps only the suggestion texts.
     */
    static List<String> suggest(String text) {
        var dispatcher = StandInGame.server().getCommands().getDispatcher();
        return dispatcher.getCompletionSuggestions(dispatcher.parse(text, StandInGame.player().createCommandSourceStack()))
                .join().getList().stream().map(s -> s.getText()).toList();
    }

    static GuidebookScreen screen() {
        // Fails the test unless the client's current screen is a GuidebookScreen, and returns it
        // cast.
        return assertInstanceOf(GuidebookScreen.class, StandInGame.minecraft().screen);
    }

    static ServerPlayer newPlayer(String name) {
        var server = StandInGame.server();
        // UUID.nameUUIDFromBytes derives the UUID from the name, so the same name always gives the
        // same UUID.
        ServerPlayer p = new ServerPlayer(server, server.overworld(), new GameProfile(UUID.nameUUIDFromBytes(name.getBytes()), name), 0);
        // placeNewPlayer puts the player through the join path, which is why the new player in
        // giveHandsOrDropsAGuidebook already holds gifts:alpha.
        server.getPlayerList().placeNewPlayer(new ServerGamePacketListenerImpl(p), p);
        return p;
    }

    @Test
    void listNamesEachBook() {
        // Each line reads id: title (n pages), and the count is not pluralised, so a one-page book
        // reads 1 pages. gifts:gamma is listed even though the config disables it as a gift.
        assertEquals(List.of("gifts:alpha: Alpha Manual (2 pages)", "gifts:beta: Beta (1 pages)", "gifts:gamma: Gamma (1 pages)"),
                StandInGame.command("/decayguides list"));
    }

    @Test
    void openShowsThePageThenWhereItWasLeft() {
        // A successful open prints nothing and opens the screen on page a/two.
        assertEquals(List.of(), StandInGame.command("/decayguides open gifts:alpha a/two"));
        assertEquals(ALPHA, screen().book().id());
        assertEquals("a/two", screen().location().id());
        // Closes the screen and reopens the book without a page, which should come back to a/two,
        // the page last shown in that book.
        StandInGame.minecraft().setScreen(null);
        StandInGame.command("/decayguides open gifts:alpha");
        assertEquals("a/two", screen().location().id());
        StandInGame.command("/decayguides open gifts:beta");
        // A book not opened before starts at its HOME location.
        assertEquals(GuidebookScreen.Kind.HOME, screen().location().kind());
        // Completions offer book ids first; after a book id they offer that book's page ids.
        assertEquals(List.of("gifts:alpha", "gifts:beta", "gifts:gamma"), suggest("decayguides open "));
        assertEquals(List.of("a/one", "a/two"), suggest("decayguides open gifts:alpha "));
    }

    @Test
    void giveHandsOrDropsAGuidebook() {
        ServerPlayer other = newPlayer("Other");
        assertEquals(List.of("Gave 1 player(s) Beta"), StandInGame.command("/decayguides give gifts:beta Other"));
        // gifts:alpha comes from the join gift and gifts:beta from the give.
        assertEquals(List.of(ALPHA, BETA), books(other));
        // Fills slots 0 to 35, the main inventory, with stone so the next give finds no room.
        for (int i = 0; i < 36; i++) other.getInventory().setItem(i, new ItemStack(Items.STONE));
        StandInGame.command("/decayguides give gifts:beta Other");
        // Takes the dropped stack to be the last entity in the level's list, so this relies on the
        // drop being the newest entity.
        ItemEntity dropped = (ItemEntity) other.level().getEntities().get(other.level().getEntities().size() - 1);
        assertEquals(BETA, GuidebookItem.bookOf(dropped.getItem()));
        // Removes the extra player, since the other tests use the same game.
        StandInGame.server().getPlayerList().remove(other);
    }

    @Test
    void firstJoinGiftsOnce() {
        assertEquals(List.of(ALPHA), joinGifts);
        // Neither a respawned player entity nor a rejoin gets the gift a second time.
        ServerPlayer fresh = StandInGame.respawn();
        assertEquals(List.of(), books(fresh));
        StandInGame.rejoin();
        assertEquals(List.of(), books(StandInGame.player()));
    }

    @Test
    void guidebookItemIsNamedTintedAndOpens() {
        ItemStack alpha = GuidebookItem.of(ALPHA);
        // Reads the tooltip through the empty tooltip context: the book title first, then its
        // description line.
        List<String> tooltip = alpha.getTooltipLines(Item.TooltipContext.EMPTY, null, TooltipFlag.NORMAL).stream().map(c -> c.getString()).toList();
        assertEquals(List.of("Alpha Manual", "Read me first."), tooltip);
        // An id with no loaded book still makes an item, and its name says the book is not loaded.
        assertEquals("Guidebook (gifts:nope is not loaded)", GuidebookItem.of(ResourceLocation.parse("gifts:nope")).getHoverName().getString());
        assertEquals(0xFF336699, StandInGame.minecraft().getItemColors().getColor(alpha, 1));
        assertEquals(-1, StandInGame.minecraft().getItemColors().getColor(alpha, 0));
        // Closes any open screen, so the screen checked below can only come from using the item.
        StandInGame.minecraft().setScreen(null);
        ServerPlayer p = StandInGame.player();
        // Puts the guidebook in the selected hotbar slot, so using the held item opens its book.
        p.getInventory().setItem(p.getInventory().selected, alpha);
        StandInGame.syncInventory();
        StandInGame.useItem();
        assertEquals(ALPHA, screen().book().id());
    }

    /**
     * Pads the given stacks with empties to nine and lays them on a 3x3 grid row by row. It
     * returns what the recipe found for that grid assembles, or ItemStack.EMPTY when no recipe
     * matches.
     */
    static ItemStack craft(ItemStack... grid) {
        List<ItemStack> items = new ArrayList<>(Arrays.asList(grid));
        while (items.size() < 9) items.add(ItemStack.EMPTY);
        var level = StandInGame.server().overworld();
        var input = CraftingInput.of(3, 3, items);
        return StandInGame.server().getRecipeManager().getRecipeFor(RecipeType.CRAFTING, input, level)
                .map(h -> h.value().assemble(input, level.registryAccess())).orElse(ItemStack.EMPTY);
    }

    @Test
    void bookAndRecipeItemCraftTheGuidebook() {
        // Book at the top-left cell and paper at index 4, the centre cell; the result is
        // gifts:alpha's guidebook.
        ItemStack out = craft(new ItemStack(Items.BOOK), ItemStack.EMPTY, ItemStack.EMPTY, ItemStack.EMPTY, new ItemStack(Items.PAPER));
        assertEquals(ALPHA, GuidebookItem.bookOf(out));
    }

    // --- the rules the jobs rest on ----------------------------------------------------------

    @Test
    void commandFailures() {
        // Closes the screen, so the null check below shows that the failed opens did not open one.
        StandInGame.minecraft().setScreen(null);
        assertEquals(List.of("There is no guidebook gifts:nope"), StandInGame.command("/decayguides open gifts:nope"));
        assertEquals(List.of("There is no page a/nope in gifts:alpha"), StandInGame.command("/decayguides open gifts:alpha a/nope"));
        assertNull(StandInGame.minecraft().screen);
        // An unknown book offers no page completions.
        assertEquals(List.of(), suggest("decayguides open gifts:nope "));
        assertEquals(List.of("There is no guidebook gifts:nope"), StandInGame.command("/decayguides give gifts:nope"));
        ServerPlayer p = StandInGame.player();
        int before = books(p).size();
        // At permission level 1 the parser stops just past the root word, so the player gets an
        // error and no book.
        StandInGame.server().getCommands().performPrefixedCommand(new CommandSourceStack(StandInGame.server(), p, 1, "Player"), "decayguides give gifts:alpha");
        assertEquals(List.of("Incorrect argument for command at position 12: ...cayguides <--[HERE]"), StandInGame.newChat());
        assertEquals(before, books(p).size());
        // Swaps in an empty load result to reach the no-books message, then puts the saved books
        // back for the other tests.
        Map<ResourceLocation, Book> loaded = Books.all();
        Books.set(new BookLoader.Result(Map.of(), List.of()));
        assertEquals(List.of("No guidebooks are loaded"), StandInGame.command("/decayguides list"));
        Books.set(new BookLoader.Result(loaded, List.of()));
    }

    @Test
    void giftRules() throws Exception {
        Path toml = game.resolve("serverconfig/decayguides-server.toml");
        Files.writeString(toml, "[gift]\nenabled = false\n");
        // Each rewrite is loaded into DgServerConfig.SPEC straight away, so the next new player
        // sees it.
        DgServerConfig.SPEC.load(toml);
        // With gifts off, a newly joined player gets nothing.
        assertEquals(List.of(), books(newPlayer("Late")));
        Files.writeString(toml, "[gift]\ndisabled_books = [\"gifts:alpha\"]\n");
        DgServerConfig.SPEC.load(toml);
        // With only gifts:alpha disabled, gifts:gamma is gifted and gifts:beta still is not.
        assertEquals(List.of(ResourceLocation.parse("gifts:gamma")), books(newPlayer("Later")));
        // Restores the starting config for the tests that run after this one.
        Files.writeString(toml, CONFIG);
        DgServerConfig.SPEC.load(toml);
    }

    @Test
    void recipeMatching() {
        ItemStack book = new ItemStack(Items.BOOK);
        // A book plus one other item in any cells picks the book: paper gives alpha, and diamond
        // or gold gives beta.
        assertEquals(ALPHA, GuidebookItem.bookOf(craft(new ItemStack(Items.PAPER), book)));
        assertEquals(BETA, GuidebookItem.bookOf(craft(ItemStack.EMPTY, new ItemStack(Items.DIAMOND), book)));
        assertEquals(BETA, GuidebookItem.bookOf(craft(book, new ItemStack(Items.GOLD_INGOT))));
        // A third item, stone, or the book on its own crafts nothing.
        assertTrue(craft(book, new ItemStack(Items.PAPER), new ItemStack(Items.STICK)).isEmpty());
        assertTrue(craft(book, new ItemStack(Items.STONE)).isEmpty());
        assertTrue(craft(book).isEmpty());
        // The recipe under decayguides:guidebook must be a GuidebookRecipe instance.
        assertTrue(StandInGame.server().getRecipeManager().byKey(ResourceLocation.parse("decayguides:guidebook"))
                .map(h -> h.value() instanceof GuidebookRecipe).orElse(false));
    }
}
