package com.vallevan.decayguides.book;

import java.util.List;

import net.minecraft.resources.ResourceLocation;

import org.jetbrains.annotations.Nullable;

/** The {@code --- } header of a page. */
public record PageHeader(
		String title,
		@Nullable ResourceLocation icon,
		int sort,
		/** Item ids listed in the header's {@code items} line. */
		List<ResourceLocation> items,
		/** An advancement id given in the header, or {@code null}. */
		@Nullable ResourceLocation advancement,
		boolean hidden
) {
	public PageHeader {
		// Items are stored as an unmodifiable copy, and a null entry throws.
		items = List.copyOf(items);
	}

	@Override
	public @Nullable ResourceLocation icon() {
		return icon;
	}

	@Override
	public @Nullable ResourceLocation advancement() {
		return advancement;
	}
}
