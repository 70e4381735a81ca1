package com.vallevan.decayguides.book;

import net.minecraft.resources.ResourceLocation;

/** An obtainability recipe line — an item id <em>or</em> a tag id. */
public record BookRecipe(ResourceLocation item, ResourceLocation tag) {

	/**
	 * Any line with a tag counts as a tag, even if item is set too.
	 */
	public boolean isTag() {
		return tag != null;
	}
}
