package com.vallevan.decayguides.client.screen;

import com.vallevan.decayguides.book.Book;
import com.vallevan.decayguides.book.Page;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

/**
 * Searches the pages of a book by title and text.
 */
public final class Search {

	private Search() {
	}

	/**
	 * Titles first, bodies after. Every term must match somewhere, so adding
	 * a word narrows rather than widens what comes back.
	 */
	public static List<Page> search(Book book, String query) {
		// The root locale keeps lowercasing the same whatever the default locale is.
		String q = query.toLowerCase(Locale.ROOT).trim();
		if (q.isEmpty()) return List.of();
		String[] terms = q.split("\\s+");

		List<Page> out = new ArrayList<>();
		List<Integer> scores = new ArrayList<>();
		for (Page p : book.pages()) {
			String title = p.title().toLowerCase(Locale.ROOT);
			boolean all = true;
			int score = 0;
			for (String t : terms) {
				if (title.contains(t)) {
					// A title match scores 10 and a body match 1. The title is checked first, so
					// each term counts once.
					score += 10;
				} else if (p.searchText().contains(t)) {
					score += 1;
				} else {
					all = false;
					break;
				}
			}
			if (all) {
				out.add(p);
				scores.add(score);
			}
		}
		List<Integer> idx = new ArrayList<>();
		for (int i = 0; i < out.size(); i++) idx.add(i);
		// Indices are sorted so each score stays paired with its page. Higher scores come first,
		// and ties go by title.
		idx.sort(Comparator.comparingInt((Integer i) -> -scores.get(i))
				.thenComparing(i -> out.get(i).title()));

		List<Page> sorted = new ArrayList<>();
		for (int i : idx) sorted.add(out.get(i));
		return sorted;
	}
}
