// Stand-in for the game's net.neoforged.neoforge.common.ModConfigSpec: only what the mod and the stand-in game call. The stand-in game loads it from a TOML file with load(Path); nothing is written back.
package net.neoforged.neoforge.common;

import java.io.IOException;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.Predicate;
import java.util.function.Supplier;

import org.jetbrains.annotations.Nullable;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import com.electronwill.nightconfig.core.UnmodifiableConfig;
import com.electronwill.nightconfig.core.io.ParsingException;
import com.electronwill.nightconfig.toml.TomlParser;

/** A set of config values, each with its dotted path, default and check. */
public class ModConfigSpec {
    private static final Logger LOGGER = LoggerFactory.getLogger(ModConfigSpec.class);

    private final List<ConfigValue<?>> values;
    private boolean loaded;

    private ModConfigSpec(List<ConfigValue<?>> values) {
        this.values = List.copyOf(values);
    }

    public boolean isLoaded() {
        return loaded;
    }

    /**
     * Stand-in for the game's config tracker: reads the TOML file (when it is given and exists) and
     * sets every value from it. A value that is missing, of the wrong kind, out of range or refused by
     * its check takes its default; so do all values when there is no file or it does not parse.
     * Afterwards the spec is loaded.
     */
    public void load(@Nullable Path tomlFile) {
        UnmodifiableConfig config = null;
        if (tomlFile != null && Files.isRegularFile(tomlFile)) {
            try (Reader reader = Files.newBufferedReader(tomlFile, StandardCharsets.UTF_8)) {
                config = new TomlParser().parse(reader);
            } catch (ParsingException e) {
                LOGGER.warn("Config file {} is not valid TOML, using the defaults: {}", tomlFile, e.getMessage());
            } catch (IOException e) {
                throw new UncheckedIOException("Cannot read config file " + tomlFile, e);
            }
        }
        for (ConfigValue<?> value : values) {
            Object raw = config == null ? null : find(config, value.path);
            if (!value.accept(raw) && raw != null) {
                LOGGER.warn("Config value {} in {} is invalid ({}), using the default {}",
                        String.join(".", value.path), tomlFile, raw, value.getDefault());
            }
        }
        loaded = true;
    }

    /** Forgets the loaded values, as when the game unloads the config (e.g. the server stops). */
    public void unload() {
        loaded = false;
    }

    @Nullable
    private static Object find(UnmodifiableConfig config, List<String> path) {
        Object current = config;
        for (String part : path) {
            if (!(current instanceof UnmodifiableConfig table)) {
                return null;
            }
            current = table.getRaw(List.of(part));
        }
        return current;
    }

    private static List<String> split(String path) {
        return Arrays.asList(path.split("\\."));
    }

    public static class Builder {
        private final List<String> currentPath = new ArrayList<>();
        private final List<ConfigValue<?>> values = new ArrayList<>();

        /** Comments only go into a written file, and the stand-in writes none. */
        public Builder comment(String comment) {
            return this;
        }

        /** Puts the following values under this (dotted) section. */
        public Builder push(String path) {
            currentPath.addAll(split(path));
            return this;
        }

        public Builder pop() {
            if (currentPath.isEmpty()) {
                throw new IllegalArgumentException("Attempted to pop off more elements than have been pushed!");
            }
            currentPath.remove(currentPath.size() - 1);
            return this;
        }

        public <T> ConfigValue<T> define(String path, T defaultValue, Predicate<Object> validator) {
            return add(new ConfigValue<>(fullPath(path), defaultValue, validator));
        }

        /** A TOML boolean, or the string "true"/"false" in any case. */
        public BooleanValue define(String path, boolean defaultValue) {
            return add(new BooleanValue(fullPath(path), defaultValue));
        }

        public DoubleValue defineInRange(String path, double defaultValue, double min, double max) {
            return add(new DoubleValue(fullPath(path), defaultValue, min, max));
        }

        /**
         * A list whose every element passes the check (an empty list is fine). The element supplier
         * only serves the game's config screen when adding an entry.
         */
        public <T> ConfigValue<List<? extends T>> defineListAllowEmpty(String path, List<? extends T> defaultValue,
                Supplier<T> newElementSupplier, Predicate<Object> elementValidator) {
            Predicate<Object> validator = o -> o instanceof List<?> list && list.stream().allMatch(elementValidator);
            return add(new ConfigValue<>(fullPath(path), defaultValue, validator));
        }

        public ModConfigSpec build() {
            ModConfigSpec spec = new ModConfigSpec(values);
            for (ConfigValue<?> value : values) {
                value.spec = spec;
            }
            return spec;
        }

        private List<String> fullPath(String path) {
            List<String> full = new ArrayList<>(currentPath);
            full.addAll(split(path));
            return List.copyOf(full);
        }

        private <V extends ConfigValue<?>> V add(V value) {
            List<String> path = ((ConfigValue<?>) value).path;
            for (ConfigValue<?> existing : values) {
                if (existing.path.equals(path)) {
                    throw new IllegalArgumentException("Config value " + String.join(".", path) + " is defined twice");
                }
            }
            values.add(value);
            return value;
        }
    }

    public static class ConfigValue<T> implements Supplier<T> {
        private final List<String> path;
        private final T defaultValue;
        private final Predicate<Object> validator;
        private ModConfigSpec spec;
        private T value;

        ConfigValue(List<String> path, T defaultValue, Predicate<Object> validator) {
            this.path = path;
            this.defaultValue = defaultValue;
            this.validator = validator;
        }

        /** The loaded value; like the game, asking before the config is loaded is an error. */
        @Override
        public T get() {
            if (spec == null) {
                throw new IllegalStateException("Cannot get config value before spec is built");
            }
            if (!spec.isLoaded()) {
                throw new IllegalStateException("Cannot get config value before config is loaded.");
            }
            return value;
        }

        public T getDefault() {
            return defaultValue;
        }

        /** Turns the raw TOML value into this value's kind where the game does (numbers, boolean strings). */
        Object convert(Object raw) {
            return raw instanceof List<?> list ? List.copyOf(list) : raw;
        }

        /** Takes the raw value if it passes the check, else the default; returns whether it passed. */
        @SuppressWarnings("unchecked")
        boolean accept(@Nullable Object raw) {
            Object converted = raw == null ? null : convert(raw);
            boolean valid = converted != null && validator.test(converted);
            value = valid ? (T) converted : defaultValue;
            return valid;
        }
    }

    public static class BooleanValue extends ConfigValue<Boolean> {
        BooleanValue(List<String> path, boolean defaultValue) {
            super(path, defaultValue, o -> o instanceof Boolean);
        }

        @Override
        Object convert(Object raw) {
            if (raw instanceof String s && (s.equalsIgnoreCase("true") || s.equalsIgnoreCase("false"))) {
                return Boolean.parseBoolean(s);
            }
            return raw;
        }
    }

    public static class DoubleValue extends ConfigValue<Double> {
        DoubleValue(List<String> path, double defaultValue, double min, double max) {
            super(path, defaultValue, o -> o instanceof Double d && d >= min && d <= max);
        }

        /** A whole number in the file (TOML reads `1` as an integer) counts as that double. */
        @Override
        Object convert(Object raw) {
            return raw instanceof Number n ? (Object) n.doubleValue() : raw;
        }
    }
}
