package com.vallevan.decayguides;

import com.vallevan.decayguides.book.Books;
import com.vallevan.decayguides.command.DgCommands;
import com.vallevan.decayguides.config.DgServerConfig;
import com.vallevan.decayguides.gift.FirstJoinGift;
import com.vallevan.decayguides.network.OpenBookPayload;
import com.vallevan.decayguides.registry.DgRegistry;

import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.fml.event.lifecycle.FMLCommonSetupEvent;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.RegisterCommandsEvent;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Mod entry point. Registers the mod's registry content and payload, loads the bundled books during common
 * setup, registers the server config, the first-join gift and the commands.
 */
@Mod(ModInfo.MODID)
public final class DecayGuides {
    public static final Logger LOG = LoggerFactory.getLogger(ModInfo.NAME);

    public DecayGuides(IEventBus modBus, ModContainer container) {
        // Lifecycle and payload registration go on the mod bus. Login and command listeners go on
        // NeoForge.EVENT_BUS, the game bus.
        DgRegistry.register(modBus);

        modBus.addListener(OpenBookPayload::register);

        // Load the books shipped in mod files during common setup.
        modBus.addListener((FMLCommonSetupEvent e) -> e.enqueueWork(Books::loadFromModFiles));

        // A SERVER config belongs to the running server rather than the game install, so its
        // values are read once a world is loaded.
        container.registerConfig(ModConfig.Type.SERVER, DgServerConfig.SPEC);

        // The first-join gift.
        NeoForge.EVENT_BUS.addListener(FirstJoinGift::onLogin);

        // RegisterCommandsEvent fires each time the server builds its command dispatcher, so this
        // can run more than once.
        NeoForge.EVENT_BUS.addListener((RegisterCommandsEvent e) -> DgCommands.register(e.getDispatcher()));
    }
}
