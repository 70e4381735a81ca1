// Stand-in for the game's mezz.jei.api.runtime.IJeiRuntime: only what the mod and the stand-in game call.
package mezz.jei.api.runtime;

import mezz.jei.api.helpers.IJeiHelpers;

/** JEI's live parts, handed to plugins in onRuntimeAvailable. */
public interface IJeiRuntime {
    IRecipesGui getRecipesGui();

    IIngredientListOverlay getIngredientListOverlay();

    IBookmarkOverlay getBookmarkOverlay();

    IIngredientManager getIngredientManager();

    IJeiHelpers getJeiHelpers();
}
