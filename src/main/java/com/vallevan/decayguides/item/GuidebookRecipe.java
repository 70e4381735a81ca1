package com.vallevan.decayguides.item;

import com.vallevan.decayguides.book.Book;
import com.vallevan.decayguides.book.BookRecipe;
import com.vallevan.decayguides.book.Books;
import com.vallevan.decayguides.registry.DgRegistry;

import net.minecraft.core.HolderLookup;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.tags.TagKey;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.crafting.CraftingBookCategory;
import net.minecraft.world.item.crafting.CraftingInput;
import net.minecraft.world.item.crafting.CustomRecipe;
import net.minecraft.world.item.crafting.RecipeSerializer;
import net.minecraft.world.level.Level;

import org.jetbrains.annotations.Nullable;

/**
 * Crafts a guidebook: a plain book in the crafting grid with the item or tag of a book's
 * {@code recipe} gives that book's guidebook. Books are looked up at match time.
 */
public final class GuidebookRecipe extends CustomRecipe {

    public GuidebookRecipe(CraftingBookCategory category) {
        super(category);
    }

    /** The book crafted from a plain book and the other stack, or null; the first matching book wins. */
    @Nullable
    public static Book bookFor(ItemStack book, ItemStack other) {
        if (!book.is(Items.BOOK) || other.isEmpty()) {
            return null;

        }

        // When several books share an item or tag, the map's iteration order decides which one is
        // crafted.
        for (Book candidate : Books.all().values()) {
            if (matches(candidate.definition().recipe(), other)) {
                return candidate;

            }

        }

        return null;
    }

    /** Crafting-relation match: item, or tag. */
    public static boolean matches(@Nullable BookRecipe relation, ItemStack stack) {
        if (relation == null) {
            return false;

        }

        // A tag relation matches any item in that item tag. An item relation compares registry ids
        // exactly.
        return relation.isTag()
                ? stack.is(TagKey.create(Registries.ITEM, relation.tag()))
                : BuiltInRegistries.ITEM.getKey(stack.getItem()).equals(relation.item());
    }

    /** The book crafted by exactly two non-empty stacks, in either order, or null. */
    @Nullable
    private static Book find(CraftingInput input) {
        // Collects exactly two non-empty slots, wherever they sit in the grid. A third non-empty
        // stack rejects the grid at once.
        ItemStack first = ItemStack.EMPTY;
        ItemStack second = ItemStack.EMPTY;
        int seen = 0;

        for (int i = 0; i < input.size(); i++) {
            ItemStack stack = input.getItem(i);

            if (stack.isEmpty()) {
                continue;

            }

            seen++;

            if (seen == 1) {
                first = stack;

            } else if (seen == 2) {
                second = stack;

            } else {
                return null;

            }

        }

        if (seen != 2) {
            return null;

        }

        Book book = bookFor(first, second);

        // Both orders are tried, so the plain book may be in either slot.
        return book != null ? book : bookFor(second, first);
    }

    @Override
    public boolean matches(CraftingInput input, Level level) {
        // Books are looked up on every call, so nothing is cached between matching and assembling.
        return find(input) != null;
    }

    @Override
    public ItemStack assemble(CraftingInput input, HolderLookup.Provider registries) {
        Book book = find(input);
        // If no book matches by the time of assembly, the result is empty.
        return book == null ? ItemStack.EMPTY : GuidebookItem.of(book.id());
    }

    @Override
    public boolean canCraftInDimensions(int width, int height) {
        // Any grid with at least two slots can hold the two stacks. For example, 2x1 gives 2 and
        // passes, while 1x1 gives 1 and fails.
        return width * height >= 2;
    }

    @Override
    public RecipeSerializer<?> getSerializer() {
        return DgRegistry.GUIDEBOOK_RECIPE.get();
    }

}
