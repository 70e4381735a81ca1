/*
 * Provides the built-in drawers for the vanilla crafting, cooking, stonecutting and smithing
 * recipe types, plus the shared helpers they use to paint themed slots and arrows.
 * registerBuiltins hands one drawer per type to GuidebookClientApi, and drawerFor later retrieves
 * a drawer by the recipe's type. Each drawer reports its size, then draw() and stackAt() compute
 * the same slot offsets from the same origin, so hover highlighting, tooltips and clicks line up
 * with what was painted. Slot contents come from cycle, which is stateless and driven by
 * wall-clock time, and from result, which needs a loaded client level.
 */
package com.vallevan.decayguides.client.element;

import com.vallevan.decayguides.api.client.ElementContext;
import com.vallevan.decayguides.api.client.GuidebookClientApi;
import com.vallevan.decayguides.api.client.RecipeDrawer;
import com.vallevan.decayguides.client.screen.BookStyle;
import com.vallevan.decayguides.mixin.SmithingTransformRecipeAccessor;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.AbstractCookingRecipe;
import net.minecraft.world.item.crafting.CraftingRecipe;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.item.crafting.Recipe;
import net.minecraft.world.item.crafting.RecipeHolder;
import net.minecraft.world.item.crafting.RecipeType;
import net.minecraft.world.item.crafting.ShapedRecipe;
import net.minecraft.world.item.crafting.SmithingRecipe;
import net.minecraft.world.item.crafting.SmithingTransformRecipe;
import net.minecraft.world.item.crafting.StonecutterRecipe;

import org.jetbrains.annotations.Nullable;

/**
 * Built-in {@link RecipeDrawer}s for the stock vanilla recipe types. No JEI is required to draw
 * any of these; other recipe types are drawn by registering their own {@link RecipeDrawer} via
 * {@link GuidebookClientApi#registerRecipeDrawer}.
 */
public final class RecipeDrawers {

    /**
     * Holds only static helpers and nested drawer classes, so it is never instantiated.
     */
    private RecipeDrawers() {
    }

    /** Slot cell size including the 1px border. */
    public static final int SLOT = 18;

    /**
     * The four cooking types share one Cooking class and differ only in the translation key used
     * for their title.
     */
    public static void registerBuiltins() {
        GuidebookClientApi.registerRecipeDrawer(RecipeType.CRAFTING, new Crafting());
        GuidebookClientApi.registerRecipeDrawer(RecipeType.SMELTING, new Cooking<>("decayguides.screen.recipe.smelting"));
        GuidebookClientApi.registerRecipeDrawer(RecipeType.BLASTING, new Cooking<>("decayguides.screen.recipe.blasting"));
        GuidebookClientApi.registerRecipeDrawer(RecipeType.SMOKING, new Cooking<>("decayguides.screen.recipe.smoking"));
        GuidebookClientApi.registerRecipeDrawer(RecipeType.CAMPFIRE_COOKING, new Cooking<>("decayguides.screen.recipe.campfire"));
        GuidebookClientApi.registerRecipeDrawer(RecipeType.STONECUTTING, new Stonecutting());
        GuidebookClientApi.registerRecipeDrawer(RecipeType.SMITHING, new Smithing());
    }

    /** Cycles an ingredient through its matching stacks, one per second, so tag-based slots animate. */
    public static ItemStack cycle(Ingredient ingredient) {
        ItemStack[] items = ingredient.getItems();
        // An ingredient with no matching stacks yields EMPTY here, which also keeps the modulo
        // below from dividing by zero.
        if (items.length == 0) {
            return ItemStack.EMPTY;
        }
        // Whole seconds since the epoch, modulo the stack count, pick the entry; e.g. 10_500 ms
        // with 3 stacks gives 10 % 3 = 1, the second stack. Since no state is kept, every slot
        // showing the same ingredient switches in step.
        int i = (int) ((System.currentTimeMillis() / 1000L) % items.length);
        return items[i];
    }

    /** A theme-styled 18px slot cell with its item (and decorations), top-left corner at (x, y). */
    public static void slot(GuiGraphics g, ElementContext ctx, int x, int y, ItemStack stack, boolean hover) {
        // The border uses the accent colour while hovered and the normal box border otherwise.
        int border = hover ? ctx.look().accent() : ctx.look().boxBorder();
        // Theme colours are plain RGB, so OR-ing in 0xFF000000 makes them opaque; the 18px outer
        // fill followed by a 16px inner fill inset by 1px leaves a 1px border.
        g.fill(x, y, x + SLOT, y + SLOT, 0xFF000000 | border);
        // Dark themes get a fixed dark background; light themes darken the box colour by blending
        // 8% toward black.
        g.fill(x + 1, y + 1, x + SLOT - 1, y + SLOT - 1, 0xFF000000 | (ctx.look().dark()
                ? 0x0F1419 : BookStyle.blend(ctx.look().box(), 0x000000, 0.08f)));
        if (!stack.isEmpty()) {
            // The 16px item sits inside the 1px border, and decorations such as the stack count
            // are drawn at the same offset.
            g.renderItem(stack, x + 1, y + 1);
            g.renderItemDecorations(ctx.font(), stack, x + 1, y + 1);
        }
    }

    /** A themed arrow (horizontal bar + rightward head) drawn within the 18px row starting at (x, y). */
    public static void arrow(GuiGraphics g, ElementContext ctx, int x, int y) {
        // Draws a 3px-high shaft from x to x+12 around the row's middle, then a head that narrows
        // from 9px to 5px to 1px tall, ending at x+15. Callers leave a 24px gap between slots, so
        // the arrow drawn at +4 fits inside it.
        int c = 0xFF000000 | ctx.look().faintText();
        g.fill(x, y + 7, x + 12, y + 10, c);
        g.fill(x + 10, y + 4, x + 12, y + 13, c);
        g.fill(x + 12, y + 6, x + 14, y + 11, c);
        g.fill(x + 14, y + 8, x + 15, y + 9, c);
    }

    /**
     * The right and bottom edges are exclusive, so adjacent 18px cells never both claim a pixel;
     * e.g. mx = x+18 falls in the next cell, not this one.
     */
    public static boolean in(int mx, int my, int x, int y, int w, int h) {
        return mx >= x && mx < x + w && my >= y && my < y + h;
    }

    /** The recipe's output, resolved against the current registry (needs a client level). */
    public static ItemStack result(RecipeHolder<?> holder) {
        Minecraft mc = Minecraft.getInstance();
        // Without a client level there is no registry access to resolve the output, so the slot
        // shows as empty.
        return mc.level == null
                ? ItemStack.EMPTY
                : holder.value().getResultItem(mc.level.registryAccess());
    }

    // ---------------------------------------------------------------------------------------------------------------
    // Crafting
    // ---------------------------------------------------------------------------------------------------------------

    /**
     * The 3x3 grid for any {@link CraftingRecipe}. Shaped recipes are placed at their own
     * width/height (so a 1x2 recipe doesn't render as if it filled the whole 3x3); other
     * recipes fall back to a plain 3x3 pack.
     */
    public static final class Crafting implements RecipeDrawer<CraftingRecipe> {

        @Override
        public int width(RecipeHolder<CraftingRecipe> recipe) {
            // 54px for the grid, a 24px gap for the arrow and 18px for the output slot, 96px in
            // total.
            return 3 * SLOT + 24 + SLOT;
        }

        @Override
        public int height(RecipeHolder<CraftingRecipe> recipe) {
            // Always three rows high, even for shaped recipes smaller than 3x3.
            return 3 * SLOT;
        }

        @Override
        public Component title(RecipeHolder<CraftingRecipe> recipe) {
            return Component.translatable("decayguides.screen.recipe.crafting");
        }

        /**
         * Maps a grid cell to an ingredient index in row-major order. Shaped recipes use their own
         * width as the row stride and leave cells outside their width/height empty; e.g. in a 2x2
         * recipe, cell (1,1) is index 1*2+1 = 3 and cell (2,0) is empty. Other recipes use stride
         * 3, so four shapeless ingredients fill the top row and then (0,1).
         */
        private ItemStack at(RecipeHolder<CraftingRecipe> recipe, int col, int row) {
            CraftingRecipe r = recipe.value();
            var ings = r.getIngredients();
            int w = 3;
            if (r instanceof ShapedRecipe shaped) {
                w = shaped.getWidth();
                if (col >= w || row >= shaped.getHeight()) {
                    return ItemStack.EMPTY;
                }
            }
            int i = row * w + col;
            // An index past the ingredient list, such as a shapeless recipe with fewer than nine
            // ingredients, gives an empty cell.
            return i < ings.size() ? RecipeDrawers.cycle(ings.get(i)) : ItemStack.EMPTY;
        }

        @Override
        public void draw(GuiGraphics g, RecipeHolder<CraftingRecipe> recipe, int x, int y, int mouseX, int mouseY, float partialTick, ElementContext ctx) {
            // All nine cells are drawn even when empty, so the grid outline always appears
            // complete.
            for (int row = 0; row < 3; row++) {
                for (int col = 0; col < 3; col++) {
                    int sx = x + col * SLOT;
                    int sy = y + row * SLOT;
                    RecipeDrawers.slot(g, ctx, sx, sy, at(recipe, col, row),
                            RecipeDrawers.in(mouseX, mouseY, sx, sy, SLOT, SLOT));
                }
            }
            // The arrow and output sit on the middle row; the output lands at x+78, right after
            // the 24px arrow gap.
            RecipeDrawers.arrow(g, ctx, x + 3 * SLOT + 4, y + SLOT);
            int ox = x + 3 * SLOT + 24;
            int oy = y + SLOT;
            RecipeDrawers.slot(g, ctx, ox, oy, RecipeDrawers.result(recipe),
                    RecipeDrawers.in(mouseX, mouseY, ox, oy, SLOT, SLOT));
        }

        @Override
        @Nullable
        public ItemStack stackAt(RecipeHolder<CraftingRecipe> recipe, int x, int y, int mouseX, int mouseY) {
            // Uses the same cell offsets as draw(). An empty grid cell returns null, so nothing
            // counts as hovered there.
            for (int row = 0; row < 3; row++) {
                for (int col = 0; col < 3; col++) {
                    if (RecipeDrawers.in(mouseX, mouseY, x + col * SLOT, y + row * SLOT, SLOT, SLOT)) {
                        ItemStack s = at(recipe, col, row);
                        return s.isEmpty() ? null : s;
                    }
                }
            }
            if (RecipeDrawers.in(mouseX, mouseY, x + 3 * SLOT + 24, y + SLOT, SLOT, SLOT)) {
                // The output is returned as is, and can be EMPTY without a level; RecipeElement
                // checks isEmpty before using it.
                return RecipeDrawers.result(recipe);
            }
            return null;
        }
    }

    // ---------------------------------------------------------------------------------------------------------------
    // Cooking (smelting, blasting, smoking, campfire) - all AbstractCookingRecipe subtypes
    // ---------------------------------------------------------------------------------------------------------------

    public static final class Cooking<R extends AbstractCookingRecipe> implements RecipeDrawer<R> {

        /**
         * Translation key for the title, which is the only thing that differs between the cooking
         * types.
         */
        private final String titleKey;

        public Cooking(String titleKey) {
            this.titleKey = titleKey;
        }

        @Override
        public int width(RecipeHolder<R> recipe) {
            // Input slot, a 24px arrow gap (SLOT + 6) and the output slot: 60px on a single row.
            return SLOT + SLOT + 6 + SLOT;
        }

        @Override
        public int height(RecipeHolder<R> recipe) {
            return SLOT;
        }

        @Override
        public Component title(RecipeHolder<R> recipe) {
            return Component.translatable(titleKey);
        }

        /**
         * Only the first ingredient is shown; a recipe with no ingredients gives an empty slot.
         */
        private ItemStack input(RecipeHolder<R> recipe) {
            var ings = recipe.value().getIngredients();
            return ings.isEmpty() ? ItemStack.EMPTY : RecipeDrawers.cycle(ings.get(0));
        }

        @Override
        public void draw(GuiGraphics g, RecipeHolder<R> recipe, int x, int y, int mouseX, int mouseY, float partialTick, ElementContext ctx) {
            RecipeDrawers.slot(g, ctx, x, y, input(recipe), RecipeDrawers.in(mouseX, mouseY, x, y, SLOT, SLOT));
            // The arrow starts 4px after the input slot, and the output begins at x+42.
            RecipeDrawers.arrow(g, ctx, x + SLOT + 4, y);
            int ox = x + SLOT + SLOT + 6;
            RecipeDrawers.slot(g, ctx, ox, y, RecipeDrawers.result(recipe),
                    RecipeDrawers.in(mouseX, mouseY, ox, y, SLOT, SLOT));
        }

        @Override
        @Nullable
        public ItemStack stackAt(RecipeHolder<R> recipe, int x, int y, int mouseX, int mouseY) {
            // The input is returned even when EMPTY; RecipeElement skips empty stacks for tooltips
            // and clicks.
            if (RecipeDrawers.in(mouseX, mouseY, x, y, SLOT, SLOT)) {
                return input(recipe);
            }
            if (RecipeDrawers.in(mouseX, mouseY, x + SLOT + SLOT + 6, y, SLOT, SLOT)) {
                return RecipeDrawers.result(recipe);
            }
            return null;
        }

        @Override
        @Nullable
        public List<Component> tooltip(RecipeHolder<R> recipe, int x, int y, int mouseX, int mouseY) {
            // The hover zone covers the arrow gap, 16px wide starting at x+22. Cooking time is in
            // ticks, so dividing by 20 gives seconds; e.g. 200 ticks with 0.1 experience shows
            // "10.0 s, 0.1 XP". String.format uses the default locale, so the decimal separator
            // can differ.
            if (RecipeDrawers.in(mouseX, mouseY, x + SLOT + 4, y, SLOT - 2, SLOT)) {
                return List.of(Component.literal(String.format("%.1f s, %.1f XP",
                        recipe.value().getCookingTime() / 20.0, recipe.value().getExperience())));
            }
            return null;
        }
    }

    // ---------------------------------------------------------------------------------------------------------------
    // Stonecutting
    // ---------------------------------------------------------------------------------------------------------------

    public static final class Stonecutting implements RecipeDrawer<StonecutterRecipe> {

        @Override
        public int width(RecipeHolder<StonecutterRecipe> recipe) {
            // Same single-row, 60px layout as Cooking, so the offsets in draw() and stackAt()
            // match that class.
            return SLOT + SLOT + 6 + SLOT;
        }

        @Override
        public int height(RecipeHolder<StonecutterRecipe> recipe) {
            return SLOT;
        }

        @Override
        public Component title(RecipeHolder<StonecutterRecipe> recipe) {
            return Component.translatable("decayguides.screen.recipe.stonecutting");
        }

        /**
         * A stonecutting recipe is drawn from its first ingredient only; an empty ingredient list
         * leaves the slot empty.
         */
        private ItemStack input(RecipeHolder<StonecutterRecipe> recipe) {
            var ings = recipe.value().getIngredients();
            return ings.isEmpty() ? ItemStack.EMPTY : RecipeDrawers.cycle(ings.get(0));
        }

        @Override
        public void draw(GuiGraphics g, RecipeHolder<StonecutterRecipe> recipe, int x, int y, int mouseX, int mouseY, float partialTick, ElementContext ctx) {
            RecipeDrawers.slot(g, ctx, x, y, input(recipe), RecipeDrawers.in(mouseX, mouseY, x, y, SLOT, SLOT));
            RecipeDrawers.arrow(g, ctx, x + SLOT + 4, y);
            int ox = x + SLOT + SLOT + 6;
            RecipeDrawers.slot(g, ctx, ox, y, RecipeDrawers.result(recipe),
                    RecipeDrawers.in(mouseX, mouseY, ox, y, SLOT, SLOT));
        }

        @Override
        @Nullable
        public ItemStack stackAt(RecipeHolder<StonecutterRecipe> recipe, int x, int y, int mouseX, int mouseY) {
            // Hit zones mirror draw(): the input cell at the origin and the output 42px to the
            // right.
            if (RecipeDrawers.in(mouseX, mouseY, x, y, SLOT, SLOT)) {
                return input(recipe);
            }
            if (RecipeDrawers.in(mouseX, mouseY, x + SLOT + SLOT + 6, y, SLOT, SLOT)) {
                return RecipeDrawers.result(recipe);
            }
            return null;
        }
    }

    // ---------------------------------------------------------------------------------------------------------------
    // Smithing transform (template + base + addition -> result)
    // ---------------------------------------------------------------------------------------------------------------

    public static final class Smithing implements RecipeDrawer<SmithingRecipe> {

        @Override
        public int width(RecipeHolder<SmithingRecipe> recipe) {
            // Three input slots (54px), a 24px arrow gap and the output slot, 96px wide on a
            // single row.
            return 3 * SLOT + 24 + SLOT;
        }

        @Override
        public int height(RecipeHolder<SmithingRecipe> recipe) {
            return SLOT;
        }

        @Override
        public Component title(RecipeHolder<SmithingRecipe> recipe) {
            return Component.translatable("decayguides.screen.recipe.smithing");
        }

        /**
         * Only transform recipes expose their three parts. Any other SmithingRecipe gets three
         * empty input slots and only its output.
         */
        private ItemStack input(RecipeHolder<SmithingRecipe> recipe, int i) {
            if (recipe.value() instanceof SmithingTransformRecipe transform) {
                // The cast to the mixin accessor interface works because the mixin applies that
                // interface to the recipe class at runtime.
                SmithingTransformRecipeAccessor accessor = SmithingTransformRecipeAccessor.class.cast(transform);
                // Slot 0 is the template, 1 the base, 2 the addition; read straight from the recipe's fields.
                Ingredient ing = i == 0 ? accessor.decayguides$template()
                        : i == 1 ? accessor.decayguides$base()
                        : accessor.decayguides$addition();
                // A tag-based template or material rotates through its matching items once a
                // second, like the other slots.
                return RecipeDrawers.cycle(ing);
            }
            return ItemStack.EMPTY;
        }

        @Override
        public void draw(GuiGraphics g, RecipeHolder<SmithingRecipe> recipe, int x, int y, int mouseX, int mouseY, float partialTick, ElementContext ctx) {
            for (int i = 0; i < 3; i++) {
                RecipeDrawers.slot(g, ctx, x + i * SLOT, y, input(recipe, i),
                        RecipeDrawers.in(mouseX, mouseY, x + i * SLOT, y, SLOT, SLOT));
            }
            RecipeDrawers.arrow(g, ctx, x + 3 * SLOT + 4, y);
            // 3 * SLOT + SLOT + 6 equals 3 * SLOT + 24, so the output lines up with the Crafting
            // layout at x+78.
            int ox = x + 3 * SLOT + SLOT + 6;
            RecipeDrawers.slot(g, ctx, ox, y, RecipeDrawers.result(recipe),
                    RecipeDrawers.in(mouseX, mouseY, ox, y, SLOT, SLOT));
        }

        @Override
        @Nullable
        public ItemStack stackAt(RecipeHolder<SmithingRecipe> recipe, int x, int y, int mouseX, int mouseY) {
            // Checks the three input cells in order; an empty input returns null rather than an
            // empty stack.
            for (int i = 0; i < 3; i++) {
                if (RecipeDrawers.in(mouseX, mouseY, x + i * SLOT, y, SLOT, SLOT)) {
                    ItemStack s = input(recipe, i);
                    return s.isEmpty() ? null : s;
                }
            }
            if (RecipeDrawers.in(mouseX, mouseY, x + 3 * SLOT + SLOT + 6, y, SLOT, SLOT)) {
                return RecipeDrawers.result(recipe);
            }
            return null;
        }
    }

    /**
     * Looks up the registered drawer for a recipe's type, or null when none is registered.
     */
    @Nullable
    @SuppressWarnings({"unchecked", "rawtypes"})
    public static RecipeDrawer<Recipe<?>> drawerFor(RecipeHolder<?> holder) {
        // The raw type lets the type-specific drawer be returned as a drawer of Recipe<?>. This is
        // only sound while each returned drawer is given holders of the recipe type it was looked
        // up for, as RecipeElement does.
        RecipeType type = holder.value().getType();
        return GuidebookClientApi.drawer(type);
    }
}
