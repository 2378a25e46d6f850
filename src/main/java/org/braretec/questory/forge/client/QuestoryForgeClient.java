package org.braretec.questory.forge.client;

import net.minecraftforge.client.ConfigScreenHandler;
import net.minecraftforge.client.event.RegisterClientReloadListenersEvent;
import net.minecraftforge.client.event.RenderGuiOverlayEvent;
import net.minecraftforge.client.gui.overlay.VanillaGuiOverlay;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.ModLoadingContext;
import net.minecraftforge.fml.event.lifecycle.FMLClientSetupEvent;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;

import org.braretec.questory.client.QuestoryKeybindings;
import org.braretec.questory.client.gui.QuestHudOverlay;
import org.braretec.questory.client.gui.QuestoryConfigScreen;

/**
 * Forge-specific client initialization.
 * Handles client-side keybindings, HUD rendering, and theme reload listeners.
 */
public class QuestoryForgeClient {

    /**
     * The instance goes on the Forge bus for HUD events. Setup goes on the mod bus because it is a
     * lifecycle event.
     */
    public static void init() {
        // Register client-side events for HUD rendering
        MinecraftForge.EVENT_BUS.register(new QuestoryForgeClient());
        
        // Register client setup (keybindings) and the theme listener on the mod event bus
        FMLJavaModLoadingContext.get().getModEventBus().addListener(QuestoryForgeClient::onClientSetup);
        FMLJavaModLoadingContext.get().getModEventBus().addListener(QuestoryForgeClient::onRegisterReloadListeners);

        // The mod list's Config button opens the config screen with the current screen as parent
        ModLoadingContext.get().registerExtensionPoint(ConfigScreenHandler.ConfigScreenFactory.class,
            () -> new ConfigScreenHandler.ConfigScreenFactory((mc, parent) -> new QuestoryConfigScreen(parent)));
    }
    
    private static void onClientSetup(FMLClientSetupEvent event) {
        // Keybindings are registered on the main thread through enqueueWork, not on the parallel
        // setup thread.
        event.enqueueWork(() -> {
            // Register keybindings
            QuestoryKeybindings.register();
            System.out.println("[Questory Forge Client] Keybindings registered");
        });
        
        // This prints when setup is dispatched, before the queued work above has run.
        System.out.println("[Questory Forge Client] Initialized");
    }
    
    // Client setup runs inside the first resource reload, so the theme listener is registered
    // before it, through Forge's event.
    private static void onRegisterReloadListeners(RegisterClientReloadListenersEvent event) {
        event.registerReloadListener(new ClientThemeReloadListener());
        System.out.println("[Questory Forge Client] Theme reload listener registered");
    }
    
    // Render HUD on Forge's GUI overlay event, which fires after each overlay layer: once, after the hotbar
    @SubscribeEvent
    public void onRenderHud(RenderGuiOverlayEvent.Post event) {
        if (!event.getOverlay().id().equals(VanillaGuiOverlay.HOTBAR.id())) return;
        QuestHudOverlay.render(event.getGuiGraphics(), event.getPartialTick());
    }
}
