// Stand-in for the GameStages host API (net.darkhax.gamestages.event.GameStageEvent): a stage was added to or removed from a player.
package net.darkhax.gamestages.event;

import net.minecraft.world.entity.player.Player;
import net.minecraftforge.event.entity.player.PlayerEvent;

public class GameStageEvent extends PlayerEvent {
    private final String stageName;

    public GameStageEvent(Player player, String stageName) {
        super(player);
        this.stageName = stageName;
    }

    public String getStageName() {
        return stageName;
    }

    public static class Added extends GameStageEvent {
        public Added(Player player, String stageName) {
            super(player, stageName);
        }
    }

    public static class Removed extends GameStageEvent {
        public Removed(Player player, String stageName) {
            super(player, stageName);
        }
    }
}
