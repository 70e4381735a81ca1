// Stand-in for the game's net.minecraft.world.item.crafting.SmithingRecipe: only what the mod and the stand-in game call.
package net.minecraft.world.item.crafting;

/** A smithing table recipe: template, base and addition. */
public interface SmithingRecipe extends Recipe<SmithingRecipeInput> {

    @Override
    default RecipeType<?> getType() {
        return RecipeType.SMITHING;
    }

    @Override
    default boolean canCraftInDimensions(int width, int height) {
        return width >= 3 && height >= 1;
    }
}
