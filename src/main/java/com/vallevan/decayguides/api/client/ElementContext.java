package com.vallevan.decayguides.api.client;

import com.vallevan.decayguides.book.Book;
import com.vallevan.decayguides.book.Page;
import com.vallevan.decayguides.book.markdown.Inline;
import com.vallevan.decayguides.book.markdown.Node;
import com.vallevan.decayguides.structure.Structure;

import java.util.List;

import net.minecraft.client.gui.Font;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;

import org.jetbrains.annotations.Nullable;

/**
 * What an extension element can see and do while it is built.
 */
public interface ElementContext {
    /**
     * Always set, while page() below may still be null.
     */
    public Book book();

    /** The page being drawn, or null. */
    public @Nullable Page page();

    /**
     * Measure with this font so that sizes worked out while building match what is drawn.
     */
    public Font font();

    /** The colours the page is drawn with. */
    public Look look();

    /** Open another page of this book. */
    public void openPage(String id);

    /** Open the page that covers an item. */
    public boolean openItem(ResourceLocation item);

    /** Follow a link target. */
    public void follow(String link);

    /** Show a structure in the world. */
    public void showInWorld(Structure structure, int step);

    /** Whether the player has everything needed. */
    public boolean hasEverythingNeeded();

    /** Show an image, with an optional caption. */
    public void showImage(ResourceLocation src, int width, int height, @Nullable String caption);

    /** Elements for inline markdown. */
    public List<PageElement> text(Inline inline, int indent);

    /** Elements for block markdown, such as a custom tag's children. */
    public List<PageElement> children(List<Node> nodes, int indent);

    /**
     * Turns a translation key or literal text into one Component, for places that need text rather
     * than page elements.
     */
    public Component text(String literalOrKey);

    /** How many of an item the player holds. */
    public int inventoryCount(ItemStack want);

    /**
     * A step is identified by its number. Pass the same value to isStepDone and setStepDone so
     * both refer to the same step.
     */
    public boolean isStepDone(int step);

    public void setStepDone(int step, boolean done);

    /** A structure of this book at the given size, or null. */
    public @Nullable Structure structure(String name, int size);

    /**
     * The colours a page is drawn with.
     */
    public interface Look {
        public int text();
        public int faintText();
        public int heading();
        public int link();
        public int accent();
        public int box();
        public int boxBorder();
        public int good();
        public int bad();
        /** Whether the page is drawn as light text on a dark ground. */
        public boolean dark();
    }
}
