// Stand-in for the game's net.minecraft.client.player.LocalPlayer: only what the mod and the stand-in game call.
package net.minecraft.client.player;

import com.mojang.authlib.GameProfile;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Player;

/** The player on this client; its messages go to the chat or the line over the hotbar. */
public class LocalPlayer extends Player {
    private final Minecraft minecraft;

    public LocalPlayer(Minecraft minecraft, ClientLevel level, GameProfile profile) {
        super(level, profile);
        this.minecraft = minecraft;
    }

    @Override
    public void displayClientMessage(Component message, boolean overlay) {
        if (overlay) minecraft.gui.setOverlayMessage(message, false);
        else minecraft.gui.getChat().addMessage(message);
    }

    @Override
    public void sendSystemMessage(Component message) {
        displayClientMessage(message, false);
    }
}
