// Stand-in for the game's mezz.jei.api.helpers.IJeiHelpers: only what the mod and the stand-in game call.
package mezz.jei.api.helpers;

import mezz.jei.api.recipe.IFocusFactory;

public interface IJeiHelpers {
    IFocusFactory getFocusFactory();
}
