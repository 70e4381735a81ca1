/*
 * Feeds the guidebook data from Books.all() into JEI at two points: recipe registration builds a
 * two-ingredient shapeless crafting entry per book that defines a recipe, and runtime start adds
 * one guidebook stack per book to the ingredient list. The hooks handed to JeiAccess are lambdas
 * that capture the live runtime, so they only work between onRuntimeAvailable and
 * onRuntimeUnavailable, which swaps them back out.
 */
package com.vallevan.decayguides.client.compat.jei;

import com.vallevan.decayguides.book.Book;
import com.vallevan.decayguides.book.BookRecipe;
import com.vallevan.decayguides.book.Books;
import com.vallevan.decayguides.item.GuidebookItem;
import com.vallevan.decayguides.registry.DgRegistry;

import java.util.ArrayList;
import java.util.List;

import mezz.jei.api.IModPlugin;
import mezz.jei.api.JeiPlugin;
import mezz.jei.api.constants.RecipeTypes;
import mezz.jei.api.constants.VanillaTypes;
import mezz.jei.api.ingredients.subtypes.ISubtypeInterpreter;
import mezz.jei.api.ingredients.subtypes.UidContext;
import mezz.jei.api.recipe.IFocus;
import mezz.jei.api.recipe.RecipeIngredientRole;
import mezz.jei.api.registration.IRecipeRegistration;
import mezz.jei.api.registration.ISubtypeRegistration;
import mezz.jei.api.runtime.IJeiRuntime;

import net.minecraft.client.Minecraft;
import net.minecraft.core.NonNullList;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.crafting.CraftingBookCategory;
import net.minecraft.world.item.crafting.CraftingRecipe;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.item.crafting.RecipeHolder;
import net.minecraft.world.item.crafting.ShapelessRecipe;

import org.jetbrains.annotations.Nullable;

/**
 * DecayGuides' JEI integration.
 *
 * <p>Registers guidebook subtypes by book id, adds a crafting recipe for each book that defines one,
 * adds one guidebook stack per book to the ingredient list, and installs the runtime hooks used by
 * {@link JeiAccess}.
 */
@JeiPlugin
public final class DgJeiPlugin implements IModPlugin {
    /**
     * JEI identifies this plugin by the id returned from getPluginUid.
     */
    private static final ResourceLocation UID = ResourceLocation.fromNamespaceAndPath("decayguides", "jei");

    @Override
    public ResourceLocation getPluginUid() {
        return UID;
    }

    @Override
    public void registerItemSubtypes(ISubtypeRegistration registration) {
        // Guidebook stacks are told apart by the book id they carry.
        registration.registerSubtypeInterpreter(DgRegistry.GUIDEBOOK.get(), new ISubtypeInterpreter<ItemStack>() {
            @Override
            public @Nullable Object getSubtypeData(ItemStack stack, UidContext context) {
                // The book id itself is the subtype key, so two guidebooks with the same id count
                // as one ingredient and different ids count as separate ones.
                return GuidebookItem.bookOf(stack);
            }

            @Override
            public String getLegacyStringSubtypeInfo(ItemStack stack, UidContext context) {
                // A stack with no book id maps to the empty string, so every such stack shares one
                // legacy key.
                ResourceLocation id = GuidebookItem.bookOf(stack);
                return id == null ? "" : id.toString();
            }
        });
    }

    @Override
    public void registerRecipes(IRecipeRegistration registration) {
        List<RecipeHolder<CraftingRecipe>> recipes = new ArrayList<>();
        for (Book book : Books.all().values()) {
            BookRecipe r = book.definition().recipe();
            // A book without a recipe gets no crafting entry here, but it still gets an
            // ingredient-list stack in onRuntimeAvailable.
            if (r == null) {
                continue;
            }
            // Book + (item | #item tag) -> the guidebook for this book.
            Ingredient second = r.isTag()
                    ? Ingredient.of(TagKey.create(Registries.ITEM, r.tag()))
                    : Ingredient.of(BuiltInRegistries.ITEM.get(r.item()));

            // Both the namespace and the path of the book id go into the recipe path, so books
            // with the same path in different namespaces stay distinct: book id mymod:intro gives
            // decayguides:jei/mymod/intro.
            ResourceLocation id = ResourceLocation.fromNamespaceAndPath("decayguides",
                    "jei/" + book.id().getNamespace() + "/" + book.id().getPath());

            // The first argument to NonNullList.of is only its default element; the list holds
            // exactly two ingredients, a vanilla book and the item or tag from the book's recipe,
            // with an empty group and the MISC category.
            recipes.add(new RecipeHolder<>(id, new ShapelessRecipe(
                    "",
                    CraftingBookCategory.MISC,
                    GuidebookItem.of(book.id()),
                    NonNullList.of(Ingredient.EMPTY, Ingredient.of(Items.BOOK), second))));
        }
        // When no book defines a recipe, nothing is sent to JEI.
        if (!recipes.isEmpty()) {
            registration.addRecipes(RecipeTypes.CRAFTING, recipes);
        }
    }

    @Override
    public void onRuntimeAvailable(IJeiRuntime runtime) {
        // Add one guidebook stack per book to the ingredient list.
        List<ItemStack> books = new ArrayList<>();
        for (Book book : Books.all().values()) {
            books.add(GuidebookItem.of(book.id()));
        }
        if (!books.isEmpty()) {
            runtime.getIngredientManager().addIngredientsAtRuntime(VanillaTypes.ITEM_STACK, books);
        }

        // Hooks for reading the hovered ingredient and opening recipes through the live runtime.
        JeiAccess.setHooks(
                () -> underMouse(runtime),
                holder -> {
                    // Resolving a recipe result needs the world's registry access, so with no
                    // level loaded the hook does nothing.
                    Minecraft mc = Minecraft.getInstance();
                    if (mc.level == null) {
                        return;
                    }
                    // A recipe whose result is empty opens no view.
                    ItemStack result = holder.value().getResultItem(mc.level.registryAccess());
                    if (!result.isEmpty()) {
                        show(runtime, result);
                    }
                },
                stack -> show(runtime, stack));
    }

    /**
     * Focusing on the OUTPUT role makes JEI list the recipes that produce the stack rather than
     * those that use it.
     */
    private static void show(IJeiRuntime runtime, ItemStack stack) {
        IFocus<ItemStack> focus = runtime.getJeiHelpers().getFocusFactory()
                .createFocus(RecipeIngredientRole.OUTPUT, VanillaTypes.ITEM_STACK, stack);
        runtime.getRecipesGui().show(focus);
    }

    /** The item-stack ingredient currently under the cursor, or empty. Checks the ingredient list,
     * then the bookmark overlay, then the recipes GUI. */
    private static ItemStack underMouse(IJeiRuntime runtime) {
        // Each overlay may return null or an empty stack when nothing is hovered; the first
        // non-empty stack, in this order, wins.
        ItemStack s = runtime.getIngredientListOverlay().getIngredientUnderMouse(VanillaTypes.ITEM_STACK);
        if (s != null && !s.isEmpty()) {
            return s;
        }
        s = runtime.getBookmarkOverlay().getIngredientUnderMouse(VanillaTypes.ITEM_STACK);
        if (s != null && !s.isEmpty()) {
            return s;
        }
        // The recipes GUI reports through an Optional, mapped to an empty stack when nothing is
        // hovered.
        return runtime.getRecipesGui().getIngredientUnderMouse(VanillaTypes.ITEM_STACK)
                .orElse(ItemStack.EMPTY);
    }

    @Override
    public void onRuntimeUnavailable() {
        // Swapping in no-op hooks stops JeiAccess from calling into a runtime that is no longer
        // available.
        JeiAccess.clearHooks();
    }
}
