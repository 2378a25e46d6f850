package org.braretec.questory.manager;

import net.minecraft.server.MinecraftServer;

import org.braretec.questory.quest.Quest;
import org.braretec.questory.quest.QuestProgress;

/** Resets quests tagged "daily" for every loaded player when the overworld's day number changes. */
public class DailyQuestManager {
    private static final DailyQuestManager INSTANCE = new DailyQuestManager();
    private long lastDay = -1;

    public static DailyQuestManager getInstance() {
        return INSTANCE;
    }

    public void onServerTick(MinecraftServer server) {
        long day = server.m_129783_().m_46468_() / 24000L;
        if (day == lastDay) return;
        boolean firstCheck = lastDay < 0;
        lastDay = day;
        if (firstCheck) return;
        QuestManager manager = QuestManager.getInstance();
        for (QuestProgress p : manager.getLoadedProgress()) {
            for (Quest quest : manager.getAllQuests()) {
                if (quest.getTags().contains("daily")) p.resetQuest(quest.getId());
            }
            manager.saveProgress(p);
        }
        System.out.println("[Questory] New day " + day + ": daily quests reset");
        manager.syncAll(server);
    }
}
