// Stand-in for the game's net.minecraft.advancements.DisplayInfo: only what the mod and the stand-in game call.
package net.minecraft.advancements;

import net.minecraft.network.chat.Component;

/** How an advancement is shown: its title and description. */
public class DisplayInfo {
    private final Component title;
    private final Component description;

    public DisplayInfo(Component title, Component description) {
        this.title = title;
        this.description = description;
    }

    public Component getTitle() { return title; }

    public Component getDescription() { return description; }
}
