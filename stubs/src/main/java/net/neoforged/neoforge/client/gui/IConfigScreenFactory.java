// Stand-in for the game's net.neoforged.neoforge.client.gui.IConfigScreenFactory: only what the mod and the stand-in game call.
package net.neoforged.neoforge.client.gui;

import net.minecraft.client.gui.screens.Screen;
import net.neoforged.fml.ModContainer;

/** The extension point a mod registers to offer its config screen from the mod list. */
@FunctionalInterface
public interface IConfigScreenFactory {
    Screen createScreen(ModContainer container, Screen modListScreen);
}
