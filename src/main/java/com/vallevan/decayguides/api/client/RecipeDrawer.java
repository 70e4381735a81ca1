package com.vallevan.decayguides.api.client;

import java.util.List;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.Recipe;
import net.minecraft.world.item.crafting.RecipeHolder;

import org.jetbrains.annotations.Nullable;

/**
 * Draws recipes of one recipe type in a book.
 */
public interface RecipeDrawer<R extends Recipe<?>> {
    /**
     * The recipe's box on the page, asked of the same recipe that draw is given.
     */
    public int width(RecipeHolder<R> recipe);
    public int height(RecipeHolder<R> recipe);
    /** The recipe's title. */
    public Component title(RecipeHolder<R> recipe);

    /**
     * Draw the recipe.
     *
     * @param x,y the top-left corner
     */
    public void draw(GuiGraphics gfx, RecipeHolder<R> recipe, int x, int y, int mouseX, int mouseY, float partialTick, ElementContext ctx);

    /** The stack under the mouse, or null. */
    default @Nullable ItemStack stackAt(RecipeHolder<R> recipe, int x, int y, int mouseX, int mouseY) { return null; }
    /**
     * Null means no tooltip. x and y are the same top-left corner that draw receives.
     */
    default @Nullable List<Component> tooltip(RecipeHolder<R> recipe, int x, int y, int mouseX, int mouseY) { return null; }
}
