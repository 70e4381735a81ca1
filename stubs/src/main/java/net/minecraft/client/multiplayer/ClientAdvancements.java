// Stand-in for the game's net.minecraft.client.multiplayer.ClientAdvancements: only what the mod and the stand-in game call.
// No mixin runtime runs here, so this class carries the mod's accessor mixin itself: it implements
// ClientAdvancementsAccessor over its progress field.
package net.minecraft.client.multiplayer;

import com.vallevan.decayguides.mixin.ClientAdvancementsAccessor;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.advancements.AdvancementHolder;
import net.minecraft.advancements.AdvancementProgress;

/** The advancements the server has told this client about, with the player's progress on each. */
public class ClientAdvancements implements ClientAdvancementsAccessor {
    private final Map<AdvancementHolder, AdvancementProgress> progress = new LinkedHashMap<>();

    /** What an advancement update from the server does: records the advancement's progress. */
    public void update(AdvancementHolder advancement, AdvancementProgress newProgress) {
        progress.put(advancement, newProgress);
    }

    @Override
    public Map<AdvancementHolder, AdvancementProgress> decayguides$progress() { return progress; }
}
