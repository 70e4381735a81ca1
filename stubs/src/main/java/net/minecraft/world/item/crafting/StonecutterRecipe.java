// Stand-in for the game's net.minecraft.world.item.crafting.StonecutterRecipe: only what the mod and the stand-in game call.
package net.minecraft.world.item.crafting;

import com.google.gson.JsonObject;

import net.minecraft.core.HolderLookup;
import net.minecraft.core.NonNullList;
import net.minecraft.util.GsonHelper;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

/** A stonecutter recipe: one ingredient cut into the result. */
public class StonecutterRecipe implements Recipe<SingleRecipeInput> {

    private final String group;
    private final Ingredient ingredient;
    private final ItemStack result;

    public StonecutterRecipe(String group, Ingredient ingredient, ItemStack result) {
        this.group = group;
        this.ingredient = ingredient;
        this.result = result;
    }

    @Override
    public boolean matches(SingleRecipeInput input, Level level) {
        return ingredient.test(input.item());
    }

    @Override
    public ItemStack assemble(SingleRecipeInput input, HolderLookup.Provider registries) {
        return result.copy();
    }

    @Override
    public boolean canCraftInDimensions(int width, int height) {
        return true;
    }

    @Override
    public ItemStack getResultItem(HolderLookup.Provider registries) {
        return result;
    }

    @Override
    public NonNullList<Ingredient> getIngredients() {
        NonNullList<Ingredient> list = NonNullList.create();
        list.add(ingredient);
        return list;
    }

    @Override
    public RecipeSerializer<?> getSerializer() {
        return RecipeSerializer.STONECUTTER;
    }

    @Override
    public RecipeType<?> getType() {
        return RecipeType.STONECUTTING;
    }

    /** Reads {@code "ingredient"}, {@code "result"} and the optional group. */
    static final class Serializer implements RecipeSerializer<StonecutterRecipe> {

        @Override
        public StonecutterRecipe fromJson(JsonObject json) {
            return new StonecutterRecipe(GsonHelper.getAsString(json, "group", ""),
                    Ingredient.fromJson(json, "ingredient", false),
                    RecipeManager.itemStackFromJson(GsonHelper.getAsJsonObject(json, "result")));
        }
    }
}
