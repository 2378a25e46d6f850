// Stand-in for the Forge 47 host API (net.minecraftforge.fml.event.lifecycle.ParallelDispatchEvent): lifecycle events with deferred main-thread work.
package net.minecraftforge.fml.event.lifecycle;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CompletableFuture;

import net.minecraftforge.eventbus.api.Event;

public class ParallelDispatchEvent extends Event {
    private static final List<Runnable> QUEUE = new ArrayList<>();
    private static final List<CompletableFuture<Void>> FUTURES = new ArrayList<>();

    public CompletableFuture<Void> enqueueWork(Runnable work) {
        CompletableFuture<Void> future = new CompletableFuture<>();
        QUEUE.add(work);
        FUTURES.add(future);
        return future;
    }

    /** Host hook: runs the queued work in order, as Forge does on the main thread after dispatch. */
    public static void runEnqueued() {
        while (!QUEUE.isEmpty()) {
            Runnable work = QUEUE.remove(0);
            CompletableFuture<Void> future = FUTURES.remove(0);
            try {
                work.run();
                future.complete(null);
            } catch (RuntimeException e) {
                future.completeExceptionally(e);
                throw e;
            }
        }
    }
}
