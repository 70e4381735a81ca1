// Stand-in for the game's net.minecraft.network.chat.ComponentContents: only what the mod and the stand-in game call.
package net.minecraft.network.chat;

import java.util.Optional;

/** The own text of a component (literal or translated), without its siblings. */
public interface ComponentContents {
    <T> Optional<T> visit(FormattedText.StyledContentConsumer<T> consumer, Style style);
}
