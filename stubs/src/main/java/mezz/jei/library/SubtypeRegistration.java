// Stand-in for the game's mezz.jei.library.SubtypeRegistration: only what the mod and the stand-in game call. Keeps the item subtype interpreters and computes stack uids with them.
package mezz.jei.library;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Objects;

import mezz.jei.api.constants.VanillaTypes;
import mezz.jei.api.ingredients.subtypes.ISubtypeInterpreter;
import mezz.jei.api.ingredients.subtypes.UidContext;
import mezz.jei.api.registration.ISubtypeRegistration;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

import org.jetbrains.annotations.Nullable;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class SubtypeRegistration implements ISubtypeRegistration {
    private static final Logger LOGGER = LoggerFactory.getLogger("JEI");

    private final Map<Item, ISubtypeInterpreter<ItemStack>> interpreters = new LinkedHashMap<>();

    @Override
    public void registerSubtypeInterpreter(Item item, ISubtypeInterpreter<ItemStack> interpreter) {
        Objects.requireNonNull(item, "item");
        Objects.requireNonNull(interpreter, "interpreter");
        // As in JEI, the first interpreter for an item stays; a second one is an error.
        if (interpreters.putIfAbsent(item, interpreter) != null) {
            LOGGER.error("An interpreter is already registered for this: {}",
                    BuiltInRegistries.ITEM.getKey(item), new IllegalArgumentException());
        }
    }

    /** The interpreter registered for the item, or null. */
    public @Nullable ISubtypeInterpreter<ItemStack> getInterpreter(Item item) {
        return interpreters.get(item);
    }

    /** The interpreter's subtype data for the stack, or null (no interpreter, or no subtype). */
    public @Nullable Object getSubtypeData(ItemStack stack, UidContext context) {
        ISubtypeInterpreter<ItemStack> interpreter = interpreters.get(VanillaTypes.ITEM_STACK.getBase(stack));
        return interpreter == null ? null : interpreter.getSubtypeData(stack, context);
    }

    /** The interpreter's legacy string for the stack, "" without an interpreter. */
    public String getSubtypeInfo(ItemStack stack, UidContext context) {
        ISubtypeInterpreter<ItemStack> interpreter = interpreters.get(VanillaTypes.ITEM_STACK.getBase(stack));
        return interpreter == null ? "" : interpreter.getLegacyStringSubtypeInfo(stack, context);
    }

    /**
     * The stack's uid as JEI compares ingredients: the item id, or the item id with the subtype
     * data when the interpreter gives some.
     */
    public Object getUid(ItemStack stack, UidContext context) {
        ResourceLocation item = BuiltInRegistries.ITEM.getKey(stack.getItem());
        Object data = getSubtypeData(stack, context);
        return data == null ? item : new ItemUid(item, data);
    }

    /** The legacy string uid: "item id", or "item id:subtype info" when the info is not empty. */
    public String getUniqueId(ItemStack stack, UidContext context) {
        String id = String.valueOf(BuiltInRegistries.ITEM.getKey(stack.getItem()));
        String info = getSubtypeInfo(stack, context);
        return info.isEmpty() ? id : id + ":" + info;
    }

    /** The uid of a stack with subtype data. */
    public record ItemUid(ResourceLocation item, Object subtypeData) {
        @Override
        public String toString() {
            return item + "[" + subtypeData + "]";
        }
    }
}
