/*
 * Drives the hologram feature through StandInGame from a guide page to the world: the page's "Show
 * in world" button starts carrying a ghost, aiming and using an item drops it, and then block
 * changes, key presses and scrolling act on the ghosts while HUD text, chat and the saved progress
 * file are checked. The tests run in @Order sequence in one world that is joined once. Before each
 * test, clean() clears the ghosts, rebuilds the floor and closes any screen, but it does not reset
 * ProgressStore or the progress file.
 */
package com.vallevan.decayguides.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.vallevan.decayguides.client.hologram.Hologram;
import com.vallevan.decayguides.client.hologram.HologramManager;
import com.vallevan.decayguides.client.progress.ProgressStore;
import com.vallevan.decayguides.client.render.StructureMesh;
import com.vallevan.decayguides.client.screen.GuidebookScreen;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.Rotation;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;
import org.junit.jupiter.api.io.TempDir;
import org.lwjgl.glfw.GLFW;

import standin.StandInGame;

/** Holograms shown from a page, placed, turned, stepped, lifted, cleared, completed, saved. */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class HologramTest {
    /**
     * Book id under which ProgressStore records the hut page's finished steps.
     */
    static final ResourceLocation BOOK = ResourceLocation.fromNamespaceAndPath("holomod", "guide");

    /**
     * Static, so every test shares this directory, and the progress file read by progressFile()
     * lives under it.
     */
    @TempDir
    static Path game;
    static Minecraft mc;

    @BeforeAll
    static void start() {
        // Loads the test mods that provide the holomod guide and its hut structure.
        StandInGame.load(Path.of("src/test/resources/holo/mods"), game, "en_us");
        StandInGame.join();
        mc = StandInGame.minecraft();
    }

    /** A dirt floor at y 0 and air above it; no ghosts. */
    @BeforeEach
    void clean() {
        // Removes ghosts left by earlier tests, so indexes into placed() and its size refer only
        // to this test's ghosts.
        HologramManager.clearAll(null, null);
        // The box spans x -2..18 because ghosts are anchored at x 0, 4, 8, 12 and 16, and the hut
        // reaches one block further in x (stones at x and x+1), or further in z once it is turned.
        for (int x = -2; x <= 18; x++) for (int y = 0; y < 3; y++) for (int z = -2; z <= 4; z++) set(x, y, z, y == 0 ? Blocks.DIRT : Blocks.AIR);
        mc.setScreen(null);
        StandInGame.newChat();
    }

    static void set(int x, int y, int z, Block block) {
        StandInGame.setBlock(new BlockPos(x, y, z), block.defaultBlockState());
    }

    /** Opens the hut page and clicks its "Show in world" button. */
    static void showInWorld() {
        // Opens page a/hut of holomod:guide, the page that carries the "Show in world" button.
        StandInGame.command("/decayguides open holomod:guide a/hut");
        GuiGraphics.Drawn button = StandInGame.render().drawn.stream()
                .filter(d -> d.text().equals("Show in world")).findFirst().orElseThrow();
        // Clicks two pixels inside the point where the label was drawn, so the press lands on the
        // button.
        StandInGame.click(button.x() + 2, button.y() + 2);
    }

    /** Stands at (x + .5, 1, .5) looking south and down at the floor block (x, 0, 1). */
    static void aim(int x) {
        // Yaw 0 faces positive z and pitch 60 looks down: from an eye about 1.62 above y 1, the
        // ray falls 1.62 over about 0.94 horizontally and meets the floor top near z 1.44, which
        // is block (x, 0, 1). The ghost anchor is the cell above it.
        mc.player.moveTo(x + 0.5, 1, 0.5, 0, 60);
    }

    /**
     * Returns the newest ghost, which is the last entry in placed().
     */
    static Hologram place(int x) {
        showInWorld();
        aim(x);
        // Lets the carried ghost follow the new aim before useItem drops it.
        StandInGame.tick();
        StandInGame.useItem();
        return HologramManager.placed().get(HologramManager.placed().size() - 1);
    }

    static void key(int key) {
        StandInGame.pressKey(key);
        StandInGame.releaseKey(key);
        // The tick lets the game handle the press and release before the caller checks any result.
        StandInGame.tick();
    }

    static List<String> hud() {
        // Draws one frame and returns the drawn strings in the order they were drawn, which is the
        // HUD's top-to-bottom order.
        return StandInGame.render().drawn.stream().map(GuiGraphics.Drawn::text).toList();
    }

    static JsonObject progressFile() throws Exception {
        // The progress file is kept per world; this single-player world is saved as sp_world.json.
        return JsonParser.parseString(Files.readString(game.resolve("decayguides/progress/sp_world.json"))).getAsJsonObject();
    }

    @Test
    @Order(1)
    void showPlaceAndBuildCompletesTheStep() throws Exception {
        showInWorld();
        // Showing in world closes the book and starts carrying a ghost that follows the aim.
        assertNull(mc.screen);
        aim(0);
        StandInGame.tick();
        assertEquals(new BlockPos(0, 1, 1), HologramManager.placing().anchorPos());
        assertTrue(mc.gui.getOverlayMessage().getString().startsWith("Look where the build goes"));
        StandInGame.useItem();
        assertNull(HologramManager.placing());
        // The HUD lists the title, the current mode, and then the missing blocks grouped by type
        // with counts.
        assertEquals(List.of("Hut", "All blocks", "Still to place:", "2 x Stone", "1 x Glass"), hud());

        set(0, 1, 1, Blocks.STONE);
        set(1, 1, 1, Blocks.STONE);
        // Two of the three blocks are placed, so no message yet; newChat only returns messages
        // sent since its last call.
        assertEquals(List.of(), StandInGame.newChat());
        set(0, 2, 1, Blocks.GLASS);
        assertEquals(List.of("Hut is complete!"), StandInGame.newChat());
        assertTrue(HologramManager.placed().isEmpty());
        assertTrue(ProgressStore.get().isStepDone(BOOK, "a/hut", 1));
        // The key is the book id followed by the page, and the value is the array of finished step
        // numbers.
        assertEquals("[1]", progressFile().getAsJsonObject("steps").get("holomod:guide:a/hut").toString());
    }

    @Test
    @Order(2)
    void atMostFourTurnStepLiftAndClear() {
        // Four ghosts, at x 0, 4, 8 and 12.
        for (int i = 0; i < 4; i++) place(4 * i);
        showInWorld();
        assertInstanceOf(GuidebookScreen.class, mc.screen);
        assertNull(HologramManager.placing());
        // A fifth show is refused: the book stays open, nothing is carried, and chat explains the
        // limit.
        assertEquals(List.of("4 holograms are already placed; [Backspace] clears the one you look at"), StandInGame.newChat());
        mc.setScreen(null);

        // The keys act on the ghost looked at.
        Hologram h = HologramManager.placed().get(1);
        // The ghost at index 1 was placed at x 4, so this aim looks at its anchor.
        aim(4);
        key(GLFW.GLFW_KEY_R);
        assertEquals(Rotation.CLOCKWISE_90, h.rotation());
        // Turning keeps the anchor at (4, 1, 1).
        assertEquals(new BlockPos(4, 1, 1), h.anchorPos());
        key(GLFW.GLFW_KEY_RIGHT_BRACKET);
        // Layer mode lists only layer 1, which needs the two stones.
        assertEquals(List.of("Hut", "Layer 1 of 2", "Still to place:", "2 x Stone"), hud());
        key(GLFW.GLFW_KEY_LEFT_BRACKET);
        key(GLFW.GLFW_KEY_LEFT_BRACKET);
        // After two presses of [, the ghost is in step mode at step 2, which shows only the glass.
        assertEquals(List.of("Hut", "Step 2 of 2", "Still to place:", "1 x Glass"), hud());
        key(GLFW.GLFW_KEY_BACKSPACE);
        assertEquals(3, HologramManager.placed().size());
        // Backspace removes only the ghost being looked at.
        assertFalse(HologramManager.placed().contains(h));

        // Carrying: shift + scroll lifts one block a notch, a plain scroll does not; R turns it.
        showInWorld();
        aim(16);
        StandInGame.pressKey(GLFW.GLFW_KEY_LEFT_SHIFT);
        StandInGame.scroll(1);
        StandInGame.scroll(1);
        StandInGame.scroll(-1);
        StandInGame.releaseKey(GLFW.GLFW_KEY_LEFT_SHIFT);
        StandInGame.scroll(1);
        key(GLFW.GLFW_KEY_R);
        Hologram carried = HologramManager.placing();
        // With shift held, scrolls of +1, +1 and -1 add up to one notch, moving the anchor from y
        // 1 to y 2. The plain scroll after shift is released leaves it unchanged.
        assertEquals(new BlockPos(16, 2, 1), carried.anchorPos());
        assertEquals(Rotation.CLOCKWISE_90, carried.rotation());
    }

    @Test
    @Order(3)
    void recheckReportsWrongBlocksAndFollowsTheTurn() {
        Hologram h = place(0);
        // Replaceable plants are missing but not in the way; a solid wrong block is reported.
        set(0, 2, 1, Blocks.SHORT_GRASS);
        // Grass in the glass cell still counts as missing but is not reported as in the way.
        assertEquals(3, h.missingCount());
        assertTrue(h.wrong().isEmpty());
        set(1, 1, 1, Blocks.DIRT);
        // Positions in wrong() are relative to the anchor: dirt at (1, 1, 1) minus anchor (0, 1,
        // 1) gives (1, 0, 0).
        assertEquals(List.of(new BlockPos(1, 0, 0)), List.copyOf(h.wrong()));
        assertTrue(hud().contains("1 block(s) in the way"));
        set(0, 1, 1, Blocks.STONE);
        set(0, 2, 1, Blocks.GLASS);
        // The one block still missing is the stone whose cell the dirt blocks.
        assertEquals(1, h.missingCount());

        // Turned, the ghost checks its new cells: the dirt is outside, one stone is still missing.
        aim(0);
        key(GLFW.GLFW_KEY_R);
        // CLOCKWISE_90 maps (x, z) to (-z, x), so the blocked stone's offset (1, 0, 0) becomes (0,
        // 0, 1), which is cell (0, 1, 2). The offsets (0, 0, 0) and (0, 1, 0) do not move, so
        // those cells are still filled.
        assertEquals(1, h.missingCount());
        assertTrue(h.wrong().isEmpty());
        set(0, 1, 2, Blocks.STONE);
        assertEquals(List.of("Hut is complete!"), StandInGame.newChat());
        assertTrue(HologramManager.placed().isEmpty());

        // Dropped onto a build finished while it was carried, a ghost completes at once.
        showInWorld();
        aim(8);
        StandInGame.tick();
        set(8, 1, 1, Blocks.STONE);
        set(9, 1, 1, Blocks.STONE);
        set(8, 2, 1, Blocks.GLASS);
        // The build is complete while the ghost is still carried, yet nothing is announced before
        // the drop.
        assertEquals(List.of(), StandInGame.newChat());
        StandInGame.useItem();
        assertEquals(List.of("Hut is complete!"), StandInGame.newChat());
        assertTrue(HologramManager.placed().isEmpty());
    }

    @Test
    @Order(4)
    void savedPerWorldMeshesDroppedOnReloadBackAtLogin() throws Exception {
        Hologram h = place(12);
        aim(12);
        key(GLFW.GLFW_KEY_R);
        key(GLFW.GLFW_KEY_RIGHT_BRACKET);
        // The save is written as soon as the ghost is turned and switched to layer mode, with no
        // logout first.
        JsonObject saved = progressFile().getAsJsonArray("holograms").get(0).getAsJsonObject();
        assertEquals("holomod:guide/hut", saved.get("structure").getAsString());
        assertEquals("CLOCKWISE_90", saved.get("rotation").getAsString());
        assertEquals(12, saved.get("x").getAsInt());

        // Draws a frame first so the ghost's mesh has been built and is non-empty before the
        // reload.
        hud();
        StructureMesh mesh = h.mesh();
        assertFalse(mesh.isEmpty());
        StandInGame.reloadResources();
        assertTrue(mesh.isEmpty());
        assertEquals(List.of(h), HologramManager.placed());
        // The ghost survives the reload but is given a new mesh object.
        assertNotSame(mesh, h.mesh());

        StandInGame.logout();
        // Logging out clears the ghosts in memory; joining again restores them from the file with
        // origin, rotation and mode intact.
        assertTrue(HologramManager.placed().isEmpty());
        StandInGame.join();
        assertEquals(1, HologramManager.placed().size());
        Hologram back = HologramManager.placed().get(0);
        assertEquals(h.origin(), back.origin());
        assertEquals(Rotation.CLOCKWISE_90, back.rotation());
        assertEquals(Hologram.Mode.LAYER, back.mode);
    }
}
