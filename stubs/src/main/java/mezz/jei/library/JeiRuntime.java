// Stand-in for the game's mezz.jei.library.runtime.JeiRuntime: only what the mod and the stand-in game call. Its getters return the stand-in parts, so the stand-in game can drive them.
package mezz.jei.library;

import mezz.jei.api.runtime.IJeiRuntime;

public final class JeiRuntime implements IJeiRuntime {
    private final IngredientManager ingredientManager;
    private final IngredientListOverlay ingredientListOverlay;
    private final BookmarkOverlay bookmarkOverlay = new BookmarkOverlay();
    private final RecipesGui recipesGui = new RecipesGui();
    private final JeiHelpers jeiHelpers;

    JeiRuntime(IngredientManager ingredientManager) {
        this.ingredientManager = ingredientManager;
        this.ingredientListOverlay = new IngredientListOverlay(ingredientManager);
        this.jeiHelpers = new JeiHelpers(ingredientManager);
    }

    @Override
    public RecipesGui getRecipesGui() {
        return recipesGui;
    }

    @Override
    public IngredientListOverlay getIngredientListOverlay() {
        return ingredientListOverlay;
    }

    @Override
    public BookmarkOverlay getBookmarkOverlay() {
        return bookmarkOverlay;
    }

    @Override
    public IngredientManager getIngredientManager() {
        return ingredientManager;
    }

    @Override
    public JeiHelpers getJeiHelpers() {
        return jeiHelpers;
    }
}
