/*
 * Defines the server config that decides which guidebooks are handed out on first join, and
 * answers that per book id through giftEnabled. Both values sit in a gift section and are read
 * only once the spec is loaded.
 */
package com.vallevan.decayguides.config;

import java.util.List;

import net.minecraft.resources.ResourceLocation;
import net.neoforged.neoforge.common.ModConfigSpec;

/** Server-side rules for handing out guidebooks. */
public final class DgServerConfig {

    public static final ModConfigSpec SPEC;

    /** Give every mod's guidebook out on first join. */
    public static final ModConfigSpec.BooleanValue GIFTS;

    /** Book ids that are never gifted, e.g. {@code "atomicgen:handbook"}. */
    public static final ModConfigSpec.ConfigValue<List<? extends String>> NO_GIFT;

    static {
        ModConfigSpec.Builder b = new ModConfigSpec.Builder();

        // This push and the pop below put both keys under gift, as gift.enabled and
        // gift.disabled_books.
        b.push("gift");

        GIFTS =
                b.comment(
                                "Give each mod's guidebook to a player the first time they join (once per player).")
                        .define("enabled", true);

        // Entries must parse as resource locations; any other entry is rejected by the validator.
        NO_GIFT =
                b.comment(
                                "Books that are never given on joining, e.g. [\"atomicgen:handbook\"]. The others still are.")
                        .defineListAllowEmpty(
                                "disabled_books",
                                List.of(),
                                () -> "",
                                o ->
                                        o instanceof String s && ResourceLocation.tryParse(s) != null);

        b.pop();

        SPEC = b.build();
    }

    private DgServerConfig() {}

    /** Should {@code book} be gifted? */
    public static boolean giftEnabled(ResourceLocation book) {
        // Before the config is loaded every book counts as giftable. Matching below uses the exact
        // text of the full id, so an entry must be written as namespace:path.
        if (!SPEC.isLoaded()) return true;
        if (!GIFTS.get()) return false;
        for (String s : NO_GIFT.get()) {
            if (s.equals(book.toString())) return false;
        }
        return true;
    }
}
