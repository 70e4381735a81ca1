// Stand-in for the game's mezz.jei.api.IModPlugin: only what the mod and the stand-in game call.
package mezz.jei.api;

import mezz.jei.api.registration.IRecipeRegistration;
import mezz.jei.api.registration.ISubtypeRegistration;
import mezz.jei.api.runtime.IJeiRuntime;

import net.minecraft.resources.ResourceLocation;

/** A JEI plugin: found through {@link JeiPlugin} and called by JEI in the order of these methods. */
public interface IModPlugin {
    /** The plugin's unique id. */
    ResourceLocation getPluginUid();

    default void registerItemSubtypes(ISubtypeRegistration registration) {
    }

    default void registerRecipes(IRecipeRegistration registration) {
    }

    /** Called when JEI's runtime is ready (the player has joined a world). */
    default void onRuntimeAvailable(IJeiRuntime jeiRuntime) {
    }

    /** Called when JEI's runtime goes away (the player has left the world). */
    default void onRuntimeUnavailable() {
    }
}
