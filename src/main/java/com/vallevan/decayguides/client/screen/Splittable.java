package com.vallevan.decayguides.client.screen;

import com.vallevan.decayguides.api.client.PageElement;

/**
 * An element whose content can continue onto the next page, line by line.
 */
public interface Splittable extends PageElement {

	/** How many wrapped lines there are, at the width it was laid out for. */
	int lineCount();

	/** Height of one line. */
	int lineHeight();

	/** Height of lines {@code [from, from+lines)}. */
	int heightOf(int from, int lines);

	/** The lines from {@code from}, {@code lines} of them, as an element. */
	PageElement part(int from, int lines);
}
