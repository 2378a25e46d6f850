/*
 * Holds one process-wide stages helper behind a static getter and setter. Callers such as reward
 * granting always go through getInstance, so they use whichever helper was last passed to
 * setInstance; until that happens, the no-op helper answers.
 */
package org.braretec.questory.integration;

import java.util.Collection;

import net.minecraft.server.level.ServerPlayer;

/** Access to GameStages; the platform sets the real helper, the default knows no stages. */
public abstract class GameStagesHelper {
    private static GameStagesHelper instance = new NoOpGameStagesHelper();

    public static GameStagesHelper getInstance() {
        return instance;
    }

    public static void setInstance(GameStagesHelper helper) {
        instance = helper;
    }

    public abstract boolean isGameStagesLoaded();

    public abstract boolean hasStage(ServerPlayer player, String stage);

    public abstract void addStage(ServerPlayer player, String stage);

    public abstract void removeStage(ServerPlayer player, String stage);

    public abstract Collection<String> getStages(ServerPlayer player);
}
