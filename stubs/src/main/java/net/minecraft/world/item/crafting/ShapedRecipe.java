// Stand-in for the game's net.minecraft.world.item.crafting.ShapedRecipe: only what the mod and the stand-in game call.
package net.minecraft.world.item.crafting;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonSyntaxException;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import net.minecraft.core.HolderLookup;
import net.minecraft.core.NonNullList;
import net.minecraft.util.GsonHelper;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

/**
 * A crafting recipe with a pattern: a {@code width x height} grid of ingredients, row by row
 * (empty cells hold {@link Ingredient#EMPTY}). It matches the trimmed grid as is or mirrored.
 * The game keeps the pattern in a ShapedRecipePattern; here it is held directly.
 */
public class ShapedRecipe implements CraftingRecipe {

    private final String group;
    private final CraftingBookCategory category;
    private final int width;
    private final int height;
    private final NonNullList<Ingredient> ingredients;
    private final ItemStack result;

    /**
     * The game's constructor takes a ShapedRecipePattern and a show-notification flag; this one
     * takes the trimmed size and the cells row by row, and checks only that their counts agree (a
     * 2x3 pattern needs 6 ingredients).
     */
    public ShapedRecipe(String group, CraftingBookCategory category, int width, int height,
                        NonNullList<Ingredient> ingredients, ItemStack result) {
        if (ingredients.size() != width * height) {
            throw new IllegalArgumentException("A " + width + "x" + height + " pattern needs " + width * height
                    + " ingredients, got " + ingredients.size());
        }
        this.group = group;
        this.category = category;
        this.width = width;
        this.height = height;
        this.ingredients = ingredients;
        this.result = result;
    }

    @Override
    public boolean matches(CraftingInput input, Level level) {
        if (input.width() != width || input.height() != height) {
            return false;
        }
        return matches(input, false) || matches(input, true);
    }

    private boolean matches(CraftingInput input, boolean mirrored) {
        for (int row = 0; row < height; row++) {
            for (int col = 0; col < width; col++) {
                Ingredient ingredient = ingredients.get((mirrored ? width - 1 - col : col) + row * width);
                if (!ingredient.test(input.getItem(col + row * width))) {
                    return false;
                }
            }
        }
        return true;
    }

    @Override
    public ItemStack assemble(CraftingInput input, HolderLookup.Provider registries) {
        return result.copy();
    }

    @Override
    public boolean canCraftInDimensions(int width, int height) {
        return width >= this.width && height >= this.height;
    }

    @Override
    public ItemStack getResultItem(HolderLookup.Provider registries) {
        return result;
    }

    @Override
    public NonNullList<Ingredient> getIngredients() {
        return ingredients;
    }

    @Override
    public CraftingBookCategory category() {
        return category;
    }

    @Override
    public RecipeSerializer<?> getSerializer() {
        return RecipeSerializer.SHAPED_RECIPE;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    /**
     * Reads {@code "pattern"} (up to 3 rows of up to 3 symbols, space for an empty cell),
     * {@code "key"} (symbol to ingredient), {@code "result"}, and the optional category and group.
     * Empty outer rows and columns of the pattern are cut off.
     */
    static final class Serializer implements RecipeSerializer<ShapedRecipe> {

        @Override
        public ShapedRecipe fromJson(JsonObject json) {
            Map<Character, Ingredient> key = new HashMap<>();
            for (Map.Entry<String, JsonElement> entry : GsonHelper.getAsJsonObject(json, "key").entrySet()) {
                String symbol = entry.getKey();
                if (symbol.length() != 1) {
                    throw new JsonSyntaxException("Invalid key entry: '" + symbol + "' is an invalid symbol (must be 1 character only).");
                }
                if (" ".equals(symbol)) {
                    throw new JsonSyntaxException("Invalid key entry: ' ' is a reserved symbol.");
                }
                key.put(symbol.charAt(0), Ingredient.fromJson(entry.getValue(), false));
            }

            JsonArray rows = GsonHelper.getAsJsonArray(json, "pattern");
            if (rows.isEmpty() || rows.size() > 3) {
                throw new JsonSyntaxException("Invalid pattern: needs 1 to 3 rows, has " + rows.size());
            }
            String[] pattern = new String[rows.size()];
            for (int i = 0; i < pattern.length; i++) {
                pattern[i] = rows.get(i).getAsString();
                if (pattern[i].isEmpty() || pattern[i].length() > 3) {
                    throw new JsonSyntaxException("Invalid pattern: a row needs 1 to 3 symbols, '" + pattern[i] + "'");
                }
                if (pattern[i].length() != pattern[0].length()) {
                    throw new JsonSyntaxException("Invalid pattern: each row must be the same width");
                }
            }

            // The smallest rectangle holding every non-space symbol.
            int left = Integer.MAX_VALUE;
            int right = -1;
            int top = Integer.MAX_VALUE;
            int bottom = -1;
            for (int row = 0; row < pattern.length; row++) {
                for (int col = 0; col < pattern[row].length(); col++) {
                    if (pattern[row].charAt(col) != ' ') {
                        left = Math.min(left, col);
                        right = Math.max(right, col);
                        top = Math.min(top, row);
                        bottom = Math.max(bottom, row);
                    }
                }
            }
            if (right < 0) {
                throw new JsonSyntaxException("Invalid pattern: empty pattern not allowed");
            }

            int width = right - left + 1;
            int height = bottom - top + 1;
            NonNullList<Ingredient> ingredients = NonNullList.withSize(width * height, Ingredient.EMPTY);
            Set<Character> unused = new HashSet<>(key.keySet());
            for (int row = 0; row < height; row++) {
                for (int col = 0; col < width; col++) {
                    char symbol = pattern[top + row].charAt(left + col);
                    if (symbol == ' ') {
                        continue;
                    }
                    Ingredient ingredient = key.get(symbol);
                    if (ingredient == null) {
                        throw new JsonSyntaxException("Pattern references symbol '" + symbol + "' but it's not defined in the key");
                    }
                    unused.remove(symbol);
                    ingredients.set(col + row * width, ingredient);
                }
            }
            if (!unused.isEmpty()) {
                throw new JsonSyntaxException("Key defines symbols that aren't used in pattern: " + unused);
            }

            // The game also reads an optional show_notification flag (default true) and keeps it
            // in the recipe; this stub neither reads nor keeps it.
            return new ShapedRecipe(GsonHelper.getAsString(json, "group", ""), CraftingBookCategory.fromJson(json),
                    width, height, ingredients, RecipeManager.itemStackFromJson(GsonHelper.getAsJsonObject(json, "result")));
        }
    }
}
