/*
 * Event for a finished quest; besides the player and quest it carries the completion time exactly
 * as the caller passed it.
 */
package org.braretec.questory.api.events;

import net.minecraft.server.level.ServerPlayer;
import org.braretec.questory.quest.Quest;

public class QuestCompletedEvent extends QuestEvent {
    private final long completionTime;

    public QuestCompletedEvent(ServerPlayer player, Quest quest, long completionTime) {
        super(player, quest);
        this.completionTime = completionTime;
    }

    public long getCompletionTime() {
        return completionTime;
    }
}
