// Stand-in for NeoForge's net.neoforged.neoforge.network.handling.IPayloadContext: only what the mod and the stand-in game call.
package net.neoforged.neoforge.network.handling;

import net.minecraft.world.entity.player.Player;

/** Where a payload arrived: the receiving side's player, and its main thread. */
public interface IPayloadContext {
    Player player();

    void enqueueWork(Runnable task);
}
