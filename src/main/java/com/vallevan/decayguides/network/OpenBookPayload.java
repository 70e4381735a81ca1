/*
 * Defines the server-to-client packet that opens a book. The server calls send, which queues the
 * payload only when the player's connection has this channel. register binds TYPE and STREAM_CODEC
 * to a handler that forwards to ClientHooks.openBook. On the wire the page is always a string, so
 * the empty string stands for "no page" and the handler turns it back into null.
 */
package com.vallevan.decayguides.network;

import com.vallevan.decayguides.ClientHooks;
import com.vallevan.decayguides.DecayGuides;

import io.netty.buffer.ByteBuf;

import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.network.PacketDistributor;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.network.handling.IPayloadContext;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

/**
 * Server to client: opens a book for the receiving player, at the given page or at the start
 * when the page is empty.
 */
public record OpenBookPayload(ResourceLocation book, String page) implements CustomPacketPayload {

    public static final Type<OpenBookPayload> TYPE = new Type<>(ResourceLocation.fromNamespaceAndPath("decayguides", "open_book"));

    /**
     * The order here fixes the wire layout: the book id first, then the page as UTF-8 text;
     * encoder and decoder share it.
     */
    public static final StreamCodec<ByteBuf, OpenBookPayload> STREAM_CODEC = StreamCodec.composite(
            ResourceLocation.STREAM_CODEC, OpenBookPayload::book,
            ByteBufCodecs.STRING_UTF8, OpenBookPayload::page,
            OpenBookPayload::new);

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;

    }

    /**
     * Sends only when the player's connection has the channel (empty page for the start);
     * otherwise logs a warning.
     */
    public static void send(ServerPlayer player, ResourceLocation book, String page) {
        // The channel check skips clients whose connection did not negotiate this payload, and the
        // warning records who missed the book.
        if (player.connection != null && player.connection.hasChannel(TYPE)) {
            PacketDistributor.sendToPlayer(player, new OpenBookPayload(book, page));

        } else {
            DecayGuides.LOG.warn("Can't open {} for {}: their connection has no {} channel",
                    book, player.getGameProfile().getName(), TYPE.id());

        }

    }

    public static void register(RegisterPayloadHandlersEvent event) {
        // The version string must match between client and server for this mod's payloads to be
        // accepted.
        PayloadRegistrar registrar = event.registrar("1");

        // The empty-to-null mapping must stay in step with send's convention of an empty page for
        // the start.
        registrar.playToClient(TYPE, STREAM_CODEC,
                (OpenBookPayload payload, IPayloadContext context) -> ClientHooks.openBook(payload.book(), payload.page().isEmpty() ? null : payload.page()));

    }

}
