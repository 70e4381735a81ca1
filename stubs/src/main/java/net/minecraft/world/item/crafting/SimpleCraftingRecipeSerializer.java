// Stand-in for the game's net.minecraft.world.item.crafting.SimpleCraftingRecipeSerializer: only what the mod and the stand-in game call.
package net.minecraft.world.item.crafting;

import com.google.gson.JsonObject;

/** The serializer of a special crafting recipe: its JSON carries only the category. */
public class SimpleCraftingRecipeSerializer<T extends CraftingRecipe> implements RecipeSerializer<T> {

    private final Factory<T> factory;

    public SimpleCraftingRecipeSerializer(Factory<T> factory) {
        this.factory = factory;
    }

    @Override
    public T fromJson(JsonObject json) {
        return factory.create(CraftingBookCategory.fromJson(json));
    }

    /** Makes the recipe from its category. */
    @FunctionalInterface
    public interface Factory<T extends CraftingRecipe> {
        T create(CraftingBookCategory category);
    }
}
