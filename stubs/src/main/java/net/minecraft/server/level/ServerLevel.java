// Stand-in for the game's net.minecraft.server.level.ServerLevel: only what the mod and the stand-in game call.
package net.minecraft.server.level;

import net.minecraft.core.RegistryAccess;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.item.crafting.RecipeManager;
import net.minecraft.world.level.Level;

/** The server's copy of a world. */
public class ServerLevel extends Level {
    private final MinecraftServer server;

    public ServerLevel(MinecraftServer server, ResourceKey<Level> dimension, RegistryAccess registryAccess) {
        super(false, dimension, registryAccess);
        this.server = server;
    }

    public MinecraftServer getServer() { return server; }

    @Override
    public RecipeManager getRecipeManager() { return server.getRecipeManager(); }
}
