package com.vallevan.decayguides.client;

import com.vallevan.decayguides.mixin.ClientAdvancementsAccessor;

import java.util.Map;

import net.minecraft.advancements.AdvancementHolder;
import net.minecraft.advancements.AdvancementProgress;
import net.minecraft.client.Minecraft;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;

/** The client's view of the player's advancements, read through the accessor mixin. */
public final class Advancements {
    private Advancements() {}

    /** The progress the server has sent, empty when not connected. */
    private static Map<AdvancementHolder, AdvancementProgress> progress() {
        var connection = Minecraft.getInstance().getConnection();
        return connection == null ? Map.of()
                : ((ClientAdvancementsAccessor) connection.getAdvancements()).decayguides$progress();
    }

    /** Whether the player has completed the advancement. */
    public static boolean earned(ResourceLocation id) {
        for (var e : progress().entrySet()) {
            if (e.getKey().id().equals(id)) return e.getValue().isDone();
        }
        return false;
    }

    /** The advancement's display title, or its id when the client knows no title for it. */
    public static Component title(ResourceLocation id) {
        for (AdvancementHolder holder : progress().keySet()) {
            if (holder.id().equals(id) && holder.value().display().isPresent()) {
                return holder.value().display().get().getTitle();
            }
        }
        return Component.literal(id.toString());
    }
}
