// Stand-in for the game's com.mojang.brigadier.Message: only what the mod and the stand-in game call.
package com.mojang.brigadier;

/** A message text, as carried by command errors and suggestion tooltips. */
public interface Message {
    String getString();
}
