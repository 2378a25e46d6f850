/*
 * Marks a quest a player has started; it adds no data to QuestEvent.
 */
package org.braretec.questory.api.events;

import net.minecraft.server.level.ServerPlayer;
import org.braretec.questory.quest.Quest;

public class QuestStartedEvent extends QuestEvent {
    public QuestStartedEvent(ServerPlayer player, Quest quest) {
        super(player, quest);
    }
}
