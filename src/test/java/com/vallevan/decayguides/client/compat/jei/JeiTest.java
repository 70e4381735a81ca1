/*
 * Loads the mods under the jei resources with JEI and checks both sides of the link. On JEI's
 * side: each book gets its own subtype id, there is one crafting recipe from a book and a diamond
 * that yields book jt:a, and two book stacks appear in the ingredient list. On the guidebook's
 * side, JeiAccess reads the hovered ingredient, and a page's "View in JEI" buttons open JEI's
 * recipe view. After logout, JeiAccess reports no hovered ingredient, and showRecipes leaves the
 * focus shown before in place.
 */
package com.vallevan.decayguides.client.compat.jei;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.vallevan.decayguides.item.GuidebookItem;
import com.vallevan.decayguides.registry.DgRegistry;

import java.nio.file.Path;
import java.util.List;

import mezz.jei.api.constants.RecipeTypes;
import mezz.jei.api.constants.VanillaTypes;
import mezz.jei.api.ingredients.subtypes.UidContext;
import mezz.jei.api.recipe.IFocus;
import mezz.jei.api.recipe.RecipeIngredientRole;
import mezz.jei.library.JeiRuntime;
import mezz.jei.library.SubtypeRegistration;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.crafting.CraftingRecipe;
import net.minecraft.world.item.crafting.RecipeHolder;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import standin.StandInGame;

/** The JEI plugin as the stand-in JEI loads it, and the book's calls into JEI. */
class JeiTest {
    @TempDir
    static Path game;

    @BeforeAll
    static void start() {
        StandInGame.load(Path.of("src/test/resources/jei/mods"), game, "en_us");
        StandInGame.join();
    }

    /**
     * Reads what the recipe view was opened for: its first focus must be an output, and the
     * ingredient of that focus is returned.
     */
    private static ItemStack shown(JeiRuntime rt) {
        List<IFocus<?>> f = rt.getRecipesGui().getShownFocuses();
        assertEquals(RecipeIngredientRole.OUTPUT, f.get(0).getRole());
        return (ItemStack) f.get(0).getTypedValue().getIngredient();
    }

    @Test
    void pluginRegistersBooksAndTheBookCallsJei() {
        ResourceLocation a = ResourceLocation.parse("jt:a");
        ItemStack ga = GuidebookItem.of(a);
        ItemStack gb = GuidebookItem.of(ResourceLocation.parse("jt:b"));
        SubtypeRegistration sub = StandInGame.jei().subtypes();
        // Two guidebooks that differ only in their book id must get different ingredient ids.
        assertNotEquals(sub.getUid(ga, UidContext.Ingredient), sub.getUid(gb, UidContext.Ingredient));
        // A guidebook with no book gets just the item id.
        assertEquals("decayguides:guidebook", sub.getUniqueId(new ItemStack(DgRegistry.GUIDEBOOK.get()), UidContext.Ingredient));

        List<RecipeHolder<CraftingRecipe>> recipes = StandInGame.jei().recipes().getRecipes(RecipeTypes.CRAFTING);
        assertEquals(1, recipes.size());
        CraftingRecipe r = recipes.get(0).value();
        assertEquals(a, GuidebookItem.bookOf(r.getResultItem(StandInGame.minecraft().level.registryAccess())));
        assertEquals(2, r.getIngredients().size());
        assertTrue(r.getIngredients().get(0).test(new ItemStack(Items.BOOK)));
        assertTrue(r.getIngredients().get(1).test(new ItemStack(Items.DIAMOND)));

        JeiRuntime rt = StandInGame.jei().runtime();
        // Exactly two stacks in the full ingredient list carry a book id.
        assertEquals(2, rt.getIngredientManager().getAllIngredients(VanillaTypes.ITEM_STACK).stream()
                .filter(s -> GuidebookItem.bookOf(s) != null).count());

        StandInGame.command("/decayguides open jt:a c/p");
        rt.getIngredientListOverlay().setIngredientUnderMouse(VanillaTypes.ITEM_STACK, gb);
        // The hovered ingredient read through JeiAccess is taken from the overlay and keeps gb's
        // book id.
        assertEquals(GuidebookItem.bookOf(gb), GuidebookItem.bookOf(JeiAccess.ingredientUnderMouse()));
        List<GuiGraphics.Drawn> buttons = StandInGame.render().drawn.stream()
                .filter(d -> d.text().equals("View in JEI")).toList();
        // Page c/p draws two buttons: the first opens the recipes for book a itself, and the
        // second opens the torch's recipes.
        assertEquals(2, buttons.size());
        StandInGame.click(buttons.get(0).x() + 4, buttons.get(0).y());
        assertEquals(a, GuidebookItem.bookOf(shown(rt)));
        StandInGame.click(buttons.get(1).x() + 4, buttons.get(1).y());
        assertTrue(shown(rt).is(Items.TORCH));

        StandInGame.logout();
        assertTrue(JeiAccess.ingredientUnderMouse().isEmpty());
        JeiAccess.showRecipes(ga);
        // After logout, showRecipes does not change the view, so it still shows the torch.
        assertTrue(shown(rt).is(Items.TORCH));
    }
}
