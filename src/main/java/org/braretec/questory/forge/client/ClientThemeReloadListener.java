/*
 * On each client resource reload, picks the quest theme on the background executor and stores it
 * in the static QuestTheme.instance. It first tries config/questory/themes/<customThemeName>.txt.
 * If that is missing or fails, it joins every resource-pack copy of the ftbquests theme file and
 * parses them together. The default theme is created only if no theme was ever set. The reload
 * barrier is reached only after this work finishes, and nothing runs on gameExecutor.
 */
package org.braretec.questory.forge.client;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.Executor;
import java.util.stream.Collectors;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.PreparableReloadListener;
import net.minecraft.server.packs.resources.Resource;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.util.profiling.ProfilerFiller;

import org.jetbrains.annotations.NotNull;
import org.braretec.questory.config.QuestoryConfig;
import org.braretec.questory.theme.QuestTheme;
import org.braretec.questory.theme.ThemeLoader;

/**
 * Listens for resource reloads on the client and loads the FTB Quests theme from config folder
 * or from the ResourceManager (combining all matching resource packs).
 */
public class ClientThemeReloadListener implements PreparableReloadListener {
    /**
     * Every resource pack providing this location contributes, not just the top one.
     */
    private static final ResourceLocation THEME_RL = new ResourceLocation("ftbquests", "ftb_quests_theme.txt");
    
    @Override
    public @NotNull CompletableFuture<Void> m_5540_(PreparationBarrier preparationBarrier, ResourceManager resourceManager, ProfilerFiller preparationsProfiler, ProfilerFiller reloadProfiler, Executor backgroundExecutor, Executor gameExecutor) {
        return CompletableFuture.runAsync(() -> {
            // First try to load from config folder if custom theme is specified
            QuestoryConfig config = QuestoryConfig.getInstance();
            // A null or blank name skips the custom step. The name is trimmed, so " dark "
            // resolves to config/questory/themes/dark.txt, relative to the working directory.
            if (config.customThemeName != null && !config.customThemeName.trim().isEmpty()) {
                try {
                    Path themesDir = Paths.get("config", "questory", "themes");
                    Path customThemePath = themesDir.resolve(config.customThemeName.trim() + ".txt");

                    if (Files.exists(customThemePath)) {
                        // The cache is cleared on the newly set instance after loading, and the
                        // method returns so the resource packs are not read.
                        QuestTheme.instance = ThemeLoader.loadTheme(customThemePath);
                        QuestTheme.instance.clearCache();
                        System.out.println("[Questory] Loaded custom theme: " + config.customThemeName);
                        return;
                    } else {
                        // A missing file falls through to the resource-pack lookup; so does any
                        // exception while loading it.
                        System.out.println("[Questory] Custom theme not found: " + customThemePath + ", falling back to resource pack theme");
                    }
                } catch (Throwable t) {
                    System.err.println("[Questory] Failed to load custom theme: " + t.getMessage());
                }
            }

            // If no custom theme or loading failed, try to read the file from all matching resources.
            try {
                List<String> combined = new ArrayList<>();
                List<Resource> resources = resourceManager.m_213829_(THEME_RL);

                for (Resource res : resources) {
                    try (BufferedReader br = new BufferedReader(new InputStreamReader(res.m_215507_(), StandardCharsets.UTF_8))) {
                        // Each resource's lines are followed by one blank line as a separator. Two
                        // packs of 3 lines each give 8 lines in total.
                        combined.addAll(br.lines().collect(Collectors.toList()));
                        // Separate segments
                        combined.add("");
                    }
                }

                // This is empty only when no resource was found, since every resource adds at
                // least the blank line; an empty file still counts.
                if (!combined.isEmpty()) {
                    QuestTheme.instance = ThemeLoader.parseTheme(combined);
                    QuestTheme.instance.clearCache();
                    System.out.println("[Questory] Loaded theme from ResourceManager: " + THEME_RL);
                    return;
                }
            } catch (Throwable t) {
                // If reading any one resource throws, the whole resource step is abandoned,
                // including lines already read from earlier packs.
                System.err.println("[Questory] Failed to load theme from ResourceManager: " + t.getMessage());
            }

            // Final fallback: use default parsed theme so UI still renders correctly
            if (QuestTheme.instance == null) {
                // The default is created only when nothing was set before; after a failed reload,
                // the previous theme stays in use.
                QuestTheme.instance = ThemeLoader.createDefaultTheme();
            }
        }, backgroundExecutor).thenCompose(preparationBarrier::m_6769_);
    }
}
