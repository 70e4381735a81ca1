// Stand-in for the game's net.minecraft.util.profiling.ProfilerFiller: only what the mod and the stand-in game call.
package net.minecraft.util.profiling;

/** Receives timing sections; the mod only passes it along (see InactiveProfiler.INSTANCE). */
public interface ProfilerFiller {
}
