// Stand-in for the game's net.minecraft.advancements.AdvancementHolder: only what the mod and the stand-in game call.
package net.minecraft.advancements;

import net.minecraft.resources.ResourceLocation;

/** An advancement with its id. */
public record AdvancementHolder(ResourceLocation id, Advancement value) {
}
