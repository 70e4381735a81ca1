// Stand-in for the game's net.minecraft.world.item.crafting.ShapelessRecipe: only what the mod and the stand-in game call.
package net.minecraft.world.item.crafting;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonSyntaxException;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.minecraft.core.HolderLookup;
import net.minecraft.core.NonNullList;
import net.minecraft.util.GsonHelper;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

/** A crafting recipe whose ingredients may lie anywhere in the grid, one stack each. */
public class ShapelessRecipe implements CraftingRecipe {

    private final String group;
    private final CraftingBookCategory category;
    private final ItemStack result;
    private final NonNullList<Ingredient> ingredients;

    public ShapelessRecipe(String group, CraftingBookCategory category, ItemStack result, NonNullList<Ingredient> ingredients) {
        this.group = group;
        this.category = category;
        this.result = result;
        this.ingredients = ingredients;
    }

    /** True when the non-empty stacks can be paired one to one with the ingredients. */
    @Override
    public boolean matches(CraftingInput input, Level level) {
        List<ItemStack> stacks = new ArrayList<>();
        for (int i = 0; i < input.size(); i++) {
            if (!input.getItem(i).isEmpty()) {
                stacks.add(input.getItem(i));
            }
        }
        if (stacks.size() != ingredients.size()) {
            return false;
        }
        // A bipartite matching by augmenting paths: ingredientOf[s] is the ingredient stack s serves.
        int[] ingredientOf = new int[stacks.size()];
        Arrays.fill(ingredientOf, -1);
        for (int i = 0; i < ingredients.size(); i++) {
            // The game pairs stacks with ingredients through the input's StackedContents; this
            // stub searches for the pairing directly, one ingredient at a time.
            if (!assign(i, stacks, ingredientOf, new boolean[stacks.size()])) {
                return false;
            }
        }
        return true;
    }

    private boolean assign(int ingredient, List<ItemStack> stacks, int[] ingredientOf, boolean[] visited) {
        for (int s = 0; s < stacks.size(); s++) {
            if (visited[s] || !ingredients.get(ingredient).test(stacks.get(s))) {
                continue;
            }
            visited[s] = true;
            if (ingredientOf[s] < 0 || assign(ingredientOf[s], stacks, ingredientOf, visited)) {
                ingredientOf[s] = ingredient;
                return true;
            }
        }
        return false;
    }

    @Override
    public ItemStack assemble(CraftingInput input, HolderLookup.Provider registries) {
        return result.copy();
    }

    @Override
    public boolean canCraftInDimensions(int width, int height) {
        return width * height >= ingredients.size();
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
        return RecipeSerializer.SHAPELESS_RECIPE;
    }

    /** Reads {@code "ingredients"} (1 to 9), {@code "result"}, and the optional category and group. */
    static final class Serializer implements RecipeSerializer<ShapelessRecipe> {

        @Override
        public ShapelessRecipe fromJson(JsonObject json) {
            NonNullList<Ingredient> ingredients = NonNullList.create();
            for (JsonElement element : GsonHelper.getAsJsonArray(json, "ingredients")) {
                ingredients.add(Ingredient.fromJson(element, false));
            }
            if (ingredients.isEmpty()) {
                throw new JsonSyntaxException("No ingredients for shapeless recipe");
            }
            if (ingredients.size() > 9) {
                throw new JsonSyntaxException("Too many ingredients for shapeless recipe. The maximum is: 9");
            }
            return new ShapelessRecipe(GsonHelper.getAsString(json, "group", ""), CraftingBookCategory.fromJson(json),
                    RecipeManager.itemStackFromJson(GsonHelper.getAsJsonObject(json, "result")), ingredients);
        }
    }
}
