/*
 * Registers the decayguides command tree with Brigadier and runs its four subcommands against the
 * books currently held by Books. open checks the book and the optional page, then tells the
 * calling player's client to show it through OpenBookPayload; give puts a fresh guidebook stack
 * into each target's inventory; list prints each book with its item name and page count; check
 * runs GuidebookValidator for one namespace against the server's recipes. The suggestion providers
 * read Books at tab-completion time, so they follow whatever books are loaded then. Each handler
 * returns a count that Brigadier reports as the command's result, with 0 on failure.
 */
package com.vallevan.decayguides.command;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.suggestion.SuggestionProvider;
import com.vallevan.decayguides.book.Book;
import com.vallevan.decayguides.book.BookLoader;
import com.vallevan.decayguides.book.Books;
import com.vallevan.decayguides.book.Page;
import com.vallevan.decayguides.gift.FirstJoinGift;
import com.vallevan.decayguides.item.GuidebookItem;
import com.vallevan.decayguides.network.OpenBookPayload;
import com.vallevan.decayguides.validate.GuidebookValidator;

import java.util.Collection;
import java.util.List;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.commands.SharedSuggestionProvider;
import net.minecraft.commands.arguments.EntityArgument;
import net.minecraft.commands.arguments.ResourceLocationArgument;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;

/**
 * {@code /decayguides open <book> [page]}, {@code /decayguides give <book> [players]},
 * {@code /decayguides list} and {@code /decayguides check <modid>}. {@code open} is the
 * player's own, {@code give} takes a target.
 */
public final class DgCommands {

    /**
     * Suggests every loaded book id for the book argument of open and give.
     */
    private static final SuggestionProvider<CommandSourceStack> BOOKS =
            (ctx, b) -> SharedSuggestionProvider.suggestResource(Books.all().keySet(), b);

    /**
     * Page suggestions depend on the book argument already typed; an unknown book id yields an
     * empty suggestion list rather than an error.
     */
    private static final SuggestionProvider<CommandSourceStack> PAGES =
            (ctx, b) -> {
                var book = Books.get(ResourceLocationArgument.getId(ctx, "book"));
                return SharedSuggestionProvider.suggest(
                        book == null ? List.of() : book.pages().stream().map(Page::id).toList(), b);
            };

    /**
     * Offers each namespace that owns at least one book, once, e.g. ids atomicgen:handbook and
     * atomicgen:reactor give just atomicgen.
     */
    private static final SuggestionProvider<CommandSourceStack> MODS =
            (ctx, b) ->
                    SharedSuggestionProvider.suggest(
                            Books.all().keySet().stream().map(id -> id.getNamespace()).distinct().toList(), b);

    private DgCommands() {}

    /**
     * Builds the tree once. open and list carry no permission check, while give and check need
     * level 2. open's page is a greedy string, so it takes the rest of the line, spaces included,
     * and must be the last argument; the bare open form passes an empty page. give without a
     * players argument targets the caller, which throws when the source is not a player.
     */
    public static void register(CommandDispatcher<CommandSourceStack> dispatcher) {
        dispatcher.register(
                Commands.literal("decayguides")
                        .then(
                                Commands.literal("open")
                                        .then(
                                                Commands.argument("book", ResourceLocationArgument.id())
                                                        .suggests(BOOKS)
                                                        .executes(ctx -> open(ctx, ""))
                                                        .then(
                                                                Commands.argument("page", StringArgumentType.greedyString())
                                                                        .suggests(PAGES)
                                                                        .executes(
                                                                                ctx ->
                                                                                        open(
                                                                                                ctx, StringArgumentType.getString(ctx, "page"))))))
                        .then(
                                Commands.literal("give")
                                        .requires(s -> s.hasPermission(2))
                                        .then(
                                                Commands.argument("book", ResourceLocationArgument.id())
                                                        .suggests(BOOKS)
                                                        .executes(
                                                                ctx ->
                                                                        give(
                                                                                ctx,
                                                                                List.of(
                                                                                        ctx
                                                                                                .getSource()
                                                                                                .getPlayerOrException())))
                                                        .then(
                                                                Commands.argument(
                                                                        "players", EntityArgument.players())
                                                                        .executes(
                                                                                ctx ->
                                                                                        give(
                                                                                                ctx,
                                                                                                EntityArgument.getPlayers(
                                                                                                        ctx,
                                                                                                        "players"))))))
                        .then(
                                Commands.literal("list")
                                        .executes(ctx -> list(ctx.getSource())))
                        .then(
                                Commands.literal("check")
                                        .requires(s -> s.hasPermission(2))
                                        .then(
                                                Commands.argument("modid", StringArgumentType.word())
                                                        .suggests(MODS)
                                                        .executes(
                                                                ctx ->
                                                                        check(
                                                                                ctx.getSource(),
                                                                                StringArgumentType.getString(ctx, "modid"))))));
    }

    /**
     * Needs a player source, because the book is shown on that player's client. Returns 1 once the
     * payload is sent, and 0 after reporting an unknown book or page.
     */
    private static int open(CommandContext<CommandSourceStack> ctx, String page)
            throws CommandSyntaxException {
        ServerPlayer player = ctx.getSource().getPlayerOrException();
        ResourceLocation id = ResourceLocationArgument.getId(ctx, "book");
        Book book = Books.get(id);

        if (book == null) {
            ctx.getSource().sendFailure(Component.translatable("decayguides.command.no_book", id.toString()));
            return 0;
        }
        // An empty page means none was given, so the lookup is skipped and the empty string is
        // passed unchanged to the payload.
        if (!page.isEmpty() && book.page(page) == null) {
            ctx.getSource()
                    .sendFailure(Component.translatable("decayguides.command.no_page", page, id.toString()));
            return 0;
        }

        OpenBookPayload.send(player, id, page);
        return 1;
    }

    /**
     * Looks the book up once, then hands each player a copy. The result is the number of players,
     * even when some copies had to be dropped on the ground.
     */
    private static int give(CommandContext<CommandSourceStack> ctx,
            Collection<ServerPlayer> players) {
        ResourceLocation id = ResourceLocationArgument.getId(ctx, "book");
        Book book = Books.get(id);
        if (book == null) {
            ctx.getSource().sendFailure(Component.translatable("decayguides.command.no_book", id.toString()));
            return 0;
        }
        for (ServerPlayer p : players) {
            // A new stack is made per player because adding to an inventory can shrink the stack
            // passed in, so one shared stack could not be reused.
            ItemStack stack = GuidebookItem.of(id);
            // When add reports the stack was not fully taken, what remains is dropped at the
            // player instead of being lost.
            if (!p.getInventory().add(stack)) {
                p.drop(stack, false);
            }
        }
        // Passing true also sends the message to other operators and the server log, as vanilla
        // admin commands do. The item name is read from a separate stack built only for display.
        ctx.getSource()
                .sendSuccess(
                        () ->
                                Component.translatable(
                                        "decayguides.command.gave", players.size(), stack(id).getHoverName()),
                        true);
        return players.size();
    }

    /**
     * Builds a throwaway guidebook stack so callers can read its display name.
     */
    private static ItemStack stack(ResourceLocation id) {
        return GuidebookItem.of(id);
    }

    /**
     * Sends one line per book, e.g. "mymod:guide: <item name> (12 pages)", and returns the number
     * of books, or 0 with a notice when none are loaded.
     */
    private static int list(CommandSourceStack source) {
        if (Books.all().isEmpty()) {
            source.sendSuccess(() -> Component.translatable("decayguides.command.none"), false);
            return 0;
        }
        for (Book b : Books.all().values()) {
            source.sendSuccess(
                    () ->
                            Component.literal(b.id() + ": ")
                                    .append(stack(b.id()).getHoverName())
                                    .append(Component.literal(" (" + b.pages().size() + " pages)")),
                    false);
        }
        return Books.all().size();
    }

    /**
     * Each problem the validator finds goes out as its own failure line, followed by a summary
     * with the count. Returns 1 when none are found and 0 otherwise, so the command counts as
     * failed.
     */
    private static int check(CommandSourceStack source, String modid) {
        List<String> problems =
                GuidebookValidator.check(
                        modid, source.getServer().getRecipeManager());
        if (problems.isEmpty()) {
            source.sendSuccess(
                    () -> Component.translatable("decayguides.command.check_ok", modid), false);
            return 1;
        }
        for (String p : problems) {
            source.sendFailure(Component.literal(p));
        }
        source.sendFailure(
                Component.translatable("decayguides.command.check_failed", modid, problems.size()));
        return 0;
    }

    /** Runs the same gift logic as on first join. */
    static boolean giftNow(ServerPlayer player, Book book) {
        // Goes through the same checks, so it returns false when gifting is off for the book or
        // the player already received it.
        return FirstJoinGift.give(player, book);
    }

    /** The problems found while loading books. */
    static List<BookLoader.Problem> problems() {
        return Books.problems();
    }
}
