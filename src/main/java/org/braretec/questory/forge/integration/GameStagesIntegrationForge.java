/*
 * Connects the quest system to the GameStages mod without a compile-time dependency on it. The
 * constructor first checks the mod list, then looks up four static GameStageHelper methods by
 * reflection, then registers a Forge event handler. Each public query or change goes through
 * isGameStagesLoaded and then calls the matching method reflectively. When that guard fails or the
 * call throws, it falls back to false, a no-op or an empty list. The nested handler receives every
 * Forge event and picks out stage additions and removals by class name. It reads the entity and
 * stage name reflectively and forwards ServerPlayer changes to QuestEvents.onStageChanged.
 */
package org.braretec.questory.forge.integration;

import java.lang.reflect.Method;
import java.util.Collection;
import java.util.Collections;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.eventbus.api.Event;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.ModList;

import org.braretec.questory.events.QuestEvents;
import org.braretec.questory.integration.GameStagesHelper;

/**
 * Forge-specific GameStages integration using reflection.
 */
public class GameStagesIntegrationForge extends GameStagesHelper {
    
    /**
     * Records only whether the mod is present. It counts as usable only together with a non-null
     * gameStageHelperClass.
     */
    private final boolean loaded;
    /**
     * Stays null unless every reflective lookup succeeded. The constructor's catch resets it, so
     * method fields that were only partly resolved are never invoked.
     */
    private Class<?> gameStageHelperClass;
    private Method hasStageMethod;
    private Method addStageMethod;
    private Method removeStageMethod;
    private Method getStagesMethod;
    
    public GameStagesIntegrationForge() {
        // The mod id is checked first, so Class.forName is never attempted when the mod is absent.
        this.loaded = ModList.get().isLoaded("gamestages");
        
        if (loaded) {
            try {
                // Reflection runs before registration, so a failed lookup jumps to the catch and
                // no event handler is registered either.
                initializeReflection();
                registerEventListeners();
                System.out.println("[Questory] GameStages integration enabled (Forge)");
            } catch (Throwable e) {
                // A lookup that failed after the class was found leaves the integration unloaded
                gameStageHelperClass = null;
                System.err.println("[Questory] Failed to initialize GameStages integration: " + e.getMessage());
                e.printStackTrace();
            }
        } else {
            System.out.println("[Questory] GameStages not found - stage features disabled");
        }
    }
    
    private void initializeReflection() throws Exception {
        // Any missing class or method throws out to the constructor, which disables the
        // integration.
        gameStageHelperClass = Class.forName("net.darkhax.gamestages.GameStageHelper");
        // getMethod only finds public methods with exactly these parameter types. Callers passing
        // a ServerPlayer still match because it is a Player.
        hasStageMethod = gameStageHelperClass.getMethod("hasStage", Player.class, String.class);
        addStageMethod = gameStageHelperClass.getMethod("addStage", Player.class, String.class);
        removeStageMethod = gameStageHelperClass.getMethod("removeStage", Player.class, String.class);
        getStagesMethod = gameStageHelperClass.getMethod("getStages", Player.class);
    }
    
    private void registerEventListeners() {
        try {
            // A failure here is only logged. The integration stays enabled for direct stage calls,
            // but stage-change notifications will not arrive.
            MinecraftForge.EVENT_BUS.register(new GameStagesEventHandler());
        } catch (Throwable e) {
            System.err.println("[Questory] Failed to register GameStages event handlers: " + e.getMessage());
        }
    }
    
    @Override
    public boolean isGameStagesLoaded() {
        // True only when the mod is present and all four lookups succeeded.
        return loaded && gameStageHelperClass != null;
    }
    
    @Override
    public boolean hasStage(ServerPlayer player, String stage) {
        if (!isGameStagesLoaded()) return false;
        
        try {
            // The null receiver works because the target methods are static. Any reflective or
            // GameStages exception is caught and reported as false.
            return (Boolean) hasStageMethod.invoke(null, player, stage);
        } catch (Throwable e) {
            System.err.println("[Questory] Error checking stage '" + stage + "': " + e.getMessage());
            return false;
        }
    }
    
    @Override
    public void addStage(ServerPlayer player, String stage) {
        if (!isGameStagesLoaded()) return;
        
        try {
            // Failures are logged and swallowed, so the caller cannot tell whether the stage was
            // actually added.
            addStageMethod.invoke(null, player, stage);
        } catch (Throwable e) {
            System.err.println("[Questory] Error adding stage '" + stage + "': " + e.getMessage());
        }
    }
    
    @Override
    public void removeStage(ServerPlayer player, String stage) {
        if (!isGameStagesLoaded()) return;
        
        try {
            removeStageMethod.invoke(null, player, stage);
        } catch (Throwable e) {
            System.err.println("[Questory] Error removing stage '" + stage + "': " + e.getMessage());
        }
    }
    
    @Override
    public Collection<String> getStages(ServerPlayer player) {
        if (!isGameStagesLoaded()) return Collections.emptyList();
        
        try {
            // Whatever collection GameStages returns is handed back without copying, so callers
            // see its own instance.
            return (Collection<String>) getStagesMethod.invoke(null, player);
        } catch (Throwable e) {
            System.err.println("[Questory] Error getting stages: " + e.getMessage());
            return Collections.emptyList();
        }
    }
    
    // Event handler class for GameStages events
    public static class GameStagesEventHandler {
        /**
         * Because the parameter is the base Event type, the bus delivers every event posted to it,
         * and filtering happens by runtime class name below.
         */
        @SubscribeEvent
        public void onGameStageEvent(Event event) {
            try {
                String eventClassName = event.getClass().getName();
                
                // A substring match on the nested-class form ignores the package. For example, any
                // class whose name contains GameStageEvent$Added takes this branch.
                if (eventClassName.contains("GameStageEvent$Added")) {
                    handleStageAdded(event);
                } else if (eventClassName.contains("GameStageEvent$Removed")) {
                    handleStageRemoved(event);
                }
            } catch (Throwable e) {
                // Ignore event processing errors
            }
        }
        
        private void handleStageAdded(Event event) {
            try {
                // Use reflection to get entity and stage name
                Method getEntityMethod = event.getClass().getMethod("getEntity");
                Method getStageNameMethod = event.getClass().getMethod("getStageName");
                
                Object entity = getEntityMethod.invoke(event);
                String stageName = (String) getStageNameMethod.invoke(event);
                
                // Entities that are not a ServerPlayer are silently ignored.
                if (entity instanceof ServerPlayer player) {
                    updateStageRequirements(player, stageName, true);
                }
            } catch (Throwable e) {
                System.err.println("[Questory] Error handling stage added event: " + e.getMessage());
            }
        }
        
        private void handleStageRemoved(Event event) {
            try {
                // Use reflection to get entity and stage name
                Method getEntityMethod = event.getClass().getMethod("getEntity");
                Method getStageNameMethod = event.getClass().getMethod("getStageName");
                
                Object entity = getEntityMethod.invoke(event);
                String stageName = (String) getStageNameMethod.invoke(event);
                
                if (entity instanceof ServerPlayer player) {
                    updateStageRequirements(player, stageName, false);
                }
            } catch (Throwable e) {
                System.err.println("[Questory] Error handling stage removed event: " + e.getMessage());
            }
        }
        
        /**
         * Wrapping the quest-side call keeps its errors from propagating back into the event bus.
         */
        private void updateStageRequirements(ServerPlayer player, String stage, boolean has) {
            try {
                QuestEvents.onStageChanged(player, stage, has);
            } catch (Throwable e) {
                System.err.println("[Questory] Error updating stage requirements: " + e.getMessage());
            }
        }
    }
}
