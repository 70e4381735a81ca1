// Stand-in for the game's net.minecraft.world.item.ItemDisplayContext: only what the mod and the stand-in game call.
package net.minecraft.world.item;

public enum ItemDisplayContext {
    NONE,
    GUI,
    GROUND,
    FIXED
}
