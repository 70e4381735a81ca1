package com.vallevan.decayguides.client.element;

import com.vallevan.decayguides.api.client.ElementContext;
import com.vallevan.decayguides.api.client.PageElement;
import com.vallevan.decayguides.api.client.RecipeDrawer;
import com.vallevan.decayguides.book.Book;
import com.vallevan.decayguides.book.BookRecipe;
import com.vallevan.decayguides.book.Texts;
import com.vallevan.decayguides.client.compat.jei.JeiAccess;
import com.vallevan.decayguides.item.GuidebookItem;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.tags.TagKey;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.item.crafting.Recipe;
import net.minecraft.world.item.crafting.RecipeHolder;

import org.jetbrains.annotations.Nullable;

/**
 * Draws a recipe: a small title, the recipe-type-specific inputs and arrow on the left, and the
 * result on the right, using {@link RecipeDrawer}s registered per recipe type (vanilla crafting /
 * smelting family / stonecutting / smithing ship in {@link RecipeDrawers}). A guidebook's own
 * recipe (book + ingredient -> guidebook) is drawn directly. When JEI is available it also draws
 * a themed "view in JEI" button that opens the recipe via JEI's own GUI.
 */
public final class RecipeElement implements PageElement {

    /**
     * Height of the title row. The drawer is drawn directly below it.
     */
    private static final int TITLE_H = 11;
    private static final int JEI_W = 64;
    private static final int JEI_H = 12;

    private final ElementContext ctx;
    /**
     * Exactly one of holder (with drawer) or book is set, depending on the constructor. Code
     * below assumes drawer is non-null whenever book is null.
     */
    @Nullable
    private final RecipeHolder<?> holder;
    @Nullable
    private final RecipeDrawer<Recipe<?>> drawer;
    @Nullable
    private final Book book;

    private int x;
    private int y;
    private int w;
    /** Cached drawer dimensions/origin so {@link #stackAt} hit-tests against exactly what was drawn. */
    private int drawX;
    private int drawY;
    private int drawW;
    private int drawH;

    private int jeiX;
    private int jeiY;

    public RecipeElement(ElementContext ctx, RecipeHolder<?> holder, RecipeDrawer<Recipe<?>> drawer) {
        this.ctx = ctx;
        this.holder = holder;
        this.drawer = drawer;
        book = null;
    }

    public RecipeElement(ElementContext ctx, Book book) {
        this.ctx = ctx;
        holder = null;
        drawer = null;
        this.book = book;
    }

    private Component title() {
        if (book != null) {
            return Component.translatable("decayguides.screen.recipe.book");
        }
        return drawer.title(cast(holder));
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private static RecipeHolder<Recipe<?>> cast(RecipeHolder<?> h) {
        // RecipeHolder<?> cannot be cast straight to RecipeHolder<Recipe<?>>, so the cast goes
        // through the raw type.
        return (RecipeHolder<Recipe<?>>) (RecipeHolder) h;
    }

    @Override
    public int layout(int width) {
        w = width;
        if (book != null) {
            // Book layout: book slot at 0, "+" gap, ingredient at 26, arrow at 48, output at 68,
            // ending at 68 + 18 = 86.
            drawW = 86;
            drawH = RecipeDrawers.SLOT;
        } else {
            drawW = drawer.width(cast(holder));
            drawH = drawer.height(cast(holder));
        }
        // Title plus drawer plus 4px bottom padding; for example, crafting is 11 + 54 + 4 = 69.
        return TITLE_H + drawH + 4;
    }

    /** The ingredient combined with a book to make the guidebook, cycling through a tag if it is one. */
    private ItemStack bookIngredient() {
        BookRecipe r = book.definition().recipe();
        // A book without a recipe definition shows an empty ingredient slot. An item id missing
        // from the registry does too.
        if (r == null) {
            return ItemStack.EMPTY;
        }
        if (r.isTag()) {
            return RecipeDrawers.cycle(Ingredient.of(TagKey.create(Registries.ITEM, r.tag())));
        }
        return BuiltInRegistries.ITEM.getOptional(r.item()).map(ItemStack::new).orElse(ItemStack.EMPTY);
    }

    @Override
    public void render(GuiGraphics g, int x, int y, int mouseX, int mouseY, float partialTick) {
        this.x = x;
        this.y = y;

        g.drawString(ctx.font(), title(), x, y + 1, ctx.look().faintText(), false);

        boolean jei = JeiAccess.ready() && (holder != null || book != null);
        if (jei) {
            // The button is right-aligned in the title row. A label wider than 64px gets a
            // negative offset and spills left.
            jeiX = x + w - JEI_W;
            jeiY = y;
            boolean hover = RecipeDrawers.in(mouseX, mouseY, jeiX, jeiY, JEI_W, JEI_H);
            g.fill(jeiX, jeiY, jeiX + JEI_W, jeiY + JEI_H, 0xFF000000 | (hover ? ctx.look().accent() : ctx.look().boxBorder()));
            g.fill(jeiX + 1, jeiY + 1, jeiX + JEI_W - 1, jeiY + JEI_H - 1, 0xFF000000 | ctx.look().box());
            Component label = Component.translatable("decayguides.screen.view_in_jei");
            g.drawString(ctx.font(), label,
                    jeiX + (JEI_W - ctx.font().width(label)) / 2, jeiY + 2,
                    ctx.look().text(), false);
        }

        // Centres the drawer, or left-aligns it when it is wider than the element. For example, w
        // = 120 with drawW = 96 gives an offset of 12.
        drawX = x + Math.max(0, (w - drawW) / 2);
        drawY = y + TITLE_H;
        if (book != null) {
            int s = RecipeDrawers.SLOT;
            RecipeDrawers.slot(g, ctx, drawX, drawY, new ItemStack(Items.BOOK),
                    RecipeDrawers.in(mouseX, mouseY, drawX, drawY, s, s));
            g.drawString(ctx.font(), "+", drawX + s + 1, drawY + 5, ctx.look().faintText(), false);
            RecipeDrawers.slot(g, ctx, drawX + s + 8, drawY, bookIngredient(),
                    RecipeDrawers.in(mouseX, mouseY, drawX + s + 8, drawY, s, s));
            RecipeDrawers.arrow(g, ctx, drawX + 2 * s + 12, drawY);
            int ox = drawX + 2 * s + 32;
            RecipeDrawers.slot(g, ctx, ox, drawY, GuidebookItem.of(book.id()),
                    RecipeDrawers.in(mouseX, mouseY, ox, drawY, s, s));
        } else {
            drawer.draw(g, cast(holder), drawX, drawY, mouseX, mouseY, partialTick, ctx);
        }
    }

    /**
     * The slot item (if any) currently under the mouse, for click-to-view-page and the hover
     * tooltip. Drawer-implementation-specific hit zones live in each drawer's own stackAt() method;
     * the guidebook recipe's slots are tested here. Kept separate from render() so both share one
     * source of truth for "what's under the cursor".
     */
    @Nullable
    private ItemStack stackAt(int mouseX, int mouseY) {
        // These offsets must stay in step with the book branch of render(), or clicks and tooltips
        // will hit the wrong slot.
        if (book != null) {
            int s = RecipeDrawers.SLOT;
            if (RecipeDrawers.in(mouseX, mouseY, drawX, drawY, s, s)) {
                return new ItemStack(Items.BOOK);
            }
            if (RecipeDrawers.in(mouseX, mouseY, drawX + s + 8, drawY, s, s)) {
                return bookIngredient();
            }
            if (RecipeDrawers.in(mouseX, mouseY, drawX + 2 * s + 32, drawY, s, s)) {
                return GuidebookItem.of(book.id());
            }
            return null;
        }
        return drawer.stackAt(cast(holder), drawX, drawY, mouseX, mouseY);
    }

    @Override
    public boolean mouseClicked(double mouseX, double mouseY, int button) {
        if (button != 0) {
            return false;
        }
        // Tests the button rectangle from the last render(); jeiX and jeiY are 0 until then.
        if (JeiAccess.ready() && RecipeDrawers.in((int) mouseX, (int) mouseY, jeiX, jeiY, JEI_W, JEI_H)) {
            if (holder != null) {
                JeiAccess.showRecipe(holder);
            } else {
                // Book recipes open JEI's recipes for the guidebook item rather than a specific
                // holder.
                JeiAccess.showRecipes(GuidebookItem.of(book.id()));
            }
            return true;
        }
        ItemStack s = stackAt((int) mouseX, (int) mouseY);
        if (s != null && !s.isEmpty()) {
            return ctx.openItem(BuiltInRegistries.ITEM.getKey(s.getItem()));
        }
        return false;
    }

    @Override
    @Nullable
    public List<Component> tooltip(int mouseX, int mouseY) {
        // A stack under the cursor takes priority, so a drawer's own tooltip (the cooking arrow's
        // time and XP) only appears away from slots.
        ItemStack s = stackAt(mouseX, mouseY);
        if (s != null && !s.isEmpty()) {
            return new ArrayList<>(Screen.getTooltipFromItem(Minecraft.getInstance(), s));
        }
        // Book recipes have no drawer, so they have no extra tooltip.
        if (holder != null) {
            List<Component> extra = drawer.tooltip(cast(holder), drawX, drawY, mouseX, mouseY);
            if (extra != null) {
                return extra;
            }
        }
        return null;
    }

    @Override
    public int spaceAfter() {
        return 4;
    }

    static Component bookTitle(Book b) {
        return Texts.of(b.definition().title());
    }
}
