/*
 * One item type stands in for every book: of writes a book id into the stack's BOOK data component
 * and bookOf reads it back. getName and appendHoverText resolve that id through Books to show the
 * book's title and the first line of its intro, with fallbacks when the id is absent or resolves
 * to no book. use opens the recorded book on the client and passes for a stack with no id.
 */
package com.vallevan.decayguides.item;

import com.vallevan.decayguides.ClientHooks;
import com.vallevan.decayguides.book.Book;
import com.vallevan.decayguides.book.Books;
import com.vallevan.decayguides.book.Texts;
import com.vallevan.decayguides.registry.DgRegistry;

import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.core.component.DataComponentType;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.Level;

import org.jetbrains.annotations.Nullable;

/**
 * The single physical guidebook item. Which book it is lives on the stack, so one item stands
 * in for every book.
 */
public final class GuidebookItem extends Item {

    public GuidebookItem(Properties properties) {
        super(properties);
    }

    /** A fresh guidebook recorded to the given book. */
    public static ItemStack of(ResourceLocation book) {
        ItemStack stack = new ItemStack(DgRegistry.GUIDEBOOK.get());
        stack.set(DgRegistry.BOOK.get(), book);
        return stack;
    }

    /** The book recorded on the stack, or null when the stack is not a guidebook. */
    @Nullable
    public static ResourceLocation bookOf(ItemStack stack) {
        // The item check comes first, so a stack of any other item yields null even if it carries
        // the component; a guidebook stack without the component also yields null.
        return stack.is(DgRegistry.GUIDEBOOK.get()) ? stack.get(DgRegistry.BOOK.get()) : null;
    }

    @Override
    public Component getName(ItemStack stack) {
        ResourceLocation id = bookOf(stack);
        Book book = Books.get(id);

        if (book != null) {
            return Texts.of(book.definition().title());

        }

        // An id that resolves to no loaded book shows the unknown-book text with the id as its
        // argument; a stack with no id at all keeps the item's ordinary name.
        return id != null ? Component.translatable("item.decayguides.guidebook.unknown", id.toString()) : super.getName(stack);

    }

    @Override
    public void appendHoverText(ItemStack stack, TooltipContext context, List<Component> tooltip, TooltipFlag flag) {
        Book book = Books.get(bookOf(stack));

        // The emptiness check keeps get(0) from failing on a book with no intro; only the first
        // intro line is shown, in gray.
        if (book != null && !book.definition().intro().isEmpty()) {
            tooltip.add(Texts.of(book.definition().intro().get(0)).withStyle(ChatFormatting.GRAY));

        }

    }

    @Override
    public InteractionResultHolder<ItemStack> use(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.getItemInHand(hand);
        ResourceLocation id = bookOf(stack);

        // Passing lets other handling run for a guidebook that has no book recorded.
        if (id == null) {
            return InteractionResultHolder.pass(stack);

        }

        // Only the client opens the screen; null asks for no particular page, as the payload
        // handler also passes for an empty page.
        if (level.isClientSide) {
            ClientHooks.openBook(id, null);

        }

        // The stack is returned as it is, so reading never consumes the book.
        return InteractionResultHolder.sidedSuccess(stack, level.isClientSide);
    }

}
