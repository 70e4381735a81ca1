// Stand-in for the game's net.minecraft.client.gui.Gui: only what the mod and the stand-in game call.
package net.minecraft.client.gui;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.components.ChatComponent;
import net.minecraft.network.chat.Component;

import org.jetbrains.annotations.Nullable;

/** The in-game HUD: the chat, and the latest action-bar (overlay) message so a run can print it. */
public class Gui {
    private final ChatComponent chat = new ChatComponent();
    private @Nullable Component overlayMessage;

    public Gui(Minecraft minecraft) {
    }

    public ChatComponent getChat() {
        return chat;
    }

    public void setOverlayMessage(Component message, boolean animateColor) {
        this.overlayMessage = message;
    }

    /** Stand-in only: the latest action-bar message, or null if none was set. */
    public @Nullable Component getOverlayMessage() {
        return overlayMessage;
    }
}
