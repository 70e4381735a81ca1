// Stand-in for the game's net.minecraft.client.Minecraft: only what the mod and the stand-in game call.
package net.minecraft.client;

import com.mojang.blaze3d.platform.Window;

import java.io.File;

import net.minecraft.client.color.item.ItemColors;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.Gui;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.client.multiplayer.ServerData;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.block.BlockRenderDispatcher;
import net.minecraft.client.renderer.entity.EntityRenderDispatcher;
import net.minecraft.client.renderer.entity.ItemRenderer;
import net.minecraft.client.resources.language.LanguageManager;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.packs.resources.ResourceManager;
import net.neoforged.neoforge.client.event.ScreenEvent;
import net.neoforged.neoforge.common.NeoForge;

import org.jetbrains.annotations.Nullable;

/**
 * The client: what it shows and who plays. Nothing is drawn on a real window; the stand-in game sets
 * the world, player and connection when it joins one.
 */
public class Minecraft {
    private static Minecraft instance;

    public final File gameDirectory;
    public final Options options = new Options();
    public final Font font = new Font();
    public final Gui gui = new Gui(this);
    public @Nullable LocalPlayer player;
    public @Nullable ClientLevel level;
    public @Nullable Screen screen;
    private final Window window = new Window();
    private final ItemColors itemColors = new ItemColors();
    private final BlockRenderDispatcher blockRenderer = new BlockRenderDispatcher();
    private final EntityRenderDispatcher entityRenderDispatcher = new EntityRenderDispatcher();
    private final ItemRenderer itemRenderer = new ItemRenderer();
    private final LanguageManager languageManager;
    private ResourceManager resourceManager;
    private @Nullable ClientPacketListener connection;
    private @Nullable MinecraftServer singleplayerServer;
    private @Nullable ServerData currentServer;

    public Minecraft(File gameDirectory, ResourceManager resourceManager, String language) {
        this.gameDirectory = gameDirectory;
        this.resourceManager = resourceManager;
        this.languageManager = new LanguageManager(language);
        instance = this;
    }

    public static Minecraft getInstance() { return instance; }

    public Window getWindow() { return window; }

    public ItemColors getItemColors() { return itemColors; }

    public BlockRenderDispatcher getBlockRenderer() { return blockRenderer; }

    public EntityRenderDispatcher getEntityRenderDispatcher() { return entityRenderDispatcher; }

    public ItemRenderer getItemRenderer() { return itemRenderer; }

    public LanguageManager getLanguageManager() { return languageManager; }

    public ResourceManager getResourceManager() { return resourceManager; }

    public void setResourceManager(ResourceManager manager) { this.resourceManager = manager; }

    public @Nullable ClientPacketListener getConnection() { return connection; }

    public @Nullable MinecraftServer getSingleplayerServer() { return singleplayerServer; }

    public @Nullable ServerData getCurrentServer() { return currentServer; }

    /** Joins a world: the integrated server (or, without one, a remote server's entry) and the connection to it. */
    public void setLevel(@Nullable ClientLevel level, @Nullable ClientPacketListener connection,
                         @Nullable MinecraftServer server, @Nullable ServerData remote) {
        this.level = level;
        this.connection = connection;
        this.singleplayerServer = server;
        this.currentServer = remote;
    }

    /** Closes the open screen (telling listeners first) and opens the next, laid out for the window. */
    public void setScreen(@Nullable Screen next) {
        // Unlike NeoForge's game, which posts ScreenEvent.Opening so listeners can swap or cancel
        // the next screen, this stub posts only the closing event.
        Screen old = screen;
        if (old != null && next != old) {
            NeoForge.EVENT_BUS.post(new ScreenEvent.Closing(old));
            old.removed();
        }
        // The game replaces a null screen with the title screen when no world is loaded; this stub
        // leaves it null.
        screen = next;
        if (next != null) {
            next.added();
            next.init(this, window.getGuiScaledWidth(), window.getGuiScaledHeight());
        }
    }
}
