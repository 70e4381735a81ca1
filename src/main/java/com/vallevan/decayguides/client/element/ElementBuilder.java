/*
 * Converts a parsed markdown node list into page elements, walking build into one and, for tags,
 * into tag and its helpers step, structure, need and recipe. Headings, paragraphs, lists and
 * callouts map directly to elements. Tags become item rows, 3D views, structure views, buttons,
 * images or recipe cards, and one turns any runtime failure inside a tag into a single error line.
 * A State instance passed through every call lets step numbers continue across nodes and collects
 * need rows in one list. Unknown tag names are resolved last through the client API's factory
 * registry.
 */
package com.vallevan.decayguides.client.element;

import com.vallevan.decayguides.api.GuidebookApi;
import com.vallevan.decayguides.api.client.ElementContext;
import com.vallevan.decayguides.api.client.ElementFactory;
import com.vallevan.decayguides.api.client.GuidebookClientApi;
import com.vallevan.decayguides.api.client.PageElement;
import com.vallevan.decayguides.book.Book;
import com.vallevan.decayguides.book.Books;
import com.vallevan.decayguides.book.markdown.Inline;
import com.vallevan.decayguides.book.markdown.MarkdownParser;
import com.vallevan.decayguides.book.markdown.Node;
import com.vallevan.decayguides.client.render.Images;
import com.vallevan.decayguides.client.screen.BookStyle;
import com.vallevan.decayguides.structure.LayoutParser;
import com.vallevan.decayguides.structure.Structure;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.RecipeHolder;
import net.minecraft.world.item.crafting.RecipeManager;
import net.minecraft.world.level.block.state.BlockState;

import org.jetbrains.annotations.Nullable;

/**
 * Turns parsed markdown nodes into page elements. Unknown tags are looked up among the
 * factories registered through the client API and otherwise become an error line.
 */
public final class ElementBuilder {
    /** State threaded through one book's elements. */
    public static final class State {
        /** Item rows registered by need tags. */
        public final List<ItemRowElement> needs = new ArrayList<>();
        /**
         * The number the next step gets when it has no n. step sets it to one past the number it
         * used, and show-in-world defaults to nextStep - 1, the most recent step, or 0 before any
         * step.
         */
        int nextStep = 1;
    }

    private ElementBuilder() {}

    /**
     * Concatenates each node's elements in order. The same State is passed on, so numbering and
     * need rows carry across nodes and into nested calls from callouts and tags.
     */
    public static List<PageElement> build(List<Node> nodes, ElementContext ctx, State state,
            int indent) {
        List<PageElement> out = new ArrayList<>();
        for (Node n : nodes) out.addAll(one(n, ctx, state, indent));
        return out;
    }

    /**
     * Dispatches on node kind; a node of any kind not matched below produces no elements.
     */
    private static List<PageElement> one(Node n, ElementContext ctx, State state, int indent) {
        if (n instanceof Node.Heading h) {
            // Level 1 gets scale 1.5, level 2 gets 1.2 and every deeper level stays at 1.
            float scale = h.level() == 1 ? 1.5f : h.level() == 2 ? 1.2f : 1f;
            var p = new ParagraphElement(ctx, h.text(), indent, scale, ctx.look().heading(), null,
                h.level() >= 2,  h.level() == 1 ? 2 : 4) {
                // Every heading, whatever its level, reports keepWithNext as true and a fixed
                // spaceAfter of 3.
                @Override
                public boolean keepWithNext() {
                    return true;
                }
                @Override
                public int spaceAfter() {
                    return 3;
                }
            };
            return List.of(p);
        }
        if (n instanceof Node.Paragraph p) {
            return List.of(ParagraphElement.text(ctx, p.text(), indent));
        }
        if (n instanceof Node.ListBlock l) {
            List<PageElement> out = new ArrayList<>();
            // i only advances for ordered lists, so items read 1., 2., 3. while unordered items
            // all get a bullet. Each item sits 4 units right of the list's indent.
            int i = 1;
            for (Inline item : l.items()) {
                out.add(new ParagraphElement(ctx, item, indent + 4, 1f, ctx.look().text(),
                    l.ordered() ? (i++) + "." : "•", false, 0));
            }
            // An empty list yields no elements at all, not even the trailing spacer.
            if (!out.isEmpty()) out.add(SimpleElements.spacer(2));
            return out;
        }
        if (n instanceof Node.Callout c) {
            // Children are built at indent 0 because each Bar carries the indent itself; indenting
            // both would shift the content twice.
            List<PageElement> inner = build(c.children(), ctx, state, 0);
            List<PageElement> out = new ArrayList<>();
            for (PageElement e : inner)
                out.add(new SimpleElements.Bar(e, ctx.look().accent(),
                    BookStyle.withAlpha(ctx.look().accent(), 28), indent));
            out.add(SimpleElements.spacer(3));
            return out;
        }
        if (n instanceof Node.Tag t) {
            // Covers every RuntimeException raised while building the tag, including a number
            // parse failure in a nested helper such as the structure sizes list.
            try {
                return tag(t, ctx, state, indent);
            } catch (RuntimeException e) {
                // A bad tag yields one error line naming its line; siblings survive.
                return List.of(SimpleElements.error(ctx,
                    Component.literal("<" + t.name() + "> on line " + t.line() + ": " + e.getMessage())));
            }
        }
        return List.of();
    }

    private static List<PageElement> error(ElementContext ctx, Component c) {
        return List.of(SimpleElements.error(ctx, c));
    }

    private static List<PageElement> tag(Node.Tag t, ElementContext ctx, State state, int indent) {
        // Built-in names are matched first, so a factory registered under one of these names is
        // never reached; only the default branch consults the client API.
        switch (t.name()) {
            case "step" -> {
                return step(t, ctx, state, indent, null);
            }
            case "steps" -> {
                // Steps in a group share its structure and size; numbering continues.
                List<PageElement> out = new ArrayList<>();
                // Only direct step children get the group passed in. Other children go through one
                // with the same state and are built as they would be outside the group.
                for (Node child : t.children()) {
                    if (child instanceof Node.Tag st && st.name().equals("step"))
                        out.addAll(step(st, ctx, state, indent, t));
                    else
                        out.addAll(one(child, ctx, state, indent));
                }
                return out;
            }
            case "need" -> {
                return need(t, ctx, state, indent);
            }
            case "done-when" -> {
                List<PageElement> out = new ArrayList<>();
                out.add(SimpleElements.section(ctx, Component.literal("✓ ")
                    .append(Component.translatable("decayguides.screen.done_when")),
                    ctx.look().good()));
                // As with callouts, children are built at indent 0 and each wrapped in a Bar in
                // the good colour at alpha 24, which applies the indent.
                for (PageElement e : build(t.children(), ctx, state, 0))
                    out.add(new SimpleElements.Bar(e, ctx.look().good(),
                        BookStyle.withAlpha(ctx.look().good(), 24), indent));
                out.add(SimpleElements.spacer(3));
                return out;
            }
            case "if-not" -> {
                List<PageElement> out = new ArrayList<>();
                out.add(SimpleElements.section(ctx, Component.literal("! ")
                    .append(Component.translatable("decayguides.screen.if_not")),
                    ctx.look().bad()));
                // Same shape as done-when, using the bad colour at alpha 20.
                for (PageElement e : build(t.children(), ctx, state, 0))
                    out.add(new SimpleElements.Bar(e, ctx.look().bad(),
                        BookStyle.withAlpha(ctx.look().bad(), 20), indent));
                out.add(SimpleElements.spacer(3));
                return out;
            }
            case "structure" -> {
                return structure(t, ctx, state, indent, false);
            }
            case "show-in-world" -> {
                // The structure attribute wins over id. When size is absent, 0 is passed as the
                // size.
                String id = t.attr("structure", t.attr("id", ""));
                int size = t.intAttr("size", 0);
                Structure s = ctx.structure(id, size);
                if (s == null) return error(ctx,
                    Component.translatable("decayguides.screen.missing_structure", id));
                // Without a step attribute this targets the last step numbered so far: after steps
                // 1 and 2, nextStep is 3 and step is 2.
                int step = t.intAttr("step", state.nextStep - 1);
                return List.of(SimpleElements.button(ctx, Component.translatable("decayguides.screen.show_in_world"),
                    () -> ctx.showInWorld(s, step), true));
            }
            case "item" -> {
                ResourceLocation id = ResourceLocation.tryParse(t.attr("id", ""));
                // tryParse gives null for a malformed id, so a malformed id and an unregistered
                // one both end in the missing-item error.
                Item item = id == null ? null : BuiltInRegistries.ITEM.getOptional(id).orElse(null);
                if (item == null) return error(ctx,
                    Component.translatable("decayguides.screen.missing_item", t.attr("id", "?")));
                ItemStack stack = new ItemStack(item);
                // view="3d" returns a 3D view, height 60 and spin on by default, instead of a row;
                // count and have are not read in that case.
                if (t.attr("view", "").equals("3d"))
                    return List.of(ViewElements.item(ctx, stack, t.intAttr("height", 60), t.boolAttr("spin", true)));
                int count = t.intAttr("count", 1);
                return List.of(new ItemRowElement(ctx, stack, count, t.boolAttr("have", false), indent));
            }
            case "block" -> {
                String spec = t.attr("state", t.attr("id", ""));
                BlockState blockState;
                // Parse failures show the parser's message alone, without the tag-and-line prefix
                // that the catch in one adds for other exceptions.
                try { blockState = LayoutParser.parseState(spec, t.line()); }
                catch (IllegalArgumentException e) { return error(ctx, Component.literal(e.getMessage())); }
                return List.of(ViewElements.block(ctx, blockState, t.intAttr("height", 60),
                    t.boolAttr("spin", true)));
            }
            case "entity" -> {
                ResourceLocation id = ResourceLocation.tryParse(t.attr("id", ""));
                // Same lookup as item: a malformed id and an unregistered entity type both give
                // the missing-entity error.
                EntityType<?> type = id == null ? null : BuiltInRegistries.ENTITY_TYPE.getOptional(id).orElse(null);
                if (type == null) return error(ctx,
                    Component.translatable("decayguides.screen.missing_entity", t.attr("id", "?")));
                return List.of(ViewElements.entity(ctx, type, t.intAttr("height", 70), t.boolAttr("spin", true)));
            }
            case "recipe" -> {
                return recipe(t, ctx);
            }
            case "button" -> {
                // A page attribute becomes a "page:" link unless link is given.
                String page = t.attr("page");
                // Example: page="intro" with no link gives link "page:intro" and label "intro". A
                // link with no page labels the button with the link text unless label is set.
                String link = t.attr("link", page == null ? "" : "page:" + page);
                Component label = ctx.text(t.attr("label", page == null ? link : page));
                return List.of(SimpleElements.button(ctx, label, () -> ctx.follow(link), t.boolAttr("primary", false)));
            }
            case "spacer" -> {
                return List.of(SimpleElements.spacer(t.intAttr("height", 8)));
            }
            case "value" -> {
                // Rendered as a paragraph so the value sits inline after its label.
                String label = t.attr("label");
                // Example: label="Power:" id="x" becomes the markup Power: <value id="x"/>, so the
                // value is handled by the inline parser like any inline tag.
                Inline inline = MarkdownParser.parseInline(
                    (label == null ? "" : label + " ") + "<value id=\"" + t.attr("id", "") + "\"/>");
                return List.of(ParagraphElement.text(ctx, inline, indent));
            }
            case "image" -> {
                // Resolves against this book's id; a missing image becomes an error row.
                var rl = Images.resolve(ctx.book().id(), t.attr("src", ""));
                // A null resolution and a size marked missing both end in the error row before any
                // ImageElement is built.
                if (rl == null || Images.size(rl).missing())
                    return error(ctx, Component.translatable("decayguides.screen.missing_image", t.attr("src", "?")));
                float fps = 2f;
                // A non-numeric fps keeps 2, and ImageElement also replaces zero or negative
                // values with 2.
                try { fps = Float.parseFloat(t.attr("fps", "2")); } catch (NumberFormatException ignored) {}
                return List.of(new ImageElement(ctx, rl, t.attr("caption"), t.intAttr("width", 0),
                    t.intAttr("frames", 1), fps));
            }
            default -> {
                // Tags registered through the client API; unknown names become an error.
                ElementFactory f = GuidebookClientApi.element(t.name());
                if (f != null)
                    return f.create(t, ctx);
                return error(ctx, Component.translatable("decayguides.screen.unknown_tag", t.name()));
            }
        }
    }

    private static List<PageElement> step(Node.Tag t, ElementContext ctx, State state, int indent,
            @Nullable Node.Tag steps) {
        // An explicit n restarts numbering. Steps written as unnumbered, unnumbered, n="5",
        // unnumbered are numbered 1, 2, 5, 6.
        int number = t.has("n") ? t.intAttr("n", state.nextStep) : state.nextStep;
        state.nextStep = number + 1;
        Inline title = MarkdownParser.parseInline(t.attr("title", ""));
        String done = t.attr("done");
        StepHeaderElement header = new StepHeaderElement(ctx, number, title,
            StepConditions.of(done, t.attrs(), ctx));
        List<PageElement> out = new ArrayList<>();
        out.add(header);
        // A structure on the step, or on its steps group, adds a view of the build at this step.
        String structureId = t.attr("structure", steps == null ? null : steps.attr("structure"));
        int size = t.intAttr("size", steps == null ? 0 : steps.intAttr("size", 0));
        if (structureId != null && !t.has("no-view")) {
            // A synthetic structure tag carries the step number so the view shows the build at
            // that step. Because inStep is true, build-up and what-it-takes default to off, and
            // height defaults to 96 instead of the 120 a standalone structure gets.
            Node.Tag view = new Node.Tag("structure", Map.of(
                "id", structureId, "size", String.valueOf(size), "step", String.valueOf(number),
                "height", t.attr("height", "96"), "layers", t.attr("layers", "true"),
                "show-in-world", t.attr("show-in-world", "true")), List.of(), "", t.line());
            out.addAll(structure(view, ctx, state, indent + 14, true));
        }
        // Children are indented 14 past the header, the same as the structure view.
        for (PageElement e : build(t.children(), ctx, state, indent + 14)) out.add(e);
        // With no structure, the show-in-world value names the structure to open. If that
        // structure cannot be found, the button is left out and no error line is shown.
        if (structureId == null && t.has("show-in-world")) {
            Structure s = ctx.structure(t.attr("show-in-world"), size);
            if (s != null)
                out.add(new IndentElement(SimpleElements.button(ctx,
                    Component.translatable("decayguides.screen.show_in_world"), () -> ctx.showInWorld(s, number), true),
                    indent + 14));
        }
        out.add(SimpleElements.spacer(3));
        return out;
    }

    private static List<PageElement> structure(Node.Tag t, ElementContext ctx, State state,
            int indent, boolean inStep) {
        // Here id wins over structure, the reverse of the show-in-world tag.
        String id = t.attr("id", t.attr("structure", ""));
        // Sizes from the attribute, else from the registered provider.
        List<Integer> sizes = new ArrayList<>();
        String sizesAttr = t.attr("sizes");
        // Sizes may be separated by commas, spaces or both, so "3, 5 7" gives [3, 5, 7]. A
        // non-numeric entry throws, and one turns that into an error line.
        if (sizesAttr != null)
            for (String s : sizesAttr.split("[, ]+")) if (!s.isBlank()) sizes.add(Integer.parseInt(s.trim()));
        // The registered provider is asked for sizes only when the id is namespaced and no sizes
        // attribute supplied any.
        if (id.contains(":") && sizes.isEmpty()) {
            var provider = GuidebookApi.structure(ResourceLocation.tryParse(id));
            if (provider != null) sizes.addAll(provider.sizes());
        }
        // Example: sizes [3, 5] with no size attribute gives 3, and size="0" also falls back to 3.
        // With no sizes at all, 0 is passed on as the size.
        int defaultSize = t.intAttr("size", sizes.isEmpty() ? 0 : sizes.get(0));
        if (defaultSize == 0 && !sizes.isEmpty()) defaultSize = sizes.get(0);
        // The default-size structure must exist. The lookup below also substitutes it for any
        // other size that ctx.structure cannot find.
        Structure first = ctx.structure(id, defaultSize);
        if (first == null) return error(ctx, Component.translatable("decayguides.screen.missing_structure", id));
        int step = t.intAttr("step", 0);
        var el = new StructureElement(ctx, id,
            sz -> { Structure s = ctx.structure(id, sz); return s == null ? first : s; },
            sizes, defaultSize,
            t.boolAttr("layers", true), t.boolAttr("build-up", !inStep), t.boolAttr("show-in-world", true),
            step, t.intAttr("height", 120));
        List<PageElement> out = new ArrayList<>();
        out.add(indent > 0 ? new IndentElement(el, indent) : el);
        // The block list comes from the default-size structure only, and blocks whose item form is
        // empty are skipped. These rows are built with have=true and are not added to state.needs.
        if (t.boolAttr("what-it-takes", !inStep)) {
            out.add(SimpleElements.section(ctx, Component.translatable("decayguides.screen.what_it_takes"),
                ctx.look().accent()));
            for (var e : first.blockCounts().entrySet()) {
                ItemStack stack = new ItemStack(e.getKey().asItem());
                if (stack.isEmpty()) continue;
                out.add(new ItemRowElement(ctx, stack, e.getValue(), true, indent));
            }
            out.add(SimpleElements.spacer(3));
        }
        return out;
    }

    /**
     * Attribute entries come first, then body entries. Each valid entry becomes an item row that
     * is also recorded in state.needs.
     */
    private static List<PageElement> need(Node.Tag t, ElementContext ctx, State state, int indent) {
        List<PageElement> out = new ArrayList<>();
        out.add(SimpleElements.section(ctx, Component.translatable("decayguides.screen.need"), ctx.look().accent()));
        // Either attribute form ("id count, id count") or a body list, one line each.
        List<String> entries = new ArrayList<>();
        String items = t.attr("items");
        if (items != null)
            for (String s : items.split(","))
                if (!s.isBlank()) entries.add(s.trim().replace('*', ' '));
        // Only list and paragraph children are read; any other child node is ignored.
        for (Node child : t.children()) {
            if (child instanceof Node.ListBlock l) {
                for (var i : l.items()) entries.add(i.plainText().trim());
            } else if (child instanceof Node.Paragraph p) {
                for (String line : p.text().plainText().split("\n"))
                    if (!line.isBlank()) entries.add(line.trim());
            }
        }
        for (String e : entries) {
            // Only the first two words are used, and anything after the count is ignored.
            String[] parts = e.trim().split("\\s+");
            String idText = parts[0];
            int count = 1;
            if (parts.length > 1) {
                // Lower-casing and then removing every x accepts 9, x9, 9x and X9 as a count of 9.
                String c = parts[1].toLowerCase().replace("x", "");
                try {
                    count = Integer.parseInt(c);
                } catch (NumberFormatException ex) {
                    out.add(SimpleElements.error(ctx, Component.literal(
                        "\"" + e + "\": write the item id then the count, like minecraft:iron_block 9")));
                    continue;
                }
            } else if (idText.matches("\\d+") && parts.length == 1) {
                out.add(SimpleElements.error(ctx, Component.literal(
                    "\"" + e + "\": write the item id then the count, like minecraft:iron_block 9")));
                continue;
            }
            ResourceLocation id = ResourceLocation.tryParse(idText);
            Item item = id == null ? null : BuiltInRegistries.ITEM.getOptional(id).orElse(null);
            if (item == null) {
                out.add(SimpleElements.error(ctx, Component.translatable("decayguides.screen.missing_item", idText)));
                continue;
            }
            ItemRowElement row = new ItemRowElement(ctx, new ItemStack(item), count, true, indent);
            state.needs.add(row);
            out.add(row);
        }
        out.add(SimpleElements.spacer(3));
        return out;
    }

    private static List<PageElement> recipe(Node.Tag t, ElementContext ctx) {
        var mc = Minecraft.getInstance();
        // With no client level there is no recipe manager, so the tag produces no elements.
        if (mc.level == null) return List.of();
        RecipeManager rm = mc.level.getRecipeManager();
        // A book reference shows that book's own recipe.
        if (t.has("book")) {
            var bid = ResourceLocation.tryParse(t.attr("book"));
            Book b = bid == null ? null : Books.get(bid);
            if (b != null && b.definition().recipe() != null)
                return List.of(new RecipeElement(ctx, b));
            return error(ctx, Component.translatable("decayguides.screen.missing_recipe", t.attr("book")));
        } else {
            List<RecipeHolder<?>> holders = new ArrayList<>();
            if (!t.has("id")) {
                // Resolved by result item: up to max recipes that have a drawer.
                if (!t.has("item"))
                    return error(ctx, Component.literal("<recipe> needs id=\"...\", item=\"...\" or book=\"...\""));
                ResourceLocation id = ResourceLocation.tryParse(t.attr("item"));
                Item item = id == null ? null : BuiltInRegistries.ITEM.getOptional(id).orElse(null);
                if (item == null)
                    return error(ctx, Component.translatable("decayguides.screen.missing_item", t.attr("item")));
                // Recipes are taken in the recipe manager's iteration order. The first max
                // (default 3) whose result is the item and that have a drawer are kept, and
                // recipes without a drawer are passed over.
                int max = t.intAttr("max", 3);
                for (RecipeHolder<?> h : rm.getRecipes()) {
                    ItemStack result = h.value().getResultItem(mc.level.registryAccess());
                    if (result.isEmpty() || !result.is(item)) continue;
                    if (RecipeDrawers.drawerFor(h) != null) {
                        holders.add(h);
                        if (holders.size() >= max) break;
                    }
                }
                if (holders.isEmpty())
                    return error(ctx, Component.translatable("decayguides.screen.missing_recipe", t.attr("item")));
            } else {
                // A recipe looked up by explicit id is not checked for a drawer here, so the loop
                // below reports a missing drawer as an error line.
                ResourceLocation id = ResourceLocation.tryParse(t.attr("id"));
                RecipeHolder<?> h = id == null ? null : rm.byKey(id).orElse(null);
                if (h == null)
                    return error(ctx, Component.translatable("decayguides.screen.missing_recipe", t.attr("id")));
                holders.add(h);
            }
            List<PageElement> out = new ArrayList<>();
            for (RecipeHolder<?> h : holders) {
                var drawer = RecipeDrawers.drawerFor(h);
                if (drawer == null) {
                    out.add(SimpleElements.error(ctx, Component.literal(
                        "No drawer for recipe type " + BuiltInRegistries.RECIPE_TYPE.getKey(h.value().getType()))));
                    continue;
                }
                out.add(new RecipeElement(ctx, h, drawer));
            }
            return out;
        }
    }

    /** Another element moved right by an indent, narrower by the same amount. */
    private static final class IndentElement implements PageElement {
        private final PageElement inner;
        private final int indent;

        IndentElement(PageElement inner, int indent) {
            this.inner = inner;
            this.indent = indent;
        }

        /**
         * Layout gives the inner element the width minus the indent, and render moves it right by
         * the indent. Input and tooltip calls pass their coordinates through unchanged.
         */
        @Override public int layout(int width) { return inner.layout(width - indent); }
        @Override public void render(GuiGraphics g, int x, int y, int mouseX, int mouseY, float partialTick) {
            inner.render(g, x + indent, y, mouseX, mouseY, partialTick);
        }
        @Override public int spaceAfter() { return inner.spaceAfter(); }
        @Override public boolean keepWithNext() { return inner.keepWithNext(); }
        @Override public boolean tick() { return inner.tick(); }
        @Override public boolean mouseClicked(double mx, double my, int button) { return inner.mouseClicked(mx, my, button); }
        @Override public boolean mouseReleased(double mx, double my, int button) { return inner.mouseReleased(mx, my, button); }
        @Override public boolean mouseDragged(double mx, double my, int button, double dx, double dy) {
            return inner.mouseDragged(mx, my, button, dx, dy);
        }
        @Override public boolean mouseScrolled(double mx, double my, double dx, double dy) {
            return inner.mouseScrolled(mx, my, dx, dy);
        }
        @Override public @Nullable List<Component> tooltip(int mx, int my) { return inner.tooltip(mx, my); }
        @Override public void close() { inner.close(); }
    }
}
