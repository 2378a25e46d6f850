// Stand-in for the Minecraft 1.20.1 host API (net.minecraft.server.packs.resources.PreparableReloadListener): a listener run on each resource reload.
package net.minecraft.server.packs.resources;

import java.util.concurrent.CompletableFuture;
import java.util.concurrent.Executor;

import net.minecraft.util.profiling.ProfilerFiller;

public interface PreparableReloadListener {
    /** reload */
    CompletableFuture<Void> m_5540_(PreparationBarrier barrier, ResourceManager manager, ProfilerFiller preparationsProfiler,
            ProfilerFiller reloadProfiler, Executor backgroundExecutor, Executor gameExecutor);

    interface PreparationBarrier {
        /** wait: completes once every listener has finished preparing. */
        <T> CompletableFuture<T> m_6769_(T value);
    }
}
