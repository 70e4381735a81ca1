// Stand-in for the game's mezz.jei.library.IngredientManager: only what the mod and the stand-in game call. The ingredient list: one stack per registered item, plus what plugins add, one entry per uid.
package mezz.jei.library;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import mezz.jei.api.constants.VanillaTypes;
import mezz.jei.api.ingredients.IIngredientType;
import mezz.jei.api.ingredients.subtypes.UidContext;
import mezz.jei.api.runtime.IIngredientManager;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/** Item stacks are the only ingredient type here; stacks with the same uid (item + subtype) count once. */
public final class IngredientManager implements IIngredientManager {
    private static final Logger LOGGER = LoggerFactory.getLogger("JEI");

    private final SubtypeRegistration subtypes;
    private final Map<Object, ItemStack> stacks = new LinkedHashMap<>();

    IngredientManager(SubtypeRegistration subtypes) {
        this.subtypes = subtypes;
        for (Item item : BuiltInRegistries.ITEM) {
            ItemStack stack = new ItemStack(item);
            if (!stack.isEmpty()) {
                add(stack);
            }
        }
    }

    @Override
    @SuppressWarnings("unchecked")
    public <V> Collection<V> getAllIngredients(IIngredientType<V> ingredientType) {
        checkType(ingredientType);
        return (Collection<V>) List.copyOf(stacks.values());
    }

    @Override
    public <V> void addIngredientsAtRuntime(IIngredientType<V> ingredientType, Collection<V> ingredients) {
        checkType(ingredientType);
        for (V ingredient : ingredients) {
            ItemStack stack = (ItemStack) Objects.requireNonNull(ingredient, "ingredient");
            if (stack.isEmpty()) {
                LOGGER.error("Ignoring an invalid ingredient: {}", stack);
            } else {
                add(stack);
            }
        }
    }

    /** Whether the ingredient is one JEI can show: a known type and, for stacks, not empty. */
    public <V> boolean isValidIngredient(IIngredientType<V> ingredientType, V ingredient) {
        return ingredientType == VanillaTypes.ITEM_STACK && ingredient instanceof ItemStack s && !s.isEmpty();
    }

    /** Whether the ingredient list has an entry with this ingredient's uid. */
    public <V> boolean isListed(IIngredientType<V> ingredientType, V ingredient) {
        return isValidIngredient(ingredientType, ingredient)
                && stacks.containsKey(subtypes.getUid((ItemStack) ingredient, UidContext.Ingredient));
    }

    private void add(ItemStack stack) {
        // A stack whose uid is already listed is not listed again.
        stacks.putIfAbsent(subtypes.getUid(stack, UidContext.Ingredient), stack.copy());
    }

    private static void checkType(IIngredientType<?> ingredientType) {
        if (ingredientType != VanillaTypes.ITEM_STACK) {
            throw new IllegalArgumentException("Unknown ingredient type: " + ingredientType);
        }
    }
}
