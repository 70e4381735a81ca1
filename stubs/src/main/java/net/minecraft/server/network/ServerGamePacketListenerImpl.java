// Stand-in for the game's net.minecraft.server.network.ServerGamePacketListenerImpl: only what the mod and the stand-in game call.
package net.minecraft.server.network;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;

import net.minecraft.client.Minecraft;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.network.registration.NetworkRegistry;

/**
 * A server player's link to its client. Nothing crosses a network: what is sent is encoded, decoded
 * and handed to the client in the same process, as a loopback connection would.
 */
public class ServerGamePacketListenerImpl {
    public ServerPlayer player;

    public ServerGamePacketListenerImpl(ServerPlayer player) {
        this.player = player;
    }

    /** Whether both sides registered the payload type (the client is this same game). */
    public boolean hasChannel(CustomPacketPayload.Type<?> type) {
        return NetworkRegistry.playToClient(type) != null;
    }

    /** Encodes the payload with its registered codec, decodes it again and runs the client's handler. */
    public void send(CustomPacketPayload payload) {
        NetworkRegistry.Registration<CustomPacketPayload> reg = NetworkRegistry.playToClient(payload.type());
        if (reg == null) throw new IllegalStateException("no play-to-client payload " + payload.type().id());
        ByteBuf buf = Unpooled.buffer();
        reg.codec().encode(buf, payload);
        CustomPacketPayload received = reg.codec().decode(buf);
        if (buf.isReadable()) throw new IllegalStateException(buf.readableBytes() + " bytes left after decoding " + payload.type().id());
        reg.handler().handle(received, Minecraft.getInstance().getConnection().payloadContext());
    }

    public void sendSystemMessage(Component message) { sendSystemMessage(message, false); }

    /** A chat line (or the line over the hotbar) on the client. */
    public void sendSystemMessage(Component message, boolean overlay) {
        var client = Minecraft.getInstance().player;
        if (client != null) client.displayClientMessage(message, overlay);
    }
}
