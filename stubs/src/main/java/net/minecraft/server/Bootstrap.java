// Stand-in for the game's net.minecraft.server.Bootstrap: only what the mod and the stand-in game call.
package net.minecraft.server;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.crafting.RecipeSerializer;
import net.minecraft.world.item.crafting.RecipeType;
import net.minecraft.world.level.block.Blocks;

/** Fills the built-in registries with the stand-in's small vanilla set, once. */
public final class Bootstrap {
    private static boolean done;

    private Bootstrap() {}

    public static synchronized void bootStrap() {
        if (done) return;
        done = true;
        // Touching each class runs the static registrations; blocks come before their items.
        Object[] touched = {Blocks.AIR, Items.AIR, EntityType.PIG, RecipeType.CRAFTING, RecipeSerializer.SHAPED_RECIPE};
    }
}
