// Stand-in for the Minecraft 1.20.1 host API (net.minecraft.server.packs.resources.ReloadableResourceManager): packs are the classpath's assets (the mod's own resources) then <gamedir>/resourcepacks/<pack>/ folders by name; reload() runs the listeners.
package net.minecraft.server.packs.resources;

import java.io.IOException;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.TreeMap;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.Executor;
import java.util.function.Predicate;
import java.util.stream.Stream;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.profiling.ProfilerFiller;

public class ReloadableResourceManager implements ResourceManager {
    private final Path gameDir;
    private final List<PreparableReloadListener> listeners = new ArrayList<>();

    public ReloadableResourceManager(Path gameDir) {
        this.gameDir = gameDir;
    }

    /** registerReloadListener */
    public void m_7217_(PreparableReloadListener listener) {
        listeners.add(listener);
    }

    /** The host's resource reload: every listener runs on the calling thread; returns when all are done. */
    public void reload() {
        // Both executors run tasks on the calling thread, so every listener prepares and applies
        // before reload returns; the game instead prepares on a background executor and applies on
        // the main thread.
        Executor direct = Runnable::run;
        ProfilerFiller profiler = new ProfilerFiller() {
        };
        CompletableFuture<Void> allPrepared = new CompletableFuture<>();
        int[] waiting = {listeners.size()};
        PreparableReloadListener.PreparationBarrier barrier = new PreparableReloadListener.PreparationBarrier() {
            @Override
            public <T> CompletableFuture<T> m_6769_(T value) {
                if (--waiting[0] == 0) allPrepared.complete(null);
                return allPrepared.thenApply(v -> value);
            }
        };
        List<CompletableFuture<Void>> done = new ArrayList<>();
        for (PreparableReloadListener l : List.copyOf(listeners)) {
            done.add(l.m_5540_(barrier, this, profiler, profiler, direct, direct));
        }
        CompletableFuture.allOf(done.toArray(new CompletableFuture[0])).join();
    }

    private List<Path> packs() {
        List<Path> packs = new ArrayList<>();
        try {
            // Packs are listed from disk again on every lookup, and only classpath assets in plain
            // folders count, not those inside jars; the game fixes its pack list when a reload
            // starts.
            for (URL url : Collections.list(Thread.currentThread().getContextClassLoader().getResources("assets"))) {
                if ("file".equals(url.getProtocol())) packs.add(Path.of(url.toURI()).getParent());
            }
            Path dir = gameDir.resolve("resourcepacks");
            if (Files.isDirectory(dir)) {
                try (Stream<Path> s = Files.list(dir)) {
                    s.filter(Files::isDirectory).sorted().forEach(packs::add);
                }
            }
        } catch (IOException | URISyntaxException e) {
            System.err.println("Resource packs could not be listed: " + e);
        }
        return packs;
    }

    private static Path file(Path pack, ResourceLocation location) {
        return pack.resolve("assets").resolve(location.m_135827_()).resolve(location.m_135815_());
    }

    @Override
    public Optional<Resource> m_213713_(ResourceLocation location) {
        List<Resource> stack = m_213829_(location);
        return stack.isEmpty() ? Optional.empty() : Optional.of(stack.get(stack.size() - 1));
    }

    @Override
    public List<Resource> m_213829_(ResourceLocation location) {
        List<Resource> found = new ArrayList<>();
        for (Path pack : packs()) {
            Path f = file(pack, location);
            if (Files.isRegularFile(f)) found.add(new Resource(f));
        }
        return found;
    }

    @Override
    public Map<ResourceLocation, Resource> m_214159_(String path, Predicate<ResourceLocation> filter) {
        Map<ResourceLocation, Resource> found = new TreeMap<>();
        for (Path pack : packs()) {
            Path assets = pack.resolve("assets");
            if (!Files.isDirectory(assets)) continue;
            try (Stream<Path> namespaces = Files.list(assets)) {
                for (Path ns : namespaces.filter(Files::isDirectory).toList()) {
                    if (!Files.isDirectory(ns.resolve(path))) continue;
                    try (Stream<Path> files = Files.walk(ns.resolve(path))) {
                        for (Path f : files.filter(Files::isRegularFile).toList()) {
                            ResourceLocation rl = ResourceLocation.m_135820_(
                                    ns.getFileName() + ":" + ns.relativize(f).toString().replace('\\', '/'));
                            if (rl != null && filter.test(rl)) found.put(rl, new Resource(f));
                        }
                    }
                }
            } catch (IOException e) {
                System.err.println("Pack " + pack + " could not be read: " + e);
            }
        }
        return found;
    }
}
