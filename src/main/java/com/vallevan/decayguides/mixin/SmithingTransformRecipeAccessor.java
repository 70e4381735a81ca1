/*
 * Mixin accessor exposing the template, base and addition ingredients that a smithing transform
 * recipe keeps in private fields.
 */
package com.vallevan.decayguides.mixin;

import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.item.crafting.SmithingTransformRecipe;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

@Mixin(SmithingTransformRecipe.class)
public interface SmithingTransformRecipeAccessor {

    @Accessor("template")
    Ingredient decayguides$template();

    @Accessor("base")
    Ingredient decayguides$base();

    @Accessor("addition")
    Ingredient decayguides$addition();

}
