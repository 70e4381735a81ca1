// Stand-in for the game's net.minecraft.locale.Language: only what the mod and the stand-in game call.
package net.minecraft.locale;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.function.BiConsumer;
import java.util.regex.Pattern;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

/**
 * The current translation table. Until the game injects the loaded one (see
 * {@code ClientLanguage.loadFrom}), no key has a translation and every lookup gives its fallback.
 */
public abstract class Language {
    private static final Pattern UNSUPPORTED_FORMAT = Pattern.compile("%(\\d+\\$)?[\\d.]*[df]");

    private static volatile Language instance = new Language() {
        @Override
        public String getOrDefault(String key, String fallback) {
            return fallback;
        }

        @Override
        public boolean has(String key) {
            return false;
        }

        @Override
        public boolean isDefaultRightToLeft() {
            return false;
        }
    };

    public static Language getInstance() {
        return instance;
    }

    public static void inject(Language language) {
        instance = language;
    }

    /**
     * Reads one lang JSON object and hands each key and text to the output. Number formats
     * ({@code %d}, {@code %2$.1f}) become string formats, as the game does.
     */
    public static void loadFromJson(InputStream stream, BiConsumer<String, String> output) {
        JsonObject json = JsonParser.parseReader(new InputStreamReader(stream, StandardCharsets.UTF_8)).getAsJsonObject();
        for (Map.Entry<String, JsonElement> e : json.entrySet()) {
            String text = UNSUPPORTED_FORMAT.matcher(e.getValue().getAsString()).replaceAll("%$1s");
            output.accept(e.getKey(), text);
        }
    }

    public String getOrDefault(String key) {
        return getOrDefault(key, key);
    }

    public abstract String getOrDefault(String key, String fallback);

    public abstract boolean has(String key);

    public abstract boolean isDefaultRightToLeft();
}
