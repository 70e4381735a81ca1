// Stand-in for the game's com.mojang.brigadier.exceptions.CommandExceptionType: only what the mod and the stand-in game call.
package com.mojang.brigadier.exceptions;

/** Marks the kind of a {@link CommandSyntaxException}. */
public interface CommandExceptionType {
}
