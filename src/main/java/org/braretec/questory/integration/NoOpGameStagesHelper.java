/*
 * Answers every stage query as if no stages exist and ignores add and remove requests, so code
 * that calls GameStagesHelper runs unchanged when the stages mod is absent. getStages returns an
 * immutable empty list, never null.
 */
package org.braretec.questory.integration;

import java.util.Collection;
import java.util.Collections;

import net.minecraft.server.level.ServerPlayer;

/** Used when GameStages is absent: no stages, changes ignored. */
public class NoOpGameStagesHelper extends GameStagesHelper {
    @Override
    public boolean isGameStagesLoaded() {
        return false;
    }

    @Override
    public boolean hasStage(ServerPlayer player, String stage) {
        return false;
    }

    @Override
    public void addStage(ServerPlayer player, String stage) {
    }

    @Override
    public void removeStage(ServerPlayer player, String stage) {
    }

    @Override
    public Collection<String> getStages(ServerPlayer player) {
        return Collections.emptyList();
    }
}
