/*
 * Wires the mod's client side into NeoForge from the constructor. It registers the client config
 * with its settings screen, and on the mod bus it registers the book and cache reload listeners,
 * key mappings and the guidebook tint. It also installs the recipe drawers and the book opener,
 * then subscribes tick, render, input, chunk and session handlers on the game bus. The progress
 * store and hologram state follow the player session: the store is opened before holograms load on
 * login, and the order is reversed on logout. Progress is saved periodically while a world is
 * loaded, and each time a guidebook screen closes.
 */
package com.vallevan.decayguides.client;

import com.vallevan.decayguides.ClientHooks;
import com.vallevan.decayguides.book.Book;
import com.vallevan.decayguides.book.Books;
import com.vallevan.decayguides.client.element.RecipeDrawers;
import com.vallevan.decayguides.client.hologram.HologramManager;
import com.vallevan.decayguides.client.progress.ProgressStore;
import com.vallevan.decayguides.client.render.Images;
import com.vallevan.decayguides.client.screen.GuidebookScreen;
import com.vallevan.decayguides.config.DgClientConfig;
import com.vallevan.decayguides.item.GuidebookItem;
import com.vallevan.decayguides.registry.DgRegistry;

import net.minecraft.client.Minecraft;
import net.minecraft.server.packs.resources.ResourceManagerReloadListener;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.neoforge.client.event.ClientPlayerNetworkEvent;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.RegisterClientReloadListenersEvent;
import net.neoforged.neoforge.client.event.RegisterColorHandlersEvent;
import net.neoforged.neoforge.client.event.RegisterKeyMappingsEvent;
import net.neoforged.neoforge.client.event.RenderGuiEvent;
import net.neoforged.neoforge.client.event.ScreenEvent;
import net.neoforged.neoforge.client.gui.ConfigurationScreen;
import net.neoforged.neoforge.client.gui.IConfigScreenFactory;
import net.neoforged.neoforge.common.NeoForge;

/** Client entry: screen, reload listener, key, overlays. */
@Mod(value = "decayguides", dist = Dist.CLIENT)
public final class DecayGuidesClient {

    public DecayGuidesClient(IEventBus modBus, ModContainer container) {
        container.registerConfig(ModConfig.Type.CLIENT, DgClientConfig.SPEC);
        container.registerExtensionPoint(IConfigScreenFactory.class, ConfigurationScreen::new);

        modBus.addListener((RegisterClientReloadListenersEvent e) -> {
            e.registerReloadListener(new ClientBooks());
            // Drops cached images and hologram meshes on every resource reload so that they are
            // rebuilt from the new resources.
            e.registerReloadListener((ResourceManagerReloadListener) m -> {
                Images.clear();
                HologramManager.invalidateMeshes();
            });
        });
        modBus.addListener((RegisterKeyMappingsEvent e) -> {
            e.register(GuideKey.KEY);
            e.register(HologramManager.TURN);
            e.register(HologramManager.CLEAR);
            e.register(HologramManager.PREV);
            e.register(HologramManager.NEXT);
        });
        modBus.addListener((RegisterColorHandlersEvent.Item e) -> e.register(
                (stack, tint) -> {
                    // Only tint layer 1 takes the book colour; -1 leaves the other layers
                    // untinted.
                    if (tint != 1) return -1;
                    Book b = Books.get(GuidebookItem.bookOf(stack));
                    // Forces full alpha onto the RGB colour. A missing or unknown book uses the
                    // fixed default, giving 0xFF8B5A2B.
                    return 0xFF000000 | (b == null ? 0x8B5A2B : b.definition().color());
                },
                DgRegistry.GUIDEBOOK.get()));
        RecipeDrawers.registerBuiltins();
        ClientHooks.setBookOpener(GuidebookScreen::open);

        NeoForge.EVENT_BUS.addListener((ClientTickEvent.Post e) -> {
            HologramManager.tick();
            // The null check skips saving when no level is loaded. The modulo fires whenever game
            // time is a multiple of 200, which is every 10 seconds at the normal 20 ticks per
            // second.
            if (Minecraft.getInstance().level != null
                    && Minecraft.getInstance().level.getGameTime() % 200L == 0L) {
                ProgressStore.get().save();
            }
        });
        NeoForge.EVENT_BUS.addListener(GuideKey::onScreenRender);
        NeoForge.EVENT_BUS.addListener((RenderGuiEvent.Post e) -> {
            GuideKey.onHudRender(e);
            HologramManager.renderHud(e.getGuiGraphics());
        });
        NeoForge.EVENT_BUS.addListener(GuideKey::onTooltip);
        NeoForge.EVENT_BUS.addListener(HologramManager::render);
        NeoForge.EVENT_BUS.addListener(HologramManager::onUse);
        NeoForge.EVENT_BUS.addListener(HologramManager::onScroll);
        NeoForge.EVENT_BUS.addListener(HologramManager::onChunkLoad);
        NeoForge.EVENT_BUS.addListener((ClientPlayerNetworkEvent.LoggingIn e) -> {
            ProgressStore.open(Minecraft.getInstance());
            HologramManager.load();
        });
        NeoForge.EVENT_BUS.addListener((ClientPlayerNetworkEvent.LoggingOut e) -> {
            HologramManager.unload();
            ProgressStore.close();
        });
        // Saves as soon as a guidebook screen closes, without waiting for the next periodic save.
        NeoForge.EVENT_BUS.addListener((ScreenEvent.Closing e) -> {
            if (e.getScreen() instanceof GuidebookScreen) {
                ProgressStore.get().save();
            }
        });
    }
}
