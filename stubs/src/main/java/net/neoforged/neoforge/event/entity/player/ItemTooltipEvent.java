// Stand-in for NeoForge's net.neoforged.neoforge.event.entity.player.ItemTooltipEvent: only what the mod and the stand-in game call.
package net.neoforged.neoforge.event.entity.player;

import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.neoforged.bus.api.Event;

import org.jetbrains.annotations.Nullable;

/** A stack's tooltip lines, which listeners may add to. */
public class ItemTooltipEvent extends Event {
    private final ItemStack itemStack;
    private final @Nullable Player player;
    private final List<Component> toolTip;
    private final TooltipFlag flags;
    private final Item.TooltipContext context;

    public ItemTooltipEvent(ItemStack itemStack, @Nullable Player player, List<Component> toolTip, TooltipFlag flags,
                            Item.TooltipContext context) {
        this.itemStack = itemStack;
        this.player = player;
        this.toolTip = toolTip;
        this.flags = flags;
        this.context = context;
    }

    public ItemStack getItemStack() { return itemStack; }

    /**
     * Here the event extends Event and this is a plain getter; in NeoForge the event is a
     * PlayerEvent and getEntity comes from that.
     */
    public @Nullable Player getEntity() { return player; }

    public List<Component> getToolTip() { return toolTip; }

    public TooltipFlag getFlags() { return flags; }

    public Item.TooltipContext getContext() { return context; }
}
