// Stand-in for the game's net.minecraft.world.entity.EntityType: only what the mod and the stand-in game call.
package net.minecraft.world.entity;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.level.Level;

import org.jetbrains.annotations.Nullable;

/** A kind of entity: how to make one, and its size. A small vanilla set. */
public class EntityType<T extends Entity> {
    public static final EntityType<PathfinderMob> PIG = register("pig", PathfinderMob::new, 0.9f, 0.9f);
    public static final EntityType<PathfinderMob> COW = register("cow", PathfinderMob::new, 0.9f, 1.4f);
    public static final EntityType<PathfinderMob> VILLAGER = register("villager", PathfinderMob::new, 0.6f, 1.95f);
    public static final EntityType<ItemEntity> ITEM = register("item", ItemEntity::new, 0.25f, 0.25f);
    public static final EntityType<Entity> PLAYER = register("player", null, 0.6f, 1.8f);

    private final @Nullable Factory<T> factory;
    private final float width;
    private final float height;

    public EntityType(@Nullable Factory<T> factory, float width, float height) {
        this.factory = factory;
        this.width = width;
        this.height = height;
    }

    private static <T extends Entity> EntityType<T> register(String name, @Nullable Factory<T> factory, float w, float h) {
        return Registry.register(BuiltInRegistries.ENTITY_TYPE, name, new EntityType<>(factory, w, h));
    }

    /** A new entity of this type in the level, or null for a type that can't be made this way. */
    public @Nullable T create(Level level) {
        return factory == null ? null : factory.create(this, level);
    }

    public float getWidth() { return width; }

    public float getHeight() { return height; }

    public String getDescriptionId() { return BuiltInRegistries.ENTITY_TYPE.getKey(this).toLanguageKey("entity"); }

    public Component getDescription() { return Component.translatable(getDescriptionId()); }

    @FunctionalInterface
    public interface Factory<T extends Entity> {
        T create(EntityType<T> type, Level level);
    }
}
