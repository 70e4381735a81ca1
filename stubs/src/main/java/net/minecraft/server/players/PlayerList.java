// Stand-in for the game's net.minecraft.server.players.PlayerList: only what the mod and the stand-in game call.
package net.minecraft.server.players;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.network.ServerGamePacketListenerImpl;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;

import org.jetbrains.annotations.Nullable;

/** The players on the server: joining, leaving and respawning. */
public class PlayerList {
    private final MinecraftServer server;
    private final List<ServerPlayer> players = new ArrayList<>();

    public PlayerList(MinecraftServer server) {
        this.server = server;
    }

    public List<ServerPlayer> getPlayers() { return players; }

    public @Nullable ServerPlayer getPlayerByName(String name) {
        for (ServerPlayer p : players) if (p.getGameProfile().getName().equalsIgnoreCase(name)) return p;
        return null;
    }

    /** Puts the player in the world with its connection and tells the mods it logged in. */
    public void placeNewPlayer(ServerGamePacketListenerImpl connection, ServerPlayer player) {
        player.connection = connection;
        players.add(player);
        player.serverLevel().addFreshEntity(player);
        NeoForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedInEvent(player));
    }

    public void remove(ServerPlayer player) {
        NeoForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedOutEvent(player));
        players.remove(player);
        player.serverLevel().getEntities().remove(player);
    }

    /** A new player entity for one that died: what copies on death is carried over. */
    public ServerPlayer respawn(ServerPlayer old) {
        ServerPlayer fresh = new ServerPlayer(server, old.serverLevel(), old.getGameProfile(), old.getPermissionLevel());
        fresh.restoreFrom(old);
        fresh.connection = old.connection;
        fresh.connection.player = fresh;
        players.set(players.indexOf(old), fresh);
        old.serverLevel().getEntities().remove(old);
        old.serverLevel().addFreshEntity(fresh);
        NeoForge.EVENT_BUS.post(new PlayerEvent.PlayerRespawnEvent(fresh));
        return fresh;
    }
}
