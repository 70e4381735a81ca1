// Stand-in for NeoForge's net.neoforged.neoforge.network.PacketDistributor: only what the mod and the stand-in game call.
package net.neoforged.neoforge.network;

import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.level.ServerPlayer;

/** Sends payloads to clients. */
public final class PacketDistributor {
    private PacketDistributor() {}

    public static void sendToPlayer(ServerPlayer player, CustomPacketPayload payload, CustomPacketPayload... more) {
        player.connection.send(payload);
        for (CustomPacketPayload p : more) player.connection.send(p);
    }
}
