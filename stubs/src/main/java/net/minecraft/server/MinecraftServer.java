// Stand-in for the game's net.minecraft.server.MinecraftServer: only what the mod and the stand-in game call.
package net.minecraft.server;

import java.nio.file.Path;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.core.RegistryAccess;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.players.PlayerList;
import net.minecraft.world.item.crafting.RecipeManager;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.LevelResource;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.RegisterCommandsEvent;

/** The integrated server: one world, its players, recipes and commands. No network, no ticking world. */
public class MinecraftServer {
    private final Path worldPath;
    private final RegistryAccess registryAccess;
    private final RecipeManager recipeManager = new RecipeManager();
    private final PlayerList playerList = new PlayerList(this);
    private final ServerLevel overworld;
    private final Commands commands;
    private int tickCount;

    /** Builds the command dispatcher, letting mods register theirs, as the server does on start. */
    public MinecraftServer(Path worldPath, RegistryAccess registryAccess) {
        this.worldPath = worldPath;
        this.registryAccess = registryAccess;
        this.overworld = new ServerLevel(this, Level.OVERWORLD, registryAccess);
        this.commands = new Commands();
        NeoForge.EVENT_BUS.post(new RegisterCommandsEvent(commands.getDispatcher()));
    }

    public Path getWorldPath(LevelResource resource) { return worldPath.resolve(resource.getId()); }

    public RegistryAccess registryAccess() { return registryAccess; }

    public RecipeManager getRecipeManager() { return recipeManager; }

    public PlayerList getPlayerList() { return playerList; }

    public ServerLevel overworld() { return overworld; }

    public Commands getCommands() { return commands; }

    public int getTickCount() { return tickCount; }

    public void tickServer() {
        tickCount++;
        overworld.setGameTime(overworld.getGameTime() + 1);
    }

    /** The console's command source: every permission. */
    public CommandSourceStack createCommandSourceStack() {
        return new CommandSourceStack(this, null, 4, "Server");
    }
}
