// Stand-in for NeoForge's net.neoforged.neoforge.client.event.RenderGuiEvent: only what the mod and the stand-in game call.
package net.neoforged.neoforge.client.event;

import net.minecraft.client.gui.GuiGraphics;
import net.neoforged.bus.api.Event;

/** The in-world HUD being drawn. */
public abstract class RenderGuiEvent extends Event {
    private final GuiGraphics guiGraphics;

    protected RenderGuiEvent(GuiGraphics guiGraphics) {
        this.guiGraphics = guiGraphics;
    }

    public GuiGraphics getGuiGraphics() { return guiGraphics; }

    public static class Pre extends RenderGuiEvent {
        public Pre(GuiGraphics g) { super(g); }
    }

    public static class Post extends RenderGuiEvent {
        public Post(GuiGraphics g) { super(g); }
    }
}
