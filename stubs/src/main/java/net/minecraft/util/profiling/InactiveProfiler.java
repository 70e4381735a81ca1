// Stand-in for the game's net.minecraft.util.profiling.InactiveProfiler: only what the mod and the stand-in game call.
package net.minecraft.util.profiling;

/** The profiler that records nothing, handed to reload listeners by the stand-in game. */
public class InactiveProfiler implements ProfilerFiller {
    public static final InactiveProfiler INSTANCE = new InactiveProfiler();

    private InactiveProfiler() {
    }
}
