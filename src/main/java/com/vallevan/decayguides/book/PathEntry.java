package com.vallevan.decayguides.book;

import org.jetbrains.annotations.Nullable;

/** A chapter entry with an optional title and done text. */
public record PathEntry(
		String chapter,
		@Nullable String title,
		@Nullable String done
) {
	@Override
	public @Nullable String title() {
		return title;
	}

	@Override
	public @Nullable String done() {
		return done;
	}
}
