package com.vallevan.decayguides.config;

import com.vallevan.decayguides.book.BookDefinition;

import net.neoforged.neoforge.common.ModConfigSpec;

/** Client-side preferences. */
public final class DgClientConfig {

    public static final ModConfigSpec SPEC;

    /**
     * The GLOBAL style override every book gets — {@code "book"} (the default) honours
     * what each book asks for, falling back to the terminal; the others force one
     * appearance for all of them.
     */
    public static final ModConfigSpec.ConfigValue<String> STYLE;

    /** Hold a guide key this long over an item to open its page. */
    public static final ModConfigSpec.DoubleValue HOLD_SECONDS;

    /** How solid a placed hologram looks. */
    public static final ModConfigSpec.DoubleValue HOLOGRAM_OPACITY;

    /** Whether items that have a page show a hint on their tooltip. */
    public static final ModConfigSpec.BooleanValue TOOLTIP_HINT;

    static {
        ModConfigSpec.Builder b = new ModConfigSpec.Builder();

        // Accepts "book" plus any name in BookDefinition.STYLES. A value that fails this check
        // falls back to the default.
        STYLE =
                b.comment(
                                "The look of every book: \"book\" (each book's own choice; the dark terminal look if it names none), "
                                        + "\"paper\", \"panel\" or \"terminal\".")
                        .define(
                                "style",
                                "book",
                                o -> o instanceof String s && (s.equals("book") || BookDefinition.STYLES.contains(s)));

        // Limited to 0.1 through 3.0 seconds, with a default of 0.5.
        HOLD_SECONDS =
                b.comment("How long the guide key is held over an item before its page opens, in seconds.")
                        .defineInRange("hold_seconds", 0.5, 0.1, 3.0);

        // Limited to 0.1 through 1.0, so a hologram never becomes fully invisible.
        HOLOGRAM_OPACITY =
                b.comment("How solid a placed hologram looks (0.1 faint, 1 solid).")
                        .defineInRange("hologram_opacity", 0.55, 0.1, 1.0);

        TOOLTIP_HINT =
                b.comment("Show \"Hold [G] for its guide\" on the tooltip of items that have a page.")
                        .define("tooltip_hint", true);

        SPEC = b.build();
    }

    private DgClientConfig() {}

    /** Read tolerant of the config not being loaded (defaults to {@code "book"}). */
    public static String style() {
        // These fallbacks repeat the defaults given to the builder, so change both together.
        return SPEC.isLoaded() ? STYLE.get() : "book";
    }

    public static double holdSeconds() {
        return SPEC.isLoaded() ? HOLD_SECONDS.get() : 0.5;
    }

    public static float hologramOpacity() {
        return SPEC.isLoaded() ? HOLOGRAM_OPACITY.get().floatValue() : 0.55f;
    }

    public static boolean tooltipHint() {
        // If the config is not loaded, the hint shows, which matches its default of true.
        return !SPEC.isLoaded() || TOOLTIP_HINT.get();
    }
}
