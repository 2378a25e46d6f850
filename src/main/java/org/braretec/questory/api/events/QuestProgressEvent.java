/*
 * Event for a change in one requirement's progress, holding the requirement and the values before
 * and after; nothing checks that newProgress differs from oldProgress.
 */
package org.braretec.questory.api.events;

import net.minecraft.server.level.ServerPlayer;
import org.braretec.questory.quest.Quest;
import org.braretec.questory.quest.Requirement;

public class QuestProgressEvent extends QuestEvent {
    private final Requirement requirement;
    private final long oldProgress;
    private final long newProgress;

    public QuestProgressEvent(ServerPlayer player, Quest quest, Requirement requirement, long oldProgress, long newProgress) {
        super(player, quest);
        this.requirement = requirement;
        this.oldProgress = oldProgress;
        this.newProgress = newProgress;
    }

    public Requirement getRequirement() {
        return requirement;
    }

    public long getOldProgress() {
        return oldProgress;
    }

    public long getNewProgress() {
        return newProgress;
    }
}
