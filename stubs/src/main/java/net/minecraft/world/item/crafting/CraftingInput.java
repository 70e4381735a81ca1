// Stand-in for the game's net.minecraft.world.item.crafting.CraftingInput: only what the mod and the stand-in game call.
package net.minecraft.world.item.crafting;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.world.item.ItemStack;

/**
 * A crafting grid, trimmed (as the game does) to the smallest rectangle holding its non-empty
 * stacks, so a shape matches wherever it sits in the grid.
 */
public class CraftingInput implements RecipeInput {

    private static final CraftingInput EMPTY = new CraftingInput(0, 0, List.of());

    private final int width;
    private final int height;
    private final List<ItemStack> items;

    private CraftingInput(int width, int height, List<ItemStack> items) {
        this.width = width;
        this.height = height;
        this.items = items;
    }

    /** The grid of {@code width x height} stacks, row by row, trimmed to its non-empty part. */
    public static CraftingInput of(int width, int height, List<ItemStack> items) {
        if (items.size() != width * height) {
            throw new IllegalArgumentException("A " + width + "x" + height + " grid needs " + width * height
                    + " stacks, got " + items.size());
        }
        int left = width;
        int right = -1;
        int top = height;
        int bottom = -1;
        for (int row = 0; row < height; row++) {
            for (int col = 0; col < width; col++) {
                if (!items.get(col + row * width).isEmpty()) {
                    left = Math.min(left, col);
                    right = Math.max(right, col);
                    top = Math.min(top, row);
                    bottom = Math.max(bottom, row);
                }
            }
        }
        if (right < 0) {
            return EMPTY;
        }
        int w = right - left + 1;
        int h = bottom - top + 1;
        List<ItemStack> trimmed = new ArrayList<>(w * h);
        for (int row = top; row <= bottom; row++) {
            for (int col = left; col <= right; col++) {
                trimmed.add(items.get(col + row * width));
            }
        }
        return new CraftingInput(w, h, List.copyOf(trimmed));
    }

    @Override
    public ItemStack getItem(int index) {
        return items.get(index);
    }

    @Override
    public int size() {
        return items.size();
    }

    public int width() {
        return width;
    }

    public int height() {
        return height;
    }
}
