package com.vallevan.decayguides.client;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.vallevan.decayguides.client.screen.GuidebookScreen;
import com.vallevan.decayguides.config.DgClientConfig;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import mezz.jei.api.constants.VanillaTypes;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.inventory.InventoryScreen;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.lwjgl.glfw.GLFW;

import standin.StandInGame;

/** Holding the guide key over an item opens its page; the tooltip hint. */
class GuideKeyTest {
    private static final int G = GLFW.GLFW_KEY_G;
    private static final String HINT = "Hold [G] for its guide";

    @TempDir
    static Path game;
    static Minecraft mc;
    static InventoryScreen inv;

    @BeforeAll
    static void start() throws Exception {
        config("hold_seconds = 0.5\n");
        StandInGame.load(Path.of("src/test/resources/holo/mods"), game, "en_us");
        StandInGame.join();
        mc = StandInGame.minecraft();
        // Slot 0 holds the first-join guidebook; stone and glass (both on page a/hut) and dirt follow.
        for (var item : List.of(Items.STONE, Items.GLASS, Items.DIRT)) StandInGame.player().getInventory().add(new ItemStack(item));
        StandInGame.syncInventory();
    }

    static void config(String toml) throws Exception {
        Files.createDirectories(game.resolve("config"));
        Files.writeString(game.resolve("config/decayguides-client.toml"), toml);
    }

    @BeforeEach
    void inventory() {
        StandInGame.releaseKey(G);
        inv = new InventoryScreen(mc.player);
        mc.setScreen(inv);
    }

    /** Hovers hotbar slot i of the inventory screen and renders a frame; returns what it drew. */
    static List<String> hover(int slot) {
        StandInGame.moveMouse(inv.getGuiLeft() + 12 + 18 * slot, inv.getGuiTop() + 146);
        return StandInGame.render().drawn.stream().map(GuiGraphics.Drawn::text).toList();
    }

    /** Renders frames 0.1 s apart (each adds at most 0.1 / hold_seconds) until the screen changes. */
    static int framesUntilOpen(int max) throws InterruptedException {
        var before = mc.screen;
        for (int i = 1; i <= max; i++) {
            Thread.sleep(110);
            StandInGame.render();
            if (mc.screen != before) return i;
        }
        return max + 1;
    }

    static void assertOnHutPage() {
        assertInstanceOf(GuidebookScreen.class, mc.screen);
        assertTrue(StandInGame.render().drawn.stream().anyMatch(d -> d.text().equals("Build it")));
    }

    @Test
    void holdingGOverASlotOpensTheItemsPage() throws Exception {
        hover(1);
        StandInGame.pressKey(G);
        assertTrue(framesUntilOpen(30) <= 30);
        assertOnHutPage();
    }

    @Test
    void releasingOrSwitchingItemStartsOver() throws Exception {
        hover(1);
        StandInGame.pressKey(G);
        framesUntilOpen(3);
        StandInGame.releaseKey(G);
        StandInGame.render();
        StandInGame.pressKey(G);
        // Kept progress would open within 2 more frames; restarted, it needs at least 5.
        assertTrue(framesUntilOpen(4) > 4);
        hover(2);
        assertTrue(framesUntilOpen(3) > 3);
        assertSame(inv, mc.screen);
        // An item with no page never fills the ring.
        hover(3);
        assertTrue(framesUntilOpen(8) > 8);
        hover(2);
        assertTrue(framesUntilOpen(30) <= 30);
        assertOnHutPage();
    }

    @Test
    void jeiIngredientAndHeldItemOpenThePage() throws Exception {
        var overlay = StandInGame.jei().runtime().getIngredientListOverlay();
        StandInGame.moveMouse(0, 0);
        overlay.setIngredientUnderMouse(VanillaTypes.ITEM_STACK, new ItemStack(Items.STONE));
        StandInGame.pressKey(G);
        assertTrue(framesUntilOpen(30) <= 30);
        assertOnHutPage();
        overlay.setIngredientUnderMouse(VanillaTypes.ITEM_STACK, null);

        // In the world, with no screen: the item held in the main hand.
        StandInGame.releaseKey(G);
        mc.setScreen(null);
        StandInGame.player().getInventory().selected = 2;
        StandInGame.syncInventory();
        StandInGame.pressKey(G);
        assertTrue(framesUntilOpen(30) <= 30);
        assertOnHutPage();
    }

    @Test
    void tooltipHintOnlyForItemsWithAPage() throws Exception {
        assertTrue(hover(1).contains(HINT));
        assertFalse(hover(3).contains(HINT));
        // The guidebook in slot 0 gets no hint, though it maps to its start page.
        List<String> book = hover(0);
        assertTrue(book.contains("Holo"));
        assertFalse(book.contains(HINT));
        config("hold_seconds = 0.5\ntooltip_hint = false\n");
        DgClientConfig.SPEC.load(game.resolve("config/decayguides-client.toml"));
        try {
            assertFalse(hover(1).contains(HINT));
        } finally {
            config("hold_seconds = 0.5\n");
            DgClientConfig.SPEC.load(game.resolve("config/decayguides-client.toml"));
        }
    }
}
