/*
 * Turns a parsed inline paragraph into one styled chat component by walking its spans in order.
 * Text spans get bold, italic, code and link styling from the page look. Tag spans are expanded by
 * tag name into an item name, a provider's live value or a bound key, and any lookup that fails
 * becomes a message in the look's bad color. hasLiveValue lets a caller know whether any span
 * reads a value provider when the paragraph is rendered.
 */
package com.vallevan.decayguides.client.element;

import com.vallevan.decayguides.api.GuidebookApi;
import com.vallevan.decayguides.api.ValueProvider;
import com.vallevan.decayguides.api.client.ElementContext;
import com.vallevan.decayguides.book.markdown.Inline;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.network.chat.Style;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;

/**
 * Renders an {@link Inline} paragraph to a {@link MutableComponent}.
 */
public final class TextBuilder {
	private TextBuilder() {}

	/**
	 * True as soon as any top-level span is a "value" tag; only the span list itself is scanned.
	 */
	public static boolean hasLiveValue(Inline inline) {
		for (Inline.Span s : inline.spans()) {
			if (s instanceof Inline.Span.InlineTag t && t.name().equals("value")) return true;
		}
		return false;
	}

	public static MutableComponent component(Inline inline, ElementContext ctx, int color) {
		MutableComponent out = Component.empty();
		for (Inline.Span s : inline.spans()) {
			if (s instanceof Inline.Span.Text t) {
				Style style = Style.EMPTY.withColor(color).withBold(t.bold()).withItalic(t.italic());
				// Style changes are applied in order, so a link color replaces a code color on a
				// span that is both.
				if (t.code()) style = style.withColor(ctx.look().accent());
				if (t.link() != null)
					style = style.withColor(ctx.look().link()).withUnderlined(true).withInsertion(t.link());
				out.append(Component.literal(t.text()).withStyle(style));
			} else if (s instanceof Inline.Span.InlineTag tag) {
				out.append(inlineTag(tag, ctx, color));
			}
		}
		return out;
	}

	private static Component inlineTag(Inline.Span.InlineTag tag, ElementContext ctx, int color) {
		switch (tag.name()) {
			case "item" -> {
				ResourceLocation id =
						ResourceLocation.tryParse(tag.attrs().getOrDefault("id", ""));
				// An id that fails to parse or is not in the item registry falls through to the
				// same missing-item message.
				Item item = id == null ? null : BuiltInRegistries.ITEM.getOptional(id).orElse(null);
				if (item == null)
					return bad(Component.translatable(
							"decayguides.screen.missing_item", tag.attrs().getOrDefault("id", "?")),
							ctx);
				String count = tag.attrs().get("count");
				MutableComponent name = item.getDescription().copy();
				// An absent, blank or "1" count shows only the item name; a count of "3" gives "3
				// x " followed by the name.
				if (count != null && !count.isBlank() && !count.equals("1"))
					name = Component.literal(count + " x ").append(name);
				return name.withStyle(Style.EMPTY
						.withColor(ctx.look().link())
						.withUnderlined(true)
						.withInsertion("item:" + id));
			}
			case "value" -> {
				ResourceLocation id =
						ResourceLocation.tryParse(tag.attrs().getOrDefault("id", ""));
				ValueProvider p = id == null ? null : GuidebookApi.value(id);
				if (p == null)
					return bad(Component.translatable(
							"decayguides.screen.missing_value", tag.attrs().getOrDefault("id", "?")),
							ctx);
				// A throwing provider shows "?" instead of failing the render.
				Component v;
				try {
					v = p.get();
				} catch (RuntimeException e) {
					v = Component.literal("?");
				}
				// The provider's component is copied before styling so the styling is not applied
				// to the object the provider returned.
				return v.copy()
						.withStyle(Style.EMPTY.withColor(ctx.look().accent()).withBold(true));
			}
			case "key" -> {
				String name = tag.attrs().getOrDefault("name", "");
				// Matched against each key mapping's name; the first match shows the currently
				// bound key in brackets.
				for (KeyMapping k : Minecraft.getInstance().options.keyMappings) {
					if (k.getName().equals(name))
						return Component.literal("[")
								.append(k.getTranslatedKeyMessage())
								.append("]")
								.withStyle(Style.EMPTY.withColor(color).withBold(true));
				}
				// No mapping with that name: the raw name is shown in brackets with the same bold
				// style.
				return Component.literal("[" + name + "]")
						.withStyle(Style.EMPTY.withColor(color).withBold(true));
			}
			default -> {
				return bad(Component.translatable("decayguides.screen.unknown_tag", tag.name()),
						ctx);
			}
		}
	}

	/**
	 * Copies first so the error color is applied to a new component, not to the one passed in.
	 */
	private static Component bad(Component c, ElementContext ctx) {
		return c.copy().withStyle(Style.EMPTY.withColor(ctx.look().bad()));
	}
}
