/*
 * Startup happens in two static steps. init reads the config from the relative config directory,
 * then starts networking and then script integration. initQuestSystem records the game directory
 * and loads the quest, team and pending-reward managers from it, in that order.
 */
package org.braretec.questory;

import java.nio.file.Path;

import org.braretec.questory.config.QuestoryConfig;
import org.braretec.questory.integration.ScriptIntegration;
import org.braretec.questory.manager.QuestManager;
import org.braretec.questory.network.NetworkManager;
import org.braretec.questory.team.PendingRewardManager;
import org.braretec.questory.team.TeamManager;

/** Common start: config, network and script hooks at construction; quests, teams and pending rewards at setup. */
public final class Questory {
    private static Path gameDir = Path.of("");

    private Questory() {}

    public static void init() {
        QuestoryConfig.load(Path.of("config"));
        NetworkManager.init();
        ScriptIntegration.init();
    }

    public static void initQuestSystem(Path dir) {
        // gameDir is assigned before any manager loads, so getGameDir returns dir even if one of
        // the loads below throws.
        gameDir = dir;
        QuestManager.getInstance().load(dir);
        TeamManager.getInstance().load(dir);
        PendingRewardManager.getInstance().load(dir);
    }

    public static Path getGameDir() {
        return gameDir;
    }
}
