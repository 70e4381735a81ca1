// Stand-in for the game's net.minecraft.server.level.ServerPlayer: only what the mod and the stand-in game call.
package net.minecraft.server.level;

import com.mojang.authlib.GameProfile;

import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.network.ServerGamePacketListenerImpl;
import net.minecraft.world.entity.player.Player;

/** A player as the server sees it; what it is sent goes through its connection to the client. */
public class ServerPlayer extends Player {
    public final MinecraftServer server;
    public ServerGamePacketListenerImpl connection;
    private final int permissionLevel;

    public ServerPlayer(MinecraftServer server, ServerLevel level, GameProfile profile, int permissionLevel) {
        super(level, profile);
        this.server = server;
        this.permissionLevel = permissionLevel;
    }

    public ServerLevel serverLevel() { return (ServerLevel) level(); }

    /** The player's operator level, 0 for none. */
    public int getPermissionLevel() { return permissionLevel; }

    public boolean hasPermissions(int level) { return permissionLevel >= level; }

    public net.minecraft.commands.CommandSourceStack createCommandSourceStack() {
        return new net.minecraft.commands.CommandSourceStack(server, this, permissionLevel, getScoreboardName());
    }

    @Override
    public void sendSystemMessage(Component message) {
        if (connection != null) connection.sendSystemMessage(message);
    }

    @Override
    public void displayClientMessage(Component message, boolean overlay) {
        if (connection != null) connection.sendSystemMessage(message, overlay);
    }
}
