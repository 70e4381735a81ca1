package com.vallevan.decayguides.book;

import net.minecraft.resources.ResourceLocation;

import org.jetbrains.annotations.Nullable;

/** One entry of {@code book.json}'s {@code chapters}. */
public record Chapter(String id, String title, @Nullable ResourceLocation icon, String blurb) {

    @Override
    public @Nullable ResourceLocation icon() { return icon; }
}
