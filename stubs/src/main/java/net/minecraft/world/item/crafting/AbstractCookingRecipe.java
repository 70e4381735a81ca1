// Stand-in for the game's net.minecraft.world.item.crafting.AbstractCookingRecipe: only what the mod and the stand-in game call.
package net.minecraft.world.item.crafting;

import com.google.gson.JsonObject;

import net.minecraft.core.HolderLookup;
import net.minecraft.core.NonNullList;
import net.minecraft.util.GsonHelper;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

/**
 * A furnace-like recipe: one ingredient cooks into the result over a time, giving experience.
 * (The game also keeps a cooking book category; the stand-in leaves it out.)
 */
public abstract class AbstractCookingRecipe implements Recipe<SingleRecipeInput> {

    private final RecipeType<?> type;
    private final String group;
    private final Ingredient ingredient;
    private final ItemStack result;
    private final float experience;
    private final int cookingTime;

    public AbstractCookingRecipe(RecipeType<?> type, String group, Ingredient ingredient, ItemStack result,
                                 float experience, int cookingTime) {
        this.type = type;
        this.group = group;
        this.ingredient = ingredient;
        this.result = result;
        this.experience = experience;
        this.cookingTime = cookingTime;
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
    public NonNullList<Ingredient> getIngredients() {
        NonNullList<Ingredient> list = NonNullList.create();
        list.add(ingredient);
        return list;
    }

    public float getExperience() {
        return experience;
    }

    @Override
    public ItemStack getResultItem(HolderLookup.Provider registries) {
        return result;
    }

    /** In ticks. */
    public int getCookingTime() {
        return cookingTime;
    }

    @Override
    public RecipeType<?> getType() {
        return type;
    }

    /** Makes one kind of cooking recipe from its parts. */
    @FunctionalInterface
    public interface Factory<T extends AbstractCookingRecipe> {
        T create(String group, Ingredient ingredient, ItemStack result, float experience, int cookingTime);
    }

    /**
     * Reads {@code "ingredient"}, {@code "result"}, and the optional {@code "experience"} (0),
     * {@code "cookingtime"} (the kind's default) and group. The game calls this SimpleCookingSerializer.
     */
    static final class Serializer<T extends AbstractCookingRecipe> implements RecipeSerializer<T> {

        private final Factory<T> factory;
        private final int defaultCookingTime;

        Serializer(Factory<T> factory, int defaultCookingTime) {
            this.factory = factory;
            this.defaultCookingTime = defaultCookingTime;
        }

        @Override
        public T fromJson(JsonObject json) {
            return factory.create(GsonHelper.getAsString(json, "group", ""),
                    Ingredient.fromJson(json, "ingredient", false),
                    RecipeManager.itemStackFromJson(GsonHelper.getAsJsonObject(json, "result")),
                    GsonHelper.getAsFloat(json, "experience", 0.0F),
                    GsonHelper.getAsInt(json, "cookingtime", defaultCookingTime));
        }
    }
}
