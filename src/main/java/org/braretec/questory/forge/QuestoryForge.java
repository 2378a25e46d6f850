/*
 * Forge entry point. The constructor runs common init, installs a GameStages helper (falling back
 * to a no-op one), registers this instance on the Forge event bus, adds the common-setup listener
 * and starts client init only on the client. Each gameplay handler keeps only ServerPlayer
 * entities and forwards them to QuestEvents. The server tick drives the daily quest reset and two
 * throttled per-player scans, and server stopping saves team data.
 */
package org.braretec.questory.forge;

import dev.architectury.platform.forge.EventBuses;

import java.nio.file.Path;

import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.event.entity.player.AdvancementEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.event.server.ServerStoppingEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.event.lifecycle.FMLCommonSetupEvent;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.minecraftforge.fml.loading.FMLPaths;

import org.braretec.questory.Questory;
import org.braretec.questory.commands.QuestCommands;
import org.braretec.questory.commands.TeamCommands;
import org.braretec.questory.config.QuestoryConfig;
import org.braretec.questory.events.QuestEvents;
import org.braretec.questory.forge.client.QuestoryForgeClient;
import org.braretec.questory.forge.integration.GameStagesIntegrationForge;
import org.braretec.questory.integration.GameStagesHelper;
import org.braretec.questory.integration.NoOpGameStagesHelper;
import org.braretec.questory.manager.DailyQuestManager;
import org.braretec.questory.team.TeamManager;

/**
 * Forge mod entrypoint for Questory.
 * Forge-specific initialization is done in setup() method.
 */
@Mod("questory")
public final class QuestoryForge {

    /**
     * The scan counters are per mod instance and persist across ticks. Each one counts up to its
     * threshold and then resets to 0.
     */
    private int invScanTicker = 0;
    /**
     * At the normal 20 ticks per second, the thresholds of 5 and 10 give about 4 inventory scans
     * and 2 environment scans per second.
     */
    private int envScanTicker = 0;

    /**
     * Questory.init() runs first, then the GameStages helper is set before this instance is
     * registered for gameplay events, so the handlers never run without a helper.
     */
    public QuestoryForge() {
        // Register the mod event bus with Architectury
        EventBuses.registerModEventBus("questory", FMLJavaModLoadingContext.get().getModEventBus());

        // Common init
        Questory.init();

        // Setup GameStages integration BEFORE any gameplay events
        try {
            // Catching Throwable also covers linkage errors, such as the GameStages classes being
            // absent. On any failure the no-op helper is installed instead, so a helper is set
            // either way.
            GameStagesHelper.setInstance(new GameStagesIntegrationForge());
        } catch (Throwable e) {
            System.err.println("[Questify] Failed to initialize GameStages integration: " + e.getMessage());
            GameStagesHelper.setInstance(new NoOpGameStagesHelper());
        }

        // Forge event wiring
        MinecraftForge.EVENT_BUS.register(this);

        // Mod event lifecycle
        FMLJavaModLoadingContext.get().getModEventBus().addListener(this::setup);

        // Register client-only classes to avoid crashes on servers
        DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> () -> {
            // The double lambda makes QuestoryForgeClient referenced only when running on the
            // client dist, so a dedicated server never loads it.
            QuestoryForgeClient.init();
        });
    }

    private void setup(final FMLCommonSetupEvent event) {
        // enqueueWork runs the quest system init on the main thread after the parallel setup
        // phase, using the game directory as its base.
        event.enqueueWork(() -> {
            Path gameDir = FMLPaths.GAMEDIR.get();
            Questory.initQuestSystem(gameDir);
        });
    }

    @SubscribeEvent
    public void onRegisterCommands(RegisterCommandsEvent event) {
        // Both command trees go into the same dispatcher on every registration event.
        QuestCommands.register(event.getDispatcher());
        TeamCommands.register(event.getDispatcher());
    }

    @SubscribeEvent
    public void onItemCrafted(PlayerEvent.ItemCraftedEvent event) {
        // The ServerPlayer check drops client-side copies of the event and any non-server players.
        if (event.getEntity() instanceof ServerPlayer serverPlayer) {
            QuestEvents.onItemCrafted(serverPlayer, event.getCrafting());
        }
    }

    @SubscribeEvent
    public void onItemPickup(PlayerEvent.ItemPickupEvent event) {
        if (event.getEntity() instanceof ServerPlayer serverPlayer) {
            QuestEvents.onItemObtained(serverPlayer, event.getStack());
        }
    }

    @SubscribeEvent
    public void onEntityKilled(LivingDeathEvent event) {
        // Only deaths whose source resolves to a ServerPlayer through m_7639_ are forwarded; all
        // other deaths are ignored.
        if (event.getSource().m_7639_() instanceof ServerPlayer serverPlayer) {
            QuestEvents.onEntityKilled(serverPlayer, event.getEntity());
        }
    }

    @SubscribeEvent
    public void onAdvancementEarned(AdvancementEvent.AdvancementEarnEvent event) {
        if (event.getEntity() instanceof ServerPlayer serverPlayer) {
            QuestEvents.onAdvancementEarned(serverPlayer, event.getAdvancement().m_138327_());
        }
    }

    @SubscribeEvent
    public void onPlayerDisconnect(PlayerEvent.PlayerLoggedOutEvent event) {
        if (event.getEntity() instanceof ServerPlayer serverPlayer) {
            QuestEvents.onPlayerDisconnect(serverPlayer);
        }
    }

    @SubscribeEvent
    public void onPlayerJoin(PlayerEvent.PlayerLoggedInEvent event) {
        if (event.getEntity() instanceof ServerPlayer serverPlayer) {
            QuestEvents.onPlayerJoin(serverPlayer);
        }
    }

    @SubscribeEvent
    public void onServerTick(TickEvent.ServerTickEvent event) {
        // The tick event fires in both START and END phases; handling only END makes each counter
        // advance once per server tick.
        if (event.phase != TickEvent.Phase.END) return;
        if (event.getServer() == null) return;
        
        // Check daily quest resets
        DailyQuestManager.getInstance().onServerTick(event.getServer());
        
        // Throttled scans to avoid spamming every tick
        try {
            // Any Throwable from a scan is discarded. Because the counter has already been reset
            // by then, the players left in that round are skipped until the next threshold.
            invScanTicker++;
            // The counter counts 1 to 5; on 5 it resets to 0 and scans every online player, which
            // is every fifth tick.
            if (invScanTicker >= 5) {
                invScanTicker = 0;
                for (ServerPlayer player : event.getServer().m_6846_().m_11314_()) {
                    QuestEvents.onInventoryChanged(player);
                }
            }
            envScanTicker++;
            // Same pattern with a threshold of 10, so environment checks run every tenth tick.
            if (envScanTicker >= 10) {
                envScanTicker = 0;
                for (ServerPlayer player : event.getServer().m_6846_().m_11314_()) {
                    QuestEvents.onEnvironmentTick(player);
                }
            }
        } catch (Throwable ignored) {}
    }

    @SubscribeEvent
    public void onServerStopping(ServerStoppingEvent event) {
        System.out.println("[Questify] Server stopping - saving team data...");
        try {
            QuestoryConfig cfg = QuestoryConfig.getInstance();
            // Team data is saved only when the team system is enabled. Failures are logged with a
            // stack trace and not rethrown, so shutdown goes on.
            if (cfg.teamSystemEnabled) {
                TeamManager.getInstance().saveAll();
                System.out.println("[Questify] Team data saved successfully");
            }
        } catch (Throwable t) {
            System.err.println("[Questify] Failed to save team data: " + t.getMessage());
            t.printStackTrace();
        }
    }
}
