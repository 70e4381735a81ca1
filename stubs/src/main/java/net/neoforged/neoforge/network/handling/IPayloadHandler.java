// Stand-in for NeoForge's net.neoforged.neoforge.network.handling.IPayloadHandler: only what the mod and the stand-in game call.
package net.neoforged.neoforge.network.handling;

@FunctionalInterface
public interface IPayloadHandler<T> {
    void handle(T payload, IPayloadContext context);
}
