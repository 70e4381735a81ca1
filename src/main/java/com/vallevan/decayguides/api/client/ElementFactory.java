package com.vallevan.decayguides.api.client;

import com.vallevan.decayguides.book.markdown.Node;

import java.util.List;

/**
 * Builds the page elements for one custom tag.
 */
@FunctionalInterface
public interface ElementFactory {
    /**
     * @param node the tag as written, attributes and any body
     * @return what to draw, empty for nothing
     */
    public List<PageElement> create(Node.Tag node, ElementContext context);
}
