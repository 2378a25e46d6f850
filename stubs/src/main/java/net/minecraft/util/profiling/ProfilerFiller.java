// Stand-in for the Minecraft 1.20.1 host API (net.minecraft.util.profiling.ProfilerFiller): passed to reload listeners; the host does not profile.
package net.minecraft.util.profiling;

/**
 * Declares no methods here, unlike the game's profiler interface.
 */
public interface ProfilerFiller {
}
