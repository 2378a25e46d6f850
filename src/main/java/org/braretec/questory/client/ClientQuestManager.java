/*
 * Client-side cache of the server's latest sync, held in one shared instance. applySync swaps in
 * new quests, chapters and progress, and the getters and filters answer from that snapshot for the
 * HUD overlay and the chapter editor tabs.
 */
package org.braretec.questory.client;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;
import java.util.UUID;
import java.util.stream.Collectors;

import org.braretec.questory.quest.ChapterData;
import org.braretec.questory.quest.Quest;
import org.braretec.questory.quest.QuestProgress;

/** What the last sync from the server brought: quests, chapters and this player's progress. */
public final class ClientQuestManager {
    private static final ClientQuestManager INSTANCE = new ClientQuestManager();

    private final Map<String, Quest> quests = new LinkedHashMap<>();
    private final List<ChapterData> chapters = new ArrayList<>();
    /**
     * Starts as a real object rather than null, so getProgress has a value before the first sync.
     */
    private QuestProgress progress = new QuestProgress(new UUID(0L, 0L));

    public static ClientQuestManager getInstance() {
        return INSTANCE;
    }

    /**
     * Replaces rather than merges: quests and chapters absent from the new sync are dropped. A
     * duplicate id keeps the later quest but at the earlier one's position. The progress object is
     * stored by reference.
     */
    public void applySync(List<Quest> quests, List<ChapterData> chapters, QuestProgress progress) {
        this.quests.clear();
        for (Quest q : quests) this.quests.put(q.getId(), q);
        this.chapters.clear();
        this.chapters.addAll(chapters);
        this.progress = progress;
    }

    /**
     * Returns a live view of the map, so its contents change with the next applySync.
     */
    public Collection<Quest> getAllQuests() {
        return quests.values();
    }

    public Quest getQuest(String id) {
        return quests.get(id);
    }

    public Collection<ChapterData> getAllChapters() {
        return chapters;
    }

    public QuestProgress getProgress() {
        return progress;
    }

    public Collection<Quest> getVisibleQuests() {
        return quests.values().stream().filter(q -> q.isVisible(progress)).collect(Collectors.toList());
    }

    /**
     * Distinct group names in natural string order, through the TreeSet.
     */
    public Collection<String> getQuestGroups() {
        return quests.values().stream().map(Quest::getGroup).collect(Collectors.toCollection(TreeSet::new));
    }

    /**
     * group must not be null, since equals is called on it.
     */
    public Collection<Quest> getQuestsByGroup(String group) {
        return quests.values().stream().filter(q -> group.equals(q.getGroup())).collect(Collectors.toList());
    }

    /**
     * A quest counts as completed only once the synced progress shows it claimed.
     */
    public boolean isQuestCompleted(String id) {
        return progress.isClaimed(id);
    }

    /** Ready: every requirement complete by the synced progress, unlocked by its dependencies, not claimed. */
    public boolean canCompleteQuest(String id) {
        Quest quest = quests.get(id);
        return quest != null && quest.isReady(progress, quests::get);
    }
}
