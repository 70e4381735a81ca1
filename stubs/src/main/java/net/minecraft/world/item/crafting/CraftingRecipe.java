// Stand-in for the game's net.minecraft.world.item.crafting.CraftingRecipe: only what the mod and the stand-in game call.
package net.minecraft.world.item.crafting;

/** A recipe of the crafting grid. */
public interface CraftingRecipe extends Recipe<CraftingInput> {

    @Override
    default RecipeType<?> getType() {
        return RecipeType.CRAFTING;
    }

    CraftingBookCategory category();
}
