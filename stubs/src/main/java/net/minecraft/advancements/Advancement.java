// Stand-in for the game's net.minecraft.advancements.Advancement: only what the mod and the stand-in game call.
package net.minecraft.advancements;

import java.util.Optional;

/** An advancement; only its display matters to the client. */
public record Advancement(Optional<DisplayInfo> display) {
}
