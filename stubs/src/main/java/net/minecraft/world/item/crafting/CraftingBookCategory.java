// Stand-in for the game's net.minecraft.world.item.crafting.CraftingBookCategory: only what the mod and the stand-in game call.
package net.minecraft.world.item.crafting;

import com.google.gson.JsonObject;
import com.google.gson.JsonSyntaxException;

import java.util.Locale;

import net.minecraft.util.GsonHelper;

/** The recipe book tab of a crafting recipe. */
public enum CraftingBookCategory {
    BUILDING,
    REDSTONE,
    EQUIPMENT,
    MISC;

    /** Stand-in for the game's codec: the optional "category" member, "misc" when absent. */
    static CraftingBookCategory fromJson(JsonObject json) {
        String name = GsonHelper.getAsString(json, "category", "misc");
        for (CraftingBookCategory category : values()) {
            if (category.name().toLowerCase(Locale.ROOT).equals(name)) {
                return category;
            }
        }
        throw new JsonSyntaxException("Unknown crafting category: " + name);
    }
}
