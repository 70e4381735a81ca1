// Stand-in for the game's net.minecraft.client.multiplayer.ClientLevel: only what the mod and the stand-in game call.
package net.minecraft.client.multiplayer;

import net.minecraft.core.RegistryAccess;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.item.crafting.RecipeManager;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.chunk.LevelChunk;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.level.ChunkEvent;

/** The client's copy of a world; each chunk it receives is announced with a load event. */
public class ClientLevel extends Level {
    private final ClientPacketListener connection;

    public ClientLevel(ClientPacketListener connection, ResourceKey<Level> dimension, RegistryAccess registryAccess) {
        super(true, dimension, registryAccess);
        this.connection = connection;
    }

    @Override
    public RecipeManager getRecipeManager() { return connection.getRecipeManager(); }

    @Override
    protected void onChunkLoaded(LevelChunk chunk) {
        NeoForge.EVENT_BUS.post(new ChunkEvent.Load(chunk, false));
    }
}
