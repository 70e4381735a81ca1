package com.vallevan.decayguides.client.compat.jei;

import java.util.function.Consumer;
import java.util.function.Supplier;

import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.RecipeHolder;
import net.neoforged.fml.ModList;

import org.jetbrains.annotations.Nullable;

/**
 * Static bridge to JEI's runtime. {@link DgJeiPlugin} installs the hooks on {@code onRuntimeAvailable}
 * and clears them on {@code onRuntimeUnavailable}; while they are cleared every call is a no-op or
 * returns an empty stack.
 */
public final class JeiAccess {
    private JeiAccess() {
    }

    /**
     * The no-op defaults make calls made before setHooks harmless. Volatile lets a hook swap made
     * on one thread be seen by callers on other threads.
     */
    private static volatile Supplier<ItemStack> underMouse = () -> ItemStack.EMPTY;
    private static volatile Consumer<RecipeHolder<?>> showRecipe = r -> {};
    private static volatile Consumer<ItemStack> showRecipes = s -> {};
    private static volatile boolean ready;

    /** Whether the JEI runtime hooks are currently installed. */
    public static boolean ready() {
        return ready;
    }

    /** Install the hooks. Called from {@link DgJeiPlugin#onRuntimeAvailable}. */
    static void setHooks(Supplier<ItemStack> underMouse, Consumer<RecipeHolder<?>> showRecipe,
                         Consumer<ItemStack> showRecipes) {
        JeiAccess.underMouse = underMouse;
        JeiAccess.showRecipe = showRecipe;
        JeiAccess.showRecipes = showRecipes;
        // Set last, so a reader that sees ready as true also sees the new hooks.
        ready = true;
    }

    static void clearHooks() {
        // Cleared first, so callers stop using the hooks before they are replaced with no-ops.
        ready = false;
        underMouse = () -> ItemStack.EMPTY;
        showRecipe = r -> {};
        showRecipes = s -> {};
    }

    /**
     * Whether the JEI mod itself is installed. Touches no JEI classes.
     */
    public static boolean loaded() {
        // This can be true while ready() is false, before JEI's runtime becomes available.
        return ModList.get().isLoaded("jei");
    }

    /** The item-stack ingredient currently under the cursor in a JEI UI, or empty. */
    public static ItemStack ingredientUnderMouse() {
        return ready ? underMouse.get() : ItemStack.EMPTY;
    }

    /** Show the recipes producing this recipe's result in JEI, if the hooks are ready. */
    public static void showRecipe(@Nullable RecipeHolder<?> recipe) {
        // A null recipe is ignored even when the hooks are installed.
        if (ready && recipe != null) {
            showRecipe.accept(recipe);
        }
    }

    /** Show the recipes producing this stack in JEI, if the hooks are ready. */
    public static void showRecipes(ItemStack stack) {
        if (ready) {
            showRecipes.accept(stack);
        }
    }
}
