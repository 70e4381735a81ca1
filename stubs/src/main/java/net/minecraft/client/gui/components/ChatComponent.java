// Stand-in for the game's net.minecraft.client.gui.components.ChatComponent: only what the mod and the stand-in game call.
package net.minecraft.client.gui.components;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.minecraft.network.chat.Component;

/** The chat box; it keeps every line it was given so a run can print them. */
public class ChatComponent {
    private final List<Component> messages = new ArrayList<>();

    public void addMessage(Component message) {
        messages.add(message);
    }

    /** Stand-in only: every chat line so far, oldest first. */
    public List<Component> getMessages() {
        return Collections.unmodifiableList(messages);
    }
}
