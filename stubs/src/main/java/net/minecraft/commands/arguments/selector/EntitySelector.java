// Stand-in for the game's net.minecraft.commands.arguments.selector.EntitySelector: only what the mod and the stand-in game call.
package net.minecraft.commands.arguments.selector;

import com.mojang.brigadier.LiteralMessage;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.exceptions.SimpleCommandExceptionType;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.server.level.ServerPlayer;
import org.jetbrains.annotations.Nullable;

import java.util.ArrayList;
import java.util.List;

/**
 * A parsed player target: "@a" (everyone), "@p" or "@s" (the source's own player), or a
 * player name (matched ignoring case). Selector options in brackets are not supported.
 */
public class EntitySelector {
    public static final SimpleCommandExceptionType NO_PLAYERS_FOUND =
            new SimpleCommandExceptionType(new LiteralMessage("No player was found"));

    @Nullable
    private final String playerName;
    private final char type;

    /** {@code type} is the selector letter, or 0 with a {@code playerName}. */
    public EntitySelector(char type, @Nullable String playerName) {
        this.type = type;
        this.playerName = playerName;
    }

    /** The players this selector picks for {@code source}; may be empty. */
    public List<ServerPlayer> findPlayers(CommandSourceStack source) throws CommandSyntaxException {
        List<ServerPlayer> found = new ArrayList<>();
        if (playerName != null) {
            for (ServerPlayer p : source.getServer().getPlayerList().getPlayers()) {
                if (p.getGameProfile().getName().equalsIgnoreCase(playerName)) {
                    found.add(p);
                    break;
                }
            }
        } else if (type == 'a') {
            found.addAll(source.getServer().getPlayerList().getPlayers());
        } else if (source.getPlayer() != null) {
            found.add(source.getPlayer());
        }
        return found;
    }
}
