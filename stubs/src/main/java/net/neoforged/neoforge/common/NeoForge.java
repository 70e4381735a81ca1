// Stand-in for NeoForge's net.neoforged.neoforge.common.NeoForge: only what the mod and the stand-in game call.
package net.neoforged.neoforge.common;

import net.neoforged.bus.api.BusBuilder;
import net.neoforged.bus.api.IEventBus;

/** The game bus: the real NeoForge event bus, for everything that isn't mod lifecycle. */
public final class NeoForge {
    public static final IEventBus EVENT_BUS = BusBuilder.builder().build();

    private NeoForge() {}
}
