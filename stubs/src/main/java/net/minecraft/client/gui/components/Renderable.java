// Stand-in for the game's net.minecraft.client.gui.components.Renderable: only what the mod and the stand-in game call.
package net.minecraft.client.gui.components;

import net.minecraft.client.gui.GuiGraphics;

@FunctionalInterface
public interface Renderable {
    void render(GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTick);
}
