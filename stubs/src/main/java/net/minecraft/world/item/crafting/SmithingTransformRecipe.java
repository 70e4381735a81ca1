// Stand-in for the game's net.minecraft.world.item.crafting.SmithingTransformRecipe: only what the mod and the stand-in game call.
package net.minecraft.world.item.crafting;

import com.google.gson.JsonObject;

import com.vallevan.decayguides.mixin.SmithingTransformRecipeAccessor;

import net.minecraft.core.HolderLookup;
import net.minecraft.util.GsonHelper;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

/**
 * A smithing recipe that turns the base into the result, given the template and the addition.
 * <p>
 * No mixin runtime runs here, so this class carries the woven effect of the mod's
 * {@link SmithingTransformRecipeAccessor} itself: it implements the accessor, returning its
 * template, base and addition fields.
 */
public class SmithingTransformRecipe implements SmithingRecipe, SmithingTransformRecipeAccessor {

    final Ingredient template;
    final Ingredient base;
    final Ingredient addition;
    final ItemStack result;

    public SmithingTransformRecipe(Ingredient template, Ingredient base, Ingredient addition, ItemStack result) {
        this.template = template;
        this.base = base;
        this.addition = addition;
        this.result = result;
    }

    @Override
    public boolean matches(SmithingRecipeInput input, Level level) {
        return template.test(input.template()) && base.test(input.base()) && addition.test(input.addition());
    }

    /** The result (the game also carries the base's components over; none are kept here). */
    @Override
    public ItemStack assemble(SmithingRecipeInput input, HolderLookup.Provider registries) {
        return result.copy();
    }

    @Override
    public ItemStack getResultItem(HolderLookup.Provider registries) {
        return result;
    }

    @Override
    public RecipeSerializer<?> getSerializer() {
        return RecipeSerializer.SMITHING_TRANSFORM;
    }

    // The accessor mixin's effect: the @Accessor getters of the three ingredient fields.

    @Override
    public Ingredient decayguides$template() {
        return template;
    }

    @Override
    public Ingredient decayguides$base() {
        return base;
    }

    @Override
    public Ingredient decayguides$addition() {
        return addition;
    }

    /** Reads {@code "template"}, {@code "base"}, {@code "addition"} (each may be an empty list) and {@code "result"}. */
    static final class Serializer implements RecipeSerializer<SmithingTransformRecipe> {

        @Override
        public SmithingTransformRecipe fromJson(JsonObject json) {
            return new SmithingTransformRecipe(
                    Ingredient.fromJson(json, "template", true),
                    Ingredient.fromJson(json, "base", true),
                    Ingredient.fromJson(json, "addition", true),
                    RecipeManager.itemStackFromJson(GsonHelper.getAsJsonObject(json, "result")));
        }
    }
}
