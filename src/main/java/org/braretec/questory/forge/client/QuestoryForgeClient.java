package org.braretec.questory.forge.client;

import net.minecraft.client.Minecraft;
import net.minecraft.server.packs.resources.ReloadableResourceManager;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraftforge.client.ConfigScreenHandler;
import net.minecraftforge.client.event.RenderGuiOverlayEvent;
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
        
        // Register client setup (keybindings, theme listener) on the mod event bus
        FMLJavaModLoadingContext.get().getModEventBus().addListener(QuestoryForgeClient::onClientSetup);

        // The mod list's Config button opens the config screen with the current screen as parent
        ModLoadingContext.get().registerExtensionPoint(ConfigScreenHandler.ConfigScreenFactory.class,
            () -> new ConfigScreenHandler.ConfigScreenFactory((mc, parent) -> new QuestoryConfigScreen(parent)));
    }
    
    private static void onClientSetup(FMLClientSetupEvent event) {
        // Keybindings and the resource manager are touched on the main thread through enqueueWork,
        // not on the parallel setup thread.
        event.enqueueWork(() -> {
            // Register keybindings
            QuestoryKeybindings.register();
            System.out.println("[Questory Forge Client] Keybindings registered");
            
            // Register resource reload listener on the client's resource manager
            Minecraft mc = Minecraft.m_91087_();
            ResourceManager manager = mc.m_91098_();
            // The theme listener is registered only when the manager supports reload listeners.
            // Otherwise, theme files are never loaded by this path.
            if (manager instanceof ReloadableResourceManager resourceManager) {
                ClientThemeReloadListener themeListener = new ClientThemeReloadListener();
                resourceManager.m_7217_(themeListener);
                System.out.println("[Questory Forge Client] Theme reload listener registered");
            }
        });
        
        // This prints when setup is dispatched, before the queued work above has run.
        System.out.println("[Questory Forge Client] Initialized");
    }
    
    // Render HUD on Forge's GUI overlay event
    @SubscribeEvent
    public void onRenderHud(RenderGuiOverlayEvent.Post event) {
        QuestHudOverlay.render(event.getGuiGraphics(), event.getPartialTick());
    }
}
