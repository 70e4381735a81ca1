package com.vallevan.decayguides.book;

import com.vallevan.decayguides.book.markdown.Node;

import java.util.List;

import net.minecraft.resources.ResourceLocation;

/** One loaded page: where it came from, its header, and its parsed body. */
public record Page(
		ResourceLocation book,
		/** {@code "<chapter>/<page>"}, no extension — also the localization-free page key. */
		String id,
		PageHeader header,
		List<Node> body,
		/** Lower-case plain text for search, computed once. */
		String searchText,
		/** The language the content was read in. */
		String lang
) {
	public Page {
		// The body is stored as an unmodifiable copy; List.copyOf throws on null elements.
		body = List.copyOf(body);
	}

	/**
	 * "start/intro" gives chapter "start" and name "intro". An id without a slash gives chapter ""
	 * and the whole id as the name.
	 */
	public String chapterId() {
		int s = id.indexOf('/');
		return s < 0 ? "" : id.substring(0, s);
	}

	public String name() {
		int s = id.indexOf('/');
		return s < 0 ? id : id.substring(s + 1);
	}

	public String title() {
		return header.title();
	}
}
