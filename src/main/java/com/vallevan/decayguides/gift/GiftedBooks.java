/*
 * Records which book ids a player has received; FirstJoinGift checks has, calls add, then stores
 * the object back with setData. The codec saves it as a plain list of ids, and reloading through
 * the list constructor drops duplicates while keeping first-seen order.
 */
package com.vallevan.decayguides.gift;

import com.mojang.serialization.Codec;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import net.minecraft.resources.ResourceLocation;

/** Which books a player has already been given, stored as a player attachment. */
public final class GiftedBooks {

    public static final Codec<GiftedBooks> CODEC =
            ResourceLocation.CODEC.listOf().xmap(GiftedBooks::new, GiftedBooks::toList);

    private final Set<ResourceLocation> books = new LinkedHashSet<>();

    public GiftedBooks() {}

    public GiftedBooks(List<ResourceLocation> list) {
        books.addAll(list);
    }

    public boolean has(ResourceLocation book) {
        return books.contains(book);
    }

    public void add(ResourceLocation book) {
        books.add(book);
    }

    public List<ResourceLocation> toList() {
        return new ArrayList<>(books);
    }
}
