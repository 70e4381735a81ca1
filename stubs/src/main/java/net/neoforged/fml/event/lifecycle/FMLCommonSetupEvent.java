// Stand-in for NeoForge's net.neoforged.fml.event.lifecycle.FMLCommonSetupEvent: only what the mod and the stand-in game call.
package net.neoforged.fml.event.lifecycle;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CompletableFuture;

import net.neoforged.bus.api.Event;

/** Common setup; work enqueued here runs on the main thread once every mod has had the event. */
public class FMLCommonSetupEvent extends Event {
    private final List<Runnable> queued = new ArrayList<>();

    public CompletableFuture<Void> enqueueWork(Runnable work) {
        CompletableFuture<Void> done = new CompletableFuture<>();
        queued.add(() -> {
            work.run();
            done.complete(null);
        });
        return done;
    }

    /** Runs the queued work in order, as the loader does after the event. */
    public void runQueuedWork() {
        for (Runnable r : queued) r.run();
        queued.clear();
    }
}
