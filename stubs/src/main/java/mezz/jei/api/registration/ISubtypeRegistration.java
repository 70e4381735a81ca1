// Stand-in for the game's mezz.jei.api.registration.ISubtypeRegistration: only what the mod and the stand-in game call.
package mezz.jei.api.registration;

import mezz.jei.api.ingredients.subtypes.ISubtypeInterpreter;

import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

public interface ISubtypeRegistration {
    /** Stacks of this item are told apart by the interpreter (one interpreter per item). */
    void registerSubtypeInterpreter(Item item, ISubtypeInterpreter<ItemStack> interpreter);
}
