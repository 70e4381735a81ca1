// Stand-in for the game's net.neoforged.neoforge.client.gui.ConfigurationScreen: only what the mod and the stand-in game call.
package net.neoforged.neoforge.client.gui;

import java.util.List;
import java.util.Locale;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.config.ModConfig;

/** A plain screen listing the configs a mod registered (kind and file); closing it returns to the parent. */
public class ConfigurationScreen extends Screen {
    private final ModContainer mod;
    private final Screen parent;

    public ConfigurationScreen(ModContainer mod, Screen parent) {
        super(Component.translatableWithFallback("neoforge.configuration.uitext.title", "%s Configuration", mod.getModId()));
        this.mod = mod;
        this.parent = parent;
    }

    /**
     * This stub only draws one text line per registered config, giving its kind and file name, and
     * offers no way to edit values, unlike NeoForge's screen, which opens an editing screen for
     * each config kind.
     */
    @Override
    public void render(GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTick) {
        super.render(guiGraphics, mouseX, mouseY, partialTick);
        guiGraphics.drawCenteredString(font, title, width / 2, 15, 0xFFFFFF);
        List<ModConfig> configs = mod.getConfigs();
        for (int i = 0; i < configs.size(); i++) {
            ModConfig config = configs.get(i);
            String type = config.getType().name().toLowerCase(Locale.ROOT);
            Component line = Component.translatableWithFallback("neoforge.configuration.uitext.type." + type,
                            type.substring(0, 1).toUpperCase(Locale.ROOT) + type.substring(1) + " Settings")
                    .append(": " + config.getFileName());
            guiGraphics.drawCenteredString(font, line, width / 2, 40 + i * 12, 0xFFFFFF);
        }
    }

    @Override
    public void onClose() {
        minecraft.setScreen(parent);
    }
}
