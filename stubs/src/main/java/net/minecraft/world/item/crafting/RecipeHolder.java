// Stand-in for the game's net.minecraft.world.item.crafting.RecipeHolder: only what the mod and the stand-in game call.
package net.minecraft.world.item.crafting;

import net.minecraft.resources.ResourceLocation;

/** A recipe with the id it was loaded under. */
public record RecipeHolder<T extends Recipe<?>>(ResourceLocation id, T value) {
}
