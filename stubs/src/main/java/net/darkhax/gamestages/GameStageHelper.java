// Stand-in for the GameStages host API (net.darkhax.gamestages.GameStageHelper): stages per player; changes are posted on the Forge bus.
package net.darkhax.gamestages;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.darkhax.gamestages.event.GameStageEvent;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.common.MinecraftForge;

public class GameStageHelper {
    /**
     * Stages live only in this static map keyed by the player's UUID and are never saved, whereas
     * GameStages keeps each player's stages with their saved data.
     */
    private static final Map<UUID, Set<String>> STAGES = new HashMap<>();

    private static Set<String> of(Player player) {
        return STAGES.computeIfAbsent(player.m_20148_(), k -> new LinkedHashSet<>());
    }

    public static boolean hasStage(Player player, String stage) {
        return of(player).contains(stage);
    }

    public static Collection<String> getStages(Player player) {
        return new ArrayList<>(of(player));
    }

    public static void addStage(Player player, String stage) {
        if (of(player).add(stage)) MinecraftForge.EVENT_BUS.post(new GameStageEvent.Added(player, stage));
    }

    public static void removeStage(Player player, String stage) {
        if (of(player).remove(stage)) MinecraftForge.EVENT_BUS.post(new GameStageEvent.Removed(player, stage));
    }

    /** Host/test hook: forget every player's stages. */
    public static void clear() {
        STAGES.clear();
    }
}
