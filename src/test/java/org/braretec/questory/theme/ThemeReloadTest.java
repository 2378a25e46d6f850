/*
 * Checks that the client reload listener picks the theme source by priority: a custom theme named
 * in the config, then a resource pack theme, then the built-in default, and that the Forge client
 * start-up order loads a theme during the first reload. The custom theme file lives under the
 * working directory's config folder rather than the temporary game directory, so it and the config
 * name are reset after every test along with the shared theme instance and cache.
 */
package org.braretec.questory.theme;

import static org.junit.jupiter.api.Assertions.*;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import net.minecraft.client.Minecraft;
import net.minecraft.server.packs.resources.ReloadableResourceManager;
import net.minecraftforge.client.event.RegisterClientReloadListenersEvent;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.event.lifecycle.FMLClientSetupEvent;
import net.minecraftforge.fml.event.lifecycle.ParallelDispatchEvent;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;

import org.braretec.questory.config.QuestoryConfig;
import org.braretec.questory.forge.client.ClientThemeReloadListener;
import org.braretec.questory.forge.client.QuestoryForgeClient;
import org.braretec.questory.theme.property.ThemeProperties;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ThemeReloadTest {
    /**
     * Relative to the working directory, so the file outlives the temporary game directory unless
     * deleted after each test.
     */
    private final Path custom = Paths.get("config", "questory", "themes", "reload_test.txt");

    @AfterEach
    void reset() throws IOException {
        Files.deleteIfExists(custom);
        QuestoryConfig.getInstance().customThemeName = "";
        QuestTheme.instance = null;
        new QuestTheme().clearCache();
    }

    @Test
    void picksCustomThemeElseResourcePackThemeElseDefault(@TempDir Path gameDir) throws IOException {
        ReloadableResourceManager rm = (ReloadableResourceManager) new Minecraft(gameDir.toFile()).m_91098_();
        rm.m_7217_(new ClientThemeReloadListener());
        // Cleared just before the reload, so the non-null check proves the reload itself set a
        // theme.
        QuestTheme.instance = null;
        rm.reload();
        assertNotNull(QuestTheme.instance);
        // With no pack theme and no custom name, the default widget size is 24.
        assertEquals(24, ThemeProperties.QUEST_WIDGET_SIZE.get());

        Path packTheme = gameDir.resolve("resourcepacks/pack/assets/ftbquests/ftb_quests_theme.txt");
        Files.createDirectories(packTheme.getParent());
        // A theme placed in a resource pack under the ftbquests namespace overrides the default on
        // the next reload.
        Files.writeString(packTheme, "[*]\nquest_widget_size: 31\n");
        rm.reload();
        assertEquals(31, ThemeProperties.QUEST_WIDGET_SIZE.get());

        Files.createDirectories(custom.getParent());
        // The custom file has no [*] header yet its value applies, so keys before any header go to
        // the base block.
        Files.writeString(custom, "quest_widget_size: 42\n");
        // The name is padded with spaces and still found, and the custom theme wins while the pack
        // theme is still present.
        QuestoryConfig.getInstance().customThemeName = " reload_test ";
        rm.reload();
        assertEquals(42, ThemeProperties.QUEST_WIDGET_SIZE.get());
    }

    // As Forge starts the client: reload listeners are registered, then client setup runs inside the first reload.
    @Test
    void themeIsLoadedByTheFirstReload(@TempDir Path gameDir) {
        ReloadableResourceManager rm = (ReloadableResourceManager) new Minecraft(gameDir.toFile()).m_91098_();
        IEventBus modBus = FMLJavaModLoadingContext.get().getModEventBus();
        QuestoryForgeClient.init();
        // This listener posts client setup and runs the work it enqueues inside the reload, then
        // returns the barrier's future, copying the order in which Forge starts the client.
        rm.m_7217_((barrier, manager, preparations, reload, background, game) -> {
            modBus.post(new FMLClientSetupEvent());
            ParallelDispatchEvent.runEnqueued();
            return barrier.m_6769_(null);
        });
        // Posting the registration event lets the mod add its own listener after the setup one, so
        // both run in the same first reload.
        modBus.post(new RegisterClientReloadListenersEvent(rm));
        QuestTheme.instance = null;
        rm.reload();
        assertNotNull(QuestTheme.instance);
    }
}
