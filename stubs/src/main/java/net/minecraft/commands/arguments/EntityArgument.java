// Stand-in for the game's net.minecraft.commands.arguments.EntityArgument: only what the mod and the stand-in game call.
package net.minecraft.commands.arguments;

import com.mojang.brigadier.LiteralMessage;
import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.exceptions.DynamicCommandExceptionType;
import com.mojang.brigadier.exceptions.SimpleCommandExceptionType;
import com.mojang.brigadier.suggestion.Suggestions;
import com.mojang.brigadier.suggestion.SuggestionsBuilder;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.SharedSuggestionProvider;
import net.minecraft.commands.arguments.selector.EntitySelector;
import net.minecraft.server.level.ServerPlayer;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.concurrent.CompletableFuture;

/** Player targets: the selectors "@a", "@p", "@s" or a player name (see {@link EntitySelector}). */
public class EntityArgument implements ArgumentType<EntitySelector> {
    public static final SimpleCommandExceptionType NO_PLAYERS_FOUND = EntitySelector.NO_PLAYERS_FOUND;
    public static final SimpleCommandExceptionType ERROR_INVALID_NAME_OR_UUID =
            new SimpleCommandExceptionType(new LiteralMessage("Invalid name or UUID"));
    public static final SimpleCommandExceptionType ERROR_MISSING_SELECTOR_TYPE =
            new SimpleCommandExceptionType(new LiteralMessage("Missing selector type"));
    public static final DynamicCommandExceptionType ERROR_UNKNOWN_SELECTOR_TYPE =
            new DynamicCommandExceptionType(t -> new LiteralMessage("Unknown selector type '" + t + "'"));
    private static final List<String> SELECTORS = List.of("@a", "@p", "@s");

    private EntityArgument() {
    }

    public static EntityArgument players() {
        return new EntityArgument();
    }

    /** The players named by argument {@code name}; throws "No player was found" when there are none. */
    public static Collection<ServerPlayer> getPlayers(CommandContext<CommandSourceStack> context, String name)
            throws CommandSyntaxException {
        List<ServerPlayer> players = context.getArgument(name, EntitySelector.class).findPlayers(context.getSource());
        if (players.isEmpty()) {
            throw NO_PLAYERS_FOUND.create();
        }
        return players;
    }

    @Override
    public EntitySelector parse(StringReader reader) throws CommandSyntaxException {
        int start = reader.getCursor();
        if (reader.canRead() && reader.peek() == '@') {
            reader.skip();
            if (!reader.canRead()) {
                throw ERROR_MISSING_SELECTOR_TYPE.createWithContext(reader);
            }
            char type = reader.read();
            if (type != 'a' && type != 'p' && type != 's') {
                reader.setCursor(start);
                throw ERROR_UNKNOWN_SELECTOR_TYPE.createWithContext(reader, "@" + type);
            }
            // "@p" and "@s" both resolve to the source's own player in this stub, while the game's
            // "@p" picks the nearest player to the source; "@r" and "@e" fail here as unknown
            // selector types, and bracketed selector options are not read.
            return new EntitySelector(type, null);
        }
        while (reader.canRead() && reader.peek() != ' ') {
            reader.skip();
        }
        String playerName = reader.getString().substring(start, reader.getCursor());
        // Only a bare name of 1 to 16 characters, read up to the next space, is taken; the game
        // also accepts an entity UUID at this point, which this stub rejects.
        if (playerName.isEmpty() || playerName.length() > 16) {
            reader.setCursor(start);
            throw ERROR_INVALID_NAME_OR_UUID.createWithContext(reader);
        }
        return new EntitySelector((char) 0, playerName);
    }

    /** The selectors and the online players' names that fit what was typed. */
    @Override
    public <S> CompletableFuture<Suggestions> listSuggestions(CommandContext<S> context, SuggestionsBuilder builder) {
        if (!(context.getSource() instanceof SharedSuggestionProvider source)) {
            return Suggestions.empty();
        }
        List<String> candidates = new ArrayList<>(SELECTORS);
        candidates.addAll(source.getOnlinePlayerNames());
        return SharedSuggestionProvider.suggest(candidates, builder);
    }
}
