package com.vallevan.decayguides.api.client;

import java.util.List;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;

import org.jetbrains.annotations.Nullable;

/**
 * One piece of a page: laid out at a width, then drawn where the layout placed it. Everything but
 * layout and render has a default that does nothing.
 */
public interface PageElement {
    /** Lays the element out at the given width and returns its height. */
    int layout(int width);

    /** Draws the element with its top-left corner at x, y. */
    void render(GuiGraphics g, int x, int y, int mouseX, int mouseY, float partialTick);

    /** The gap below the element before the next one. */
    default int spaceAfter() { return 4; }

    /** Whether the layout keeps this element on the same page as the one after it. */
    default boolean keepWithNext() { return false; }

    /** Called every client tick while shown; true asks for a new layout. */
    default boolean tick() { return false; }

    default boolean mouseClicked(double mouseX, double mouseY, int button) { return false; }

    default boolean mouseReleased(double mouseX, double mouseY, int button) { return false; }

    default boolean mouseDragged(double mouseX, double mouseY, int button, double dragX, double dragY) { return false; }

    default boolean mouseScrolled(double mouseX, double mouseY, double scrollX, double scrollY) { return false; }

    /** The tooltip under the mouse, or null for none. */
    default @Nullable List<Component> tooltip(int mouseX, int mouseY) { return null; }

    /** Frees what the element holds once it is no longer shown. */
    default void close() {}
}
