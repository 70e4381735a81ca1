// Stand-in for the game's net.minecraft.client.multiplayer.ClientPacketListener: only what the mod and the stand-in game call.
package net.minecraft.client.multiplayer;

import net.minecraft.client.Minecraft;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.crafting.RecipeManager;
import net.neoforged.neoforge.network.handling.IPayloadContext;

/** The client's side of the connection: what the server sent it (recipes, advancements). */
public class ClientPacketListener {
    private final RecipeManager recipeManager;
    private final ClientAdvancements advancements = new ClientAdvancements();
    private final IPayloadContext context = new IPayloadContext() {
        @Override public Player player() { return Minecraft.getInstance().player; }
        @Override public void enqueueWork(Runnable task) { task.run(); }
    };

    /** @param recipeManager the recipes the server synced, shared as the integrated server does */
    public ClientPacketListener(RecipeManager recipeManager) {
        this.recipeManager = recipeManager;
    }

    public RecipeManager getRecipeManager() { return recipeManager; }

    public ClientAdvancements getAdvancements() { return advancements; }

    /** The context client-bound payload handlers run in. */
    public IPayloadContext payloadContext() { return context; }
}
