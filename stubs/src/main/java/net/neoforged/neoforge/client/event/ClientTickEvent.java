// Stand-in for NeoForge's net.neoforged.neoforge.client.event.ClientTickEvent: only what the mod and the stand-in game call.
package net.neoforged.neoforge.client.event;

import net.neoforged.bus.api.Event;

/** Before and after each client tick. */
public abstract class ClientTickEvent extends Event {
    public static class Pre extends ClientTickEvent {}

    public static class Post extends ClientTickEvent {}
}
