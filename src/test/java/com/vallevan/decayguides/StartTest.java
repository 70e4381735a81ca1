/*
 * Starts a game from the mods under src/test/resources/mods in English and checks that
 * testmod:guide is loaded and that /decayguides list reports it with four pages.
 */
package com.vallevan.decayguides;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.vallevan.decayguides.book.Books;

import java.nio.file.Path;
import java.util.List;

import net.minecraft.resources.ResourceLocation;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import standin.StandInGame;

/** The game started through the stand-in loads the test mod's book and lists it. */
class StartTest {
    /**
     * An instance field, so JUnit gives this test its own game directory.
     */
    @TempDir
    Path game;

    @Test
    void startLoadsTheTestBook() {
        StandInGame.load(Path.of("src/test/resources/mods"), game, "en_us");
        StandInGame.join();
        assertTrue(Books.all().containsKey(ResourceLocation.fromNamespaceAndPath("testmod", "guide")));
        assertEquals(List.of("testmod:guide: Test Guide (4 pages)"), StandInGame.command("/decayguides list"));
    }
}
