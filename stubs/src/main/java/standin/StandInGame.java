// The stand-in game: it starts the mod the way the game would, and no more. Not the real game.
package standin;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mojang.authlib.GameProfile;
import com.mojang.blaze3d.platform.InputConstants;

import java.io.IOException;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.TreeMap;
import java.util.UUID;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.Executor;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;

import mezz.jei.library.JeiStandIn;

import net.minecraft.advancements.Advancement;
import net.minecraft.advancements.AdvancementHolder;
import net.minecraft.advancements.AdvancementProgress;
import net.minecraft.advancements.DisplayInfo;
import net.minecraft.client.Camera;
import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.resources.language.ClientLanguage;
import net.minecraft.core.BlockPos;
import net.minecraft.core.MappedRegistry;
import net.minecraft.core.Registry;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.locale.Language;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.network.ServerGamePacketListenerImpl;
import net.minecraft.server.packs.resources.MultiPackResourceManager;
import net.minecraft.server.packs.resources.PreparableReloadListener;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.tags.TagKey;
import net.minecraft.util.profiling.InactiveProfiler;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.biome.Biomes;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.Event;
import net.neoforged.fml.ModList;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.fml.event.lifecycle.FMLCommonSetupEvent;
import net.neoforged.fml.javafmlmod.FMLModContainer;
import net.neoforged.fml.loading.moddiscovery.ModFile;
import net.neoforged.neoforge.client.event.ClientPlayerNetworkEvent;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.InputEvent;
import net.neoforged.neoforge.client.event.RegisterClientReloadListenersEvent;
import net.neoforged.neoforge.client.event.RegisterColorHandlersEvent;
import net.neoforged.neoforge.client.event.RegisterKeyMappingsEvent;
import net.neoforged.neoforge.client.event.RenderGuiEvent;
import net.neoforged.neoforge.client.event.RenderLevelStageEvent;
import net.neoforged.neoforge.client.event.ScreenEvent;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.registries.NeoForgeRegistries;
import net.neoforged.neoforge.registries.RegisterEvent;

import org.joml.Matrix4f;

/**
 * Starts the mod as the game would: loads the mods, fires their lifecycle events, starts the
 * integrated server, joins one player and runs each argument as that player's chat command. Usage:
 * {@code StandInGame [--mods DIR] [--game DIR] [command ...]}. The steps are public so a test can
 * start the game and then drive it.
 */
public final class StandInGame {
    private static final Pattern MOD_ID = Pattern.compile("modId\\s*=\\s*\"([^\"]+)\"");
    private static final Pattern VANILLA_KEY = Pattern.compile("(?:item|block|entity)\\.minecraft\\.([a-z_]+)");

    private static Path gameDir;
    private static final List<ModFile> modFiles = new ArrayList<>();
    private static final List<FMLModContainer> containers = new ArrayList<>();
    private static final List<Class<?>> modClasses = new ArrayList<>();
    private static final List<PreparableReloadListener> reloadListeners = new ArrayList<>();
    private static RegistryAccess registryAccess;
    private static Minecraft minecraft;
    private static MinecraftServer server;
    private static ServerPlayer serverPlayer;
    private static JeiStandIn jei;
    private static int mouseX;
    private static int mouseY;
    private static int chatRead;

    private StandInGame() {}

    public static void main(String[] args) {
        // The game logs at info, whatever level the launcher (mvn -q) asked for its own output.
        System.setProperty("org.slf4j.simpleLogger.defaultLogLevel", "info");
        Path mods = null;
        Path game = Path.of("run");
        List<String> commands = new ArrayList<>();
        for (int i = 0; i < args.length; i++) {
            if (args[i].equals("--mods") && i + 1 < args.length) mods = Path.of(args[++i]);
            else if (args[i].equals("--game") && i + 1 < args.length) game = Path.of(args[++i]);
            else commands.add(args[i]);
        }
        load(mods, game, "en_us");
        join();
        for (String command : commands) {
            System.out.println("> /" + (command.startsWith("/") ? command.substring(1) : command));
            for (String line : command(command)) System.out.println(line);
            if (minecraft.screen != null) {
                System.out.println("[screen " + minecraft.screen.getClass().getSimpleName() + "]");
                for (GuiGraphics.Drawn d : render().drawn) System.out.println("  " + d.text());
            }
        }
        logout();
    }

    // --- mods, configs, lifecycle events, resources -------------------------------------------

    /** Finds the mods, constructs them, and runs registration, setup and the client resource load. */
    public static void load(Path mods, Path game, String language) {
        gameDir = game;
        findMods(mods);
        ModList.set(new ModList(modFiles));
        Set<String> ids = new LinkedHashSet<>();
        for (ModFile f : modFiles) ids.add(f.getModId());
        for (String id : ids) containers.add(new FMLModContainer(id));

        ResourceManager assets = new MultiPackResourceManager("assets", packs());
        minecraft = new Minecraft(gameDir.toFile(), assets, language);
        for (FMLModContainer c : containers) {
            for (Class<?> cls : modClasses) {
                c.construct(cls, Dist.CLIENT);
            }
        }
        for (FMLModContainer c : containers) {
            for (ModConfig config : c.getConfigs()) {
                String dir = config.getType() == ModConfig.Type.SERVER ? "serverconfig" : "config";
                config.getSpec().load(gameDir.resolve(dir).resolve(config.getFileName()));
            }
        }

        List<Registry<?>> registries = new ArrayList<>(BuiltInRegistries.ALL);
        registries.add(NeoForgeRegistries.ATTACHMENT_TYPES);
        for (Registry<?> r : registries) postModBus(new RegisterEvent(r));
        postModBus(new RegisterPayloadHandlersEvent());
        FMLCommonSetupEvent setup = new FMLCommonSetupEvent();
        postModBus(setup);
        // Here each mod's setup listeners run in turn on this thread and queued work runs straight
        // after; in the game the listeners run in parallel and enqueued work runs afterwards on
        // the main thread.
        setup.runQueuedWork();

        postModBus(new RegisterClientReloadListenersEvent(reloadListeners));
        reloadResources();
        postModBus(new RegisterKeyMappingsEvent(minecraft.options));
        postModBus(new RegisterColorHandlersEvent.Item(minecraft.getItemColors()));
        jei = JeiStandIn.start(JeiStandIn.createPlugins(modClasses));
    }

    private static void postModBus(Event event) {
        for (FMLModContainer c : containers) c.getEventBus().post(event);
    }

    /** This mod's own resources first (the classpath root holding its mods.toml), then each folder of DIR. */
    private static void findMods(Path mods) {
        try {
            var urls = StandInGame.class.getClassLoader().getResources("META-INF/neoforge.mods.toml");
            while (urls.hasMoreElements()) {
                URL url = urls.nextElement();
                Path toml = Path.of(url.toURI());
                Matcher m = MOD_ID.matcher(Files.readString(toml));
                if (!m.find()) continue;
                Path root = toml.getParent().getParent();
                modFiles.add(new ModFile(m.group(1), root));
                try (Stream<Path> walk = Files.walk(root)) {
                    for (Path p : walk.filter(f -> f.toString().endsWith(".class")).toList()) {
                        String name = root.relativize(p).toString().replace('/', '.').replace('\\', '.');
                        modClasses.add(Class.forName(name.substring(0, name.length() - 6), false, StandInGame.class.getClassLoader()));
                    }
                }
            }
            if (mods != null) {
                try (Stream<Path> list = Files.list(mods)) {
                    list.filter(Files::isDirectory).sorted()
                            .forEach(d -> modFiles.add(new ModFile(d.getFileName().toString(), d)));
                }
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        } catch (URISyntaxException | ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    private static Map<String, Path> packs() {
        Map<String, Path> packs = new LinkedHashMap<>();
        for (ModFile f : modFiles) packs.put(f.getModId(), f.getRoot());
        return packs;
    }

    /**
     * Reloads the client's resources: the selected language over English, then every registered
     * listener, prepared and applied as the game does (here on this thread).
     */
    public static void reloadResources() {
        ResourceManager assets = new MultiPackResourceManager("assets", packs());
        minecraft.setResourceManager(assets);
        String lang = minecraft.getLanguageManager().getSelected();
        Language.inject(vanillaNames(ClientLanguage.loadFrom(assets, lang.equals("en_us") ? List.of("en_us") : List.of("en_us", lang), false)));
        Executor direct = Runnable::run;
        PreparableReloadListener.PreparationBarrier barrier = CompletableFuture::completedFuture;
        for (PreparableReloadListener l : reloadListeners) {
            l.reload(barrier, assets, InactiveProfiler.INSTANCE, InactiveProfiler.INSTANCE, direct, direct).join();
        }
    }

    /** The stand-in has no vanilla language file: a vanilla key with no translation shows its id's words. */
    private static Language vanillaNames(Language loaded) {
        return new Language() {
            @Override
            public String getOrDefault(String key, String fallback) {
                if (loaded.has(key)) return loaded.getOrDefault(key, fallback);
                Matcher m = VANILLA_KEY.matcher(key);
                if (!m.matches()) return fallback;
                StringBuilder sb = new StringBuilder();
                for (String w : m.group(1).split("_")) sb.append(sb.length() == 0 ? "" : " ").append(Character.toUpperCase(w.charAt(0))).append(w.substring(1));
                return sb.toString();
            }

            @Override public boolean has(String key) { return !getOrDefault(key, key).equals(key) || loaded.has(key); }

            @Override public boolean isDefaultRightToLeft() { return false; }
        };
    }

    // --- the integrated server and the player -------------------------------------------------

    /** Starts the integrated server with the mods' data, and joins one player (op level 2) on both sides. */
    public static void join() {
        MappedRegistry<Biome> biomes = new MappedRegistry<>(Registries.BIOME);
        // Plains is the only biome, with fixed colours; the game's biome registry holds every
        // vanilla biome, loaded from data.
        biomes.register(Biomes.PLAINS, new Biome(0x91BD59, 0x77AB2F, 0x3F76E4));
        List<Registry<?>> all = new ArrayList<>(BuiltInRegistries.ALL);
        all.add(biomes);
        registryAccess = new RegistryAccess.ImmutableRegistryAccess(all);
        ResourceManager data = new MultiPackResourceManager("data", packs());
        loadItemTags(data);
        server = new MinecraftServer(gameDir.resolve("saves").resolve("world"), registryAccess);
        Map<ResourceLocation, JsonObject> recipes = new TreeMap<>();
        data.listResources("recipe", id -> id.getPath().endsWith(".json")).forEach((id, res) -> {
            String path = id.getPath().substring("recipe/".length(), id.getPath().length() - 5);
            recipes.put(ResourceLocation.fromNamespaceAndPath(id.getNamespace(), path), readJson(res::openAsReader).getAsJsonObject());
        });
        // Only recipes from the mods' own data are loaded; the game also loads every vanilla
        // recipe.
        server.getRecipeManager().load(recipes);

        GameProfile profile = new GameProfile(UUID.nameUUIDFromBytes("Player".getBytes()), "Player");
        serverPlayer = new ServerPlayer(server, server.overworld(), profile, 2);
        server.getPlayerList().placeNewPlayer(new ServerGamePacketListenerImpl(serverPlayer), serverPlayer);

        ClientPacketListener connection = new ClientPacketListener(server.getRecipeManager());
        ClientLevel level = new ClientLevel(connection, Level.OVERWORLD, registryAccess);
        minecraft.setLevel(level, connection, server, null);
        minecraft.player = new LocalPlayer(minecraft, level, profile);
        level.addFreshEntity(minecraft.player);
        syncInventory();
        NeoForge.EVENT_BUS.post(new ClientPlayerNetworkEvent.LoggingIn(minecraft.player));
    }

    /** Item tags from data/<ns>/tags/item/*.json; "#id" entries pull in other tags. */
    private static void loadItemTags(ResourceManager data) {
        Map<ResourceLocation, List<String>> raw = new LinkedHashMap<>();
        data.listResources("tags/item", id -> id.getPath().endsWith(".json")).keySet().forEach(id -> {
            String path = id.getPath().substring("tags/item/".length(), id.getPath().length() - 5);
            List<String> values = new ArrayList<>();
            for (var res : data.getResourceStack(id)) {
                JsonObject o = readJson(res::openAsReader).getAsJsonObject();
                if (o.has("replace") && o.get("replace").getAsBoolean()) values.clear();
                // Only plain string entries are read: getAsString throws on the object form with
                // id and required that the game accepts.
                for (JsonElement e : o.getAsJsonArray("values")) values.add(e.getAsString());
            }
            raw.put(ResourceLocation.fromNamespaceAndPath(id.getNamespace(), path), values);
        });
        Map<TagKey<Item>, List<Item>> tags = new LinkedHashMap<>();
        for (ResourceLocation id : raw.keySet()) {
            List<Item> items = new ArrayList<>();
            expandTag(id, raw, items, new LinkedHashSet<>());
            tags.put(TagKey.create(Registries.ITEM, id), items);
        }
        ((MappedRegistry<Item>) BuiltInRegistries.ITEM).bindTags(tags);
    }

    private static void expandTag(ResourceLocation id, Map<ResourceLocation, List<String>> raw, List<Item> out, Set<ResourceLocation> seen) {
        if (!seen.add(id)) return;
        for (String v : raw.getOrDefault(id, List.of())) {
            if (v.startsWith("#")) expandTag(ResourceLocation.parse(v.substring(1)), raw, out, seen);
            else BuiltInRegistries.ITEM.getOptional(ResourceLocation.parse(v)).ifPresent(out::add);
        }
    }

    private interface ReaderSource {
        Reader open() throws IOException;
    }

    private static JsonElement readJson(ReaderSource source) {
        try (Reader r = source.open()) {
            return JsonParser.parseReader(r);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    // --- commands, and what a player does --------------------------------------------------

    /** Runs a chat command as the player; returns the chat lines the client got since the last call. */
    public static List<String> command(String command) {
        server.getCommands().performPrefixedCommand(serverPlayer.createCommandSourceStack(), command.startsWith("/") ? command.substring(1) : command);
        syncInventory();
        return newChat();
    }

    /** The chat lines received since the last call. */
    public static List<String> newChat() {
        List<String> out = new ArrayList<>();
        List<Component> all = minecraft.gui.getChat().getMessages();
        for (; chatRead < all.size(); chatRead++) out.add(all.get(chatRead).getString());
        return out;
    }

    /** The server copies the player's inventory to the client, as the game's inventory packets do. */
    public static void syncInventory() {
        if (minecraft.player == null) return;
        for (int i = 0; i < serverPlayer.getInventory().getContainerSize(); i++) {
            minecraft.player.getInventory().setItem(i, serverPlayer.getInventory().getItem(i).copy());
        }
        minecraft.player.getInventory().selected = serverPlayer.getInventory().selected;
    }

    /** One frame: the open screen and its render event, or the HUD and the world's last render stage. */
    public static GuiGraphics render() {
        GuiGraphics g = new GuiGraphics(minecraft);
        if (minecraft.screen != null) {
            minecraft.screen.render(g, mouseX, mouseY, 0f);
            NeoForge.EVENT_BUS.post(new ScreenEvent.Render.Post(minecraft.screen, g, mouseX, mouseY, 0f));
        } else if (minecraft.player != null) {
            Camera camera = new Camera();
            camera.setup(minecraft.level, minecraft.player, false, false, 0f);
            // Only this stage is posted, with identity matrices; the game posts each stage every
            // frame with its real pose and projection.
            NeoForge.EVENT_BUS.post(new RenderLevelStageEvent(RenderLevelStageEvent.Stage.AFTER_PARTICLES, camera, new Matrix4f(), new Matrix4f()));
            NeoForge.EVENT_BUS.post(new RenderGuiEvent.Pre(g));
            NeoForge.EVENT_BUS.post(new RenderGuiEvent.Post(g));
        }
        return g;
    }

    /** One game tick on both sides. */
    public static void tick() {
        server.tickServer();
        syncInventory();
        minecraft.level.setGameTime(minecraft.level.getGameTime() + 1);
        NeoForge.EVENT_BUS.post(new ClientTickEvent.Pre());
        if (minecraft.screen != null) minecraft.screen.tick();
        NeoForge.EVENT_BUS.post(new ClientTickEvent.Post());
        while (minecraft.options.keyUse.consumeClick()) useItem();
    }

    public static void moveMouse(int x, int y) {
        mouseX = x;
        mouseY = y;
    }

    /** Presses a key (GLFW code): the key mappings see it, and the open screen gets it. */
    public static void pressKey(int key) {
        InputConstants.setKeyDown(key, true);
        var k = InputConstants.Type.KEYSYM.getOrCreate(key);
        KeyMapping.set(k, true);
        KeyMapping.click(k);
        if (minecraft.screen != null) minecraft.screen.keyPressed(key, 0, modifiers());
    }

    public static void releaseKey(int key) {
        InputConstants.setKeyDown(key, false);
        KeyMapping.set(InputConstants.Type.KEYSYM.getOrCreate(key), false);
    }

    private static int modifiers() {
        int m = 0;
        // Only the Shift and Control bits are set; GLFW's modifier flags also carry Alt, Super,
        // Caps Lock and Num Lock, which a screen never sees here.
        if (Screen.hasShiftDown()) m |= 1;
        if (Screen.hasControlDown()) m |= 2;
        return m;
    }

    public static void typeChar(char c) {
        if (minecraft.screen != null) minecraft.screen.charTyped(c, 0);
    }

    /** A left click at the point: pressed and released, on the open screen. */
    public static void click(int x, int y) {
        moveMouse(x, y);
        if (minecraft.screen == null) return;
        minecraft.screen.mouseClicked(x, y, 0);
        if (minecraft.screen != null) minecraft.screen.mouseReleased(x, y, 0);
    }

    /** The wheel: on the open screen, or in the world, where the event comes first. */
    public static void scroll(double delta) {
        if (minecraft.screen != null) {
            minecraft.screen.mouseScrolled(mouseX, mouseY, 0, delta);
        } else {
            NeoForge.EVENT_BUS.post(new InputEvent.MouseScrollingEvent(0, delta));
        }
    }

    /** The use key in the world: the event first; unless cancelled the held item is used on both sides. */
    public static void useItem() {
        InputEvent.InteractionKeyMappingTriggered e = new InputEvent.InteractionKeyMappingTriggered(1, minecraft.options.keyUse, InteractionHand.MAIN_HAND);
        NeoForge.EVENT_BUS.post(e);
        if (e.isCanceled()) return;
        ItemStack held = minecraft.player.getMainHandItem();
        // Both sides call use directly and ignore the results; in the game the client sends a
        // use-item packet and the server's use runs when it arrives.
        held.getItem().use(minecraft.level, minecraft.player, InteractionHand.MAIN_HAND);
        serverPlayer.getMainHandItem().getItem().use(serverPlayer.level(), serverPlayer, InteractionHand.MAIN_HAND);
    }

    /** Sets a block on the server and on the client, as a block update does. */
    public static void setBlock(BlockPos pos, BlockState state) {
        server.overworld().setBlock(pos, state, 3);
        minecraft.level.getChunkAt(pos).setBlockState(pos, state, false);
    }

    /** The server awarding an advancement: the client learns it is done. */
    public static void grantAdvancement(ResourceLocation id, String title) {
        AdvancementProgress progress = new AdvancementProgress(List.of("done"));
        progress.grantProgress("done");
        Advancement adv = new Advancement(Optional.of(new DisplayInfo(Component.literal(title), Component.empty())));
        // Only the client's list changes and the server keeps no progress for it, whereas in the
        // game the server's PlayerAdvancements record it and send the update.
        minecraft.getConnection().getAdvancements().update(new AdvancementHolder(id, adv), progress);
    }

    /** The player dies and respawns: a new server player, keeping what copies on death. */
    public static ServerPlayer respawn() {
        serverPlayer = server.getPlayerList().respawn(serverPlayer);
        syncInventory();
        return serverPlayer;
    }

    /** The player leaves the server and joins it again. */
    public static void rejoin() {
        server.getPlayerList().remove(serverPlayer);
        // The same ServerPlayer and connection go back in; in the game joining makes a new
        // ServerPlayer from the saved player data.
        server.getPlayerList().placeNewPlayer(serverPlayer.connection, serverPlayer);
        syncInventory();
    }

    // --- logout ----------------------------------------------------------------------------

    /** The player leaves: client first, then the server. */
    public static void logout() {
        NeoForge.EVENT_BUS.post(new ClientPlayerNetworkEvent.LoggingOut(minecraft.player));
        // The integrated server keeps running afterwards; in the game leaving a single-player
        // world also stops it.
        server.getPlayerList().remove(serverPlayer);
        if (jei != null) jei.stop();
    }

    public static Minecraft minecraft() { return minecraft; }

    public static MinecraftServer server() { return server; }

    public static ServerPlayer player() { return serverPlayer; }

    public static JeiStandIn jei() { return jei; }

    public static Path gameDir() { return gameDir; }
}
