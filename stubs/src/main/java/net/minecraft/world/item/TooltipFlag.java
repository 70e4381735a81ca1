// Stand-in for the game's net.minecraft.world.item.TooltipFlag: only what the mod and the stand-in game call.
package net.minecraft.world.item;

public interface TooltipFlag {
    TooltipFlag NORMAL = Default.NORMAL;

    boolean isAdvanced();

    enum Default implements TooltipFlag {
        NORMAL,
        ADVANCED;

        @Override
        public boolean isAdvanced() { return this == ADVANCED; }
    }
}
