// Stand-in for the game's mezz.jei.api.constants.VanillaTypes: only what the mod and the stand-in game call.
package mezz.jei.api.constants;

import mezz.jei.api.ingredients.IIngredientTypeWithSubtypes;

import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

public final class VanillaTypes {
    /**
     * No base class is given here, while JEI's ITEM_STACK also reports Item as its base class.
     */
    public static final IIngredientTypeWithSubtypes<Item, ItemStack> ITEM_STACK = new IIngredientTypeWithSubtypes<>() {
        @Override
        public Class<? extends ItemStack> getIngredientClass() {
            return ItemStack.class;
        }

        @Override
        public Item getBase(ItemStack ingredient) {
            return ingredient.getItem();
        }

        @Override
        public String toString() {
            return "ItemStack";
        }
    };

    private VanillaTypes() {
    }
}
