/*
 * Base of the quest events; the player and quest are fixed at construction, and a bus listener
 * registered for QuestEvent receives every subclass.
 */
package org.braretec.questory.api.events;

import net.minecraft.server.level.ServerPlayer;
import org.braretec.questory.quest.Quest;

// Common part of the quest events: the player and the quest.
public abstract class QuestEvent {
    private final ServerPlayer player;
    private final Quest quest;

    protected QuestEvent(ServerPlayer player, Quest quest) {
        this.player = player;
        this.quest = quest;
    }

    public ServerPlayer getPlayer() {
        return player;
    }

    public Quest getQuest() {
        return quest;
    }
}
