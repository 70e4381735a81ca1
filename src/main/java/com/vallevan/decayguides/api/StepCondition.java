package com.vallevan.decayguides.api;

import java.util.Map;

import net.minecraft.world.entity.player.Player;

/**
 * Decides whether a step's condition holds for a player.
 */
@FunctionalInterface
public interface StepCondition {
    public boolean test(Player player);

    /** Creates a condition from the arguments it was given. */
    @FunctionalInterface
    public interface Factory {
        /**
         * Arguments arrive as plain strings; the factory does any parsing and checking of them.
         */
        public StepCondition create(Map<String, String> args);
    }
}
