/*
 * Declares the mod's deferred registers and their entries: the single guidebook item, the BOOK
 * data component holding a stack's book id, the gifted-books player attachment and the guidebook
 * recipe serializer. register must be called with the mod event bus during startup so each
 * register attaches itself. The holders resolve only after registration has run, which is why
 * other code calls get() on them when used rather than at class load.
 */
package com.vallevan.decayguides.registry;

import com.vallevan.decayguides.gift.GiftedBooks;
import com.vallevan.decayguides.item.GuidebookItem;
import com.vallevan.decayguides.item.GuidebookRecipe;

import java.util.function.Supplier;

import net.minecraft.core.component.DataComponentType;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.crafting.RecipeSerializer;
import net.minecraft.world.item.crafting.SimpleCraftingRecipeSerializer;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.attachment.AttachmentType;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredItem;
import net.neoforged.neoforge.registries.DeferredRegister;
import net.neoforged.neoforge.registries.NeoForgeRegistries;

public final class DgRegistry {

    private DgRegistry() {}

    public static final DeferredRegister.Items ITEMS = DeferredRegister.createItems("decayguides");

    public static final DeferredRegister.DataComponents COMPONENTS = DeferredRegister.createDataComponents(Registries.DATA_COMPONENT_TYPE, "decayguides");

    public static final DeferredRegister<AttachmentType<?>> ATTACHMENTS = DeferredRegister.create(NeoForgeRegistries.ATTACHMENT_TYPES, "decayguides");

    public static final DeferredRegister<RecipeSerializer<?>> SERIALIZERS = DeferredRegister.create(Registries.RECIPE_SERIALIZER, "decayguides");

    /**
     * stacksTo(1) keeps each guidebook in its own stack.
     */
    public static final DeferredItem<GuidebookItem> GUIDEBOOK = ITEMS.registerItem("guidebook", GuidebookItem::new, new Item.Properties().stacksTo(1));

    /**
     * persistent saves the id with the item, and networkSynchronized sends it to clients so their
     * names and tooltips can resolve the book.
     */
    public static final DeferredHolder<DataComponentType<?>, DataComponentType<ResourceLocation>> BOOK = COMPONENTS.registerComponentType("book", b -> b.persistent(ResourceLocation.CODEC).networkSynchronized(ResourceLocation.STREAM_CODEC));

    /**
     * Each player starts with an empty GiftedBooks, which is saved through its codec and carried
     * to the respawned player by copyOnDeath.
     */
    public static final Supplier<AttachmentType<GiftedBooks>> GIFTED = ATTACHMENTS.register("gifted", () -> AttachmentType.builder(() -> new GiftedBooks()).serialize(GiftedBooks.CODEC).copyOnDeath().build());

    /**
     * The simple crafting serializer builds the recipe from its crafting category alone, matching
     * GuidebookRecipe's only constructor argument.
     */
    public static final Supplier<RecipeSerializer<GuidebookRecipe>> GUIDEBOOK_RECIPE = SERIALIZERS.register("guidebook", () -> new SimpleCraftingRecipeSerializer<>(GuidebookRecipe::new));

    /**
     * All four registers must be attached here, or their entries are never registered and their
     * holders fail to resolve.
     */
    public static void register(IEventBus modBus) {
        ITEMS.register(modBus);
        COMPONENTS.register(modBus);
        ATTACHMENTS.register(modBus);
        SERIALIZERS.register(modBus);

    }

}
