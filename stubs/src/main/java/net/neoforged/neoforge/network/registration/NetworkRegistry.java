// Stand-in for NeoForge's net.neoforged.neoforge.network.registration.NetworkRegistry: only what the mod and the stand-in game call.
package net.neoforged.neoforge.network.registration;

import io.netty.buffer.ByteBuf;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.neoforge.network.handling.IPayloadHandler;

import org.jetbrains.annotations.Nullable;

/** The registered play-to-client payloads: codec, handler and version per type id. */
public final class NetworkRegistry {
    private static final Map<ResourceLocation, Registration<?>> PLAY_TO_CLIENT = new LinkedHashMap<>();

    private NetworkRegistry() {}

    /** A registration; a second one for the same id is refused, as NeoForge does. */
    static <T extends CustomPacketPayload> void register(CustomPacketPayload.Type<T> type,
            StreamCodec<? super ByteBuf, T> codec, IPayloadHandler<T> handler, String version) {
        if (PLAY_TO_CLIENT.containsKey(type.id())) {
            throw new IllegalStateException("Duplicate payload registration: " + type.id());
        }
        PLAY_TO_CLIENT.put(type.id(), new Registration<>(codec, handler, version));
    }

    @SuppressWarnings("unchecked")
    public static @Nullable <T extends CustomPacketPayload> Registration<T> playToClient(CustomPacketPayload.Type<?> type) {
        return (Registration<T>) PLAY_TO_CLIENT.get(type.id());
    }

    /** Forgets every registration, for a game started again in the same process. */
    public static void clear() {
        PLAY_TO_CLIENT.clear();
    }

    public record Registration<T>(StreamCodec<? super ByteBuf, T> codec, IPayloadHandler<T> handler, String version) {
    }
}
