package com.vallevan.decayguides.gift;

import com.vallevan.decayguides.DecayGuides;
import com.vallevan.decayguides.book.Book;
import com.vallevan.decayguides.book.Books;
import com.vallevan.decayguides.config.DgServerConfig;
import com.vallevan.decayguides.item.GuidebookItem;
import com.vallevan.decayguides.registry.DgRegistry;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;

/**
 * Hands each mod's guidebook to a player the first time they join — once per player,
 * recorded in a player attachment.
 */
public final class FirstJoinGift {

    private FirstJoinGift() {}

    public static void onLogin(PlayerEvent.PlayerLoggedInEvent event) {
        // Only server players are handled, since the record and the inventory change live on the
        // server.
        if (!(event.getEntity() instanceof ServerPlayer player)) {
            return;
        }

        for (Book book : Books.all().values()) {
            give(player, book);
        }
    }

    /** Give this player this book once. Returns whether it was handed over. */
    public static boolean give(Player player, Book book) {
        // The book's own gift flag and the server config must both allow it.
        if (!book.definition().gift() || !DgServerConfig.giftEnabled(book.id())) {
            return false;
        }

        GiftedBooks gifted = player.getData(DgRegistry.GIFTED);
        if (gifted.has(book.id())) return false;

        // The book is recorded before the item is handed over. setData writes the changed set back
        // onto the player attachment.
        gifted.add(book.id());
        player.setData(DgRegistry.GIFTED, gifted);

        ItemStack stack = GuidebookItem.of(book.id());
        // With a full inventory the book is dropped instead, and it still counts as given.
        if (!player.getInventory().add(stack)) {
            player.drop(stack, false);
        }

        DecayGuides.LOG.debug("Gave {} the book {}", player.getGameProfile().getName(), book.id());
        return true;
    }
}
