// Stand-in for the game's net.minecraft.world.entity.player.Player: only what the mod and the stand-in game call.
package net.minecraft.world.entity.player;

import com.mojang.authlib.GameProfile;

import net.minecraft.network.chat.Component;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

import org.jetbrains.annotations.Nullable;

/** A player: account, inventory, and the messages it is sent. */
public abstract class Player extends LivingEntity {
    private final GameProfile gameProfile;
    private Inventory inventory = new Inventory(this);

    protected Player(Level level, GameProfile gameProfile) {
        super(castType(), level);
        this.gameProfile = gameProfile;
    }

    @SuppressWarnings("unchecked")
    private static EntityType<? extends LivingEntity> castType() {
        return (EntityType<? extends LivingEntity>) (EntityType<?>) EntityType.PLAYER;
    }

    public GameProfile getGameProfile() { return gameProfile; }

    public String getScoreboardName() { return gameProfile.getName(); }

    @Override
    public Component getName() { return Component.literal(gameProfile.getName()); }

    public Inventory getInventory() { return inventory; }

    public ItemStack getMainHandItem() { return inventory.getSelected(); }

    public ItemStack getItemInHand(InteractionHand hand) {
        return hand == InteractionHand.MAIN_HAND ? inventory.getSelected() : inventory.offhand.get(0);
    }

    public void setItemInHand(InteractionHand hand, ItemStack stack) {
        if (hand == InteractionHand.MAIN_HAND) inventory.items.set(inventory.selected, stack);
        else inventory.offhand.set(0, stack);
    }

    /** Throws the stack out at the player's feet as an item entity in the level. */
    public @Nullable ItemEntity drop(ItemStack stack, boolean includeThrowerName) {
        if (stack.isEmpty()) return null;
        ItemEntity e = new ItemEntity(level(), getX(), getEyePosition().y - 0.3, getZ(), stack);
        level().addFreshEntity(e);
        return e;
    }

    /** A chat line, or (overlay) the line above the hotbar. */
    public void displayClientMessage(Component message, boolean overlay) {}

    public void sendSystemMessage(Component message) {}

    /** Copies what a respawned player keeps from the one that died. */
    public void restoreFrom(Player old) {
        this.inventory = new Inventory(this);
        copyOnDeathFrom(old);
    }
}
