/*
 * Keeps each online player's daily quests on a per-day cycle. The tick handler calls resetIfNewDay
 * for every online player and saves and syncs that player's progress through QuestManager only
 * when a reset happened. The day of the last reset is stored in the player's QuestProgress, so it
 * is saved along with the rest of their progress.
 */
package org.braretec.questory.manager;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;

import org.braretec.questory.quest.Quest;
import org.braretec.questory.quest.QuestProgress;

/** Resets a player's quests tagged "daily" when the overworld's day number differs from the day of their last reset. */
public class DailyQuestManager {
    private static final DailyQuestManager INSTANCE = new DailyQuestManager();

    public static DailyQuestManager getInstance() {
        return INSTANCE;
    }

    public void onServerTick(MinecraftServer server) {
        QuestManager manager = QuestManager.getInstance();
        for (ServerPlayer player : server.m_6846_().m_11314_()) {
            // Most ticks end here for every player, because the stored day already matches;
            // nothing is written or sent then.
            if (!resetIfNewDay(player)) continue;
            manager.saveProgress(manager.getProgress(player));
            manager.sync(player);
        }
    }

    /** Resets the player's daily quests unless their last reset was on the current day; true when it did. */
    public boolean resetIfNewDay(ServerPlayer player) {
        // Integer division by 24000 turns the tick count into a day number. For example, 50000
        // gives day 2, and so does 71999.
        long day = player.m_20194_().m_129783_().m_46468_() / 24000L;
        QuestManager manager = QuestManager.getInstance();
        QuestProgress p = manager.getProgress(player);
        if (p.getDailyResetDay() == day) return false;
        // The day is recorded before the quests are reset, so a second call on the same day
        // returns false at the check above.
        p.setDailyResetDay(day);
        for (Quest quest : manager.getAllQuests()) {
            if (quest.getTags().contains("daily")) p.resetQuest(quest.getId());
        }
        System.out.println("[Questory] Day " + day + ": daily quests reset for " + player.m_36316_().getName());
        return true;
    }
}
