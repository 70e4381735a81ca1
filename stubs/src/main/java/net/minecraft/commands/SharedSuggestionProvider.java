// Stand-in for the game's net.minecraft.commands.SharedSuggestionProvider: only what the mod and the stand-in game call.
package net.minecraft.commands;

import com.mojang.brigadier.suggestion.Suggestions;
import com.mojang.brigadier.suggestion.SuggestionsBuilder;
import net.minecraft.resources.ResourceLocation;

import java.util.Collection;
import java.util.Locale;
import java.util.concurrent.CompletableFuture;

/** What a command source can suggest from, and the game's filters for typed prefixes. */
public interface SharedSuggestionProvider {
    Collection<String> getOnlinePlayerNames();

    /**
     * True when {@code input} starts {@code candidate} or one of its parts after a '_' or '.',
     * so "st" matches both "stone" and "mossy_stone".
     */
    static boolean matchesSubStr(String input, String candidate) {
        int from = 0;
        while (!candidate.startsWith(input, from)) {
            int underscore = candidate.indexOf('_', from);
            int dot = candidate.indexOf('.', from);
            if (underscore < 0 && dot < 0) {
                return false;
            }
            from = (underscore < 0 ? dot : dot < 0 ? underscore : Math.min(underscore, dot)) + 1;
        }
        return true;
    }

    static CompletableFuture<Suggestions> suggest(Iterable<String> strings, SuggestionsBuilder builder) {
        String typed = builder.getRemaining().toLowerCase(Locale.ROOT);
        for (String s : strings) {
            if (matchesSubStr(typed, s.toLowerCase(Locale.ROOT))) {
                builder.suggest(s);
            }
        }
        return builder.buildFuture();
    }

    /**
     * Once a ':' is typed the whole id must match; before that the namespace, or the path of
     * "minecraft:" ids (which may be typed without their namespace).
     */
    static CompletableFuture<Suggestions> suggestResource(Iterable<ResourceLocation> resources,
            SuggestionsBuilder builder) {
        String typed = builder.getRemaining().toLowerCase(Locale.ROOT);
        boolean full = typed.indexOf(':') > -1;
        for (ResourceLocation id : resources) {
            boolean match = full
                    ? matchesSubStr(typed, id.toString())
                    : matchesSubStr(typed, id.getNamespace())
                            || id.getNamespace().equals("minecraft") && matchesSubStr(typed, id.getPath());
            if (match) {
                builder.suggest(id.toString());
            }
        }
        return builder.buildFuture();
    }
}
