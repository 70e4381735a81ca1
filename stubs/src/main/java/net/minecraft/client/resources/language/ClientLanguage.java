// Stand-in for the game's net.minecraft.client.resources.language.ClientLanguage: only what the mod and the stand-in game call.
package net.minecraft.client.resources.language;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import net.minecraft.locale.Language;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.Resource;
import net.minecraft.server.packs.resources.ResourceManager;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/** The translations read from {@code lang/<code>.json} of every namespace. */
public class ClientLanguage extends Language {
    private static final Logger LOGGER = LoggerFactory.getLogger(ClientLanguage.class);

    private final Map<String, String> storage;
    private final boolean defaultRightToLeft;

    private ClientLanguage(Map<String, String> storage, boolean defaultRightToLeft) {
        this.storage = storage;
        this.defaultRightToLeft = defaultRightToLeft;
    }

    /**
     * Loads the given language codes in order (e.g. en_us then the selected one), so a later
     * code's text replaces an earlier one's; within a code, later packs replace earlier ones.
     */
    public static ClientLanguage loadFrom(ResourceManager resourceManager, List<String> codes, boolean defaultRightToLeft) {
        Map<String, String> map = new HashMap<>();
        for (String code : codes) {
            String path = String.format(Locale.ROOT, "lang/%s.json", code);
            for (String namespace : resourceManager.getNamespaces()) {
                ResourceLocation id = ResourceLocation.fromNamespaceAndPath(namespace, path);
                for (Resource resource : resourceManager.getResourceStack(id)) {
                    try (InputStream in = resource.open()) {
                        Language.loadFromJson(in, map::put);
                    } catch (IOException | RuntimeException e) {
                        LOGGER.warn("Skipped language file {} ({})", id, e.toString());
                    }
                }
            }
        }
        return new ClientLanguage(Map.copyOf(map), defaultRightToLeft);
    }

    @Override
    public String getOrDefault(String key, String fallback) {
        return storage.getOrDefault(key, fallback);
    }

    @Override
    public boolean has(String key) {
        return storage.containsKey(key);
    }

    @Override
    public boolean isDefaultRightToLeft() {
        return defaultRightToLeft;
    }
}
