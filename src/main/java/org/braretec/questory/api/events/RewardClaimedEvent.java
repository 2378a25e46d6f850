/*
 * Event for a claimed reward, carrying the Reward object next to the player and quest, stored as
 * passed.
 */
package org.braretec.questory.api.events;

import net.minecraft.server.level.ServerPlayer;
import org.braretec.questory.quest.Quest;
import org.braretec.questory.quest.Reward;

public class RewardClaimedEvent extends QuestEvent {
    private final Reward reward;

    public RewardClaimedEvent(ServerPlayer player, Quest quest, Reward reward) {
        super(player, quest);
        this.reward = reward;
    }

    public Reward getReward() {
        return reward;
    }
}
