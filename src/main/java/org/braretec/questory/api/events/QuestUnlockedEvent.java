/*
 * Marks a quest unlocked for a player; it adds no data to QuestEvent.
 */
package org.braretec.questory.api.events;

import net.minecraft.server.level.ServerPlayer;
import org.braretec.questory.quest.Quest;

public class QuestUnlockedEvent extends QuestEvent {
    public QuestUnlockedEvent(ServerPlayer player, Quest quest) {
        super(player, quest);
    }
}
