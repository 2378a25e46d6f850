/*
 * Drives the team commands through the server's command dispatcher as three joined players,
 * checking each command's result (1 for success, 0 for refusal) and the exact chat lines each
 * player receives. Every test gets a new server in its own temporary game directory, but
 * QuestoryConfig, TeamManager and PendingRewardManager are reached as singletons, so a test that
 * changes a config value changes it for that server run. The later tests cover ownership
 * hand-over, the team size limit, the disabled switch, saving on server stop and reloading pending
 * rewards from disk.
 */
package org.braretec.questory.team;

import static org.junit.jupiter.api.Assertions.*;

import com.mojang.authlib.GameProfile;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.server.ServerStoppingEvent;

import org.braretec.questory.config.QuestoryConfig;
import org.braretec.questory.manager.QuestSystemTest;
import org.braretec.questory.quest.XpReward;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class TeamCommandsTest {
    @TempDir
    Path gameDir;
    MinecraftServer server;
    ServerPlayer alex, ben, cara;

    @BeforeEach
    void setUp() throws Exception {
        // Removes the common config file from the working directory so each setup begins without
        // one left by an earlier run.
        Files.deleteIfExists(Path.of("config", "questory-common.json"));
        server = QuestSystemTest.start(gameDir);
        alex = join("Alex");
        ben = join("Ben");
        cara = join("Cara");
    }

    ServerPlayer join(String name) {
        // Each player gets a random UUID, so team membership and pending rewards never match
        // across tests.
        ServerPlayer p = new ServerPlayer(server, server.m_129783_(), new GameProfile(UUID.randomUUID(), name));
        server.m_6846_().add(p);
        return p;
    }

    int run(ServerPlayer p, String line) {
        // Runs the line as if typed by p and returns the dispatcher's result, which these tests
        // treat as 1 on success and 0 on refusal.
        return server.m_129892_().m_82094_().execute(line, p.m_20203_());
    }

    static String last(ServerPlayer p) {
        // Throws IndexOutOfBoundsException if the player has received no messages yet.
        return p.messages.get(p.messages.size() - 1);
    }

    /** Alex creates "Red", invites Ben, Ben accepts. */
    void redTeamWithBen() {
        assertEquals(1, run(alex, "questory team create Red"));
        assertEquals(1, run(alex, "questory team invite Ben"));
        assertEquals(1, run(ben, "questory team accept"));
    }

    @Test
    void createInviteAcceptAndInfo() {
        assertEquals(1, run(alex, "questory team create Red"));
        assertEquals("§a[Questory] Team 'Red' created successfully!", last(alex));
        assertEquals(1, run(alex, "questory team invite Ben"));
        assertEquals("§a[Questory] Invited Ben to your team", last(alex));
        // The invite notice goes to Ben while Alex gets the confirmation, so each player's last
        // line is checked separately.
        assertEquals("§e[Questory] You have been invited to join a team! Use /questory team accept", last(ben));
        assertEquals(1, run(ben, "questory team accept"));
        assertEquals("§a[Questory] You joined the team: Red", last(ben));
        assertEquals("§e[Questory] Ben joined the team!", last(alex));

        assertEquals(1, run(ben, "questory team info"));
        // Info writes seven lines, so the last seven are compared in order; the owner is tagged
        // and the viewer's own role is shown.
        assertEquals(List.of("§6=== Team Info ===", "§eName: §fRed", "§eMembers: §f2", "§eYour Role: §fMember",
                "§eMembers:", "  §f- Alex §aOnline §6[Owner]", "  §f- Ben §aOnline"),
            ben.messages.subList(ben.messages.size() - 7, ben.messages.size()));
        // Team names are unique across all players, not just per owner.
        assertEquals(0, run(cara, "questory team create Red"), "name taken");
    }

    @Test
    void declineDropsTheInvite() {
        assertEquals(1, run(alex, "questory team create Red"));
        assertEquals(1, run(alex, "questory team invite Ben"));
        assertEquals(1, run(ben, "questory team decline"));
        assertEquals("§a[Questory] Declined team invite", last(ben));
        // Declining removes the invite, so a later accept finds nothing to accept.
        assertEquals(0, run(ben, "questory team accept"));
        assertEquals("§c[Questory] You have no pending team invites", last(ben));
    }

    @Test
    void kickByNonOwnerRefused() {
        redTeamWithBen();
        assertEquals(1, run(alex, "questory team invite Cara"));
        assertEquals(1, run(cara, "questory team accept"));
        // Only the owner may kick; a plain member is refused with the same message used for a
        // player who is not in the team.
        assertEquals(0, run(ben, "questory team kick Cara"));
        assertEquals("§c[Questory] Failed to kick player (not owner or player not in team?)", last(ben));
        assertEquals(1, run(alex, "questory team kick Cara"));
        assertEquals("§c[Questory] You were kicked from the team", last(cara));
    }

    @Test
    void ownerLeavesAndOwnershipPasses() {
        redTeamWithBen();
        assertEquals(1, run(alex, "questory team leave"));
        assertEquals("§a[Questory] You left the team: Red", last(alex));
        assertEquals("§e[Questory] Alex left the team", last(ben));
        run(ben, "questory team info");
        // With the owner gone, the remaining member Ben is now reported as Owner.
        assertTrue(ben.messages.contains("§eYour Role: §fOwner"));
        assertEquals(1, run(ben, "questory team leave"));
        // List returns 0 here because leaving as the last member removes the team, leaving no
        // teams at all.
        assertEquals(0, run(ben, "questory team list"), "last member gone, team removed");
    }

    @Test
    void acceptIntoFullTeamRefused() {
        // With a limit of 2, Alex and Ben fill the team; the invite to Cara still succeeds and
        // only the accept is refused.
        QuestoryConfig.getInstance().maxTeamSize = 2;
        redTeamWithBen();
        assertEquals(1, run(alex, "questory team invite Cara"));
        assertEquals(0, run(cara, "questory team accept"));
        assertEquals("§c[Questory] Failed to join team (team full?)", last(cara));
    }

    @Test
    void createWhileTeamSystemOffRefused() {
        QuestoryConfig.getInstance().teamSystemEnabled = false;
        assertEquals(0, run(alex, "questory team create Red"));
        assertEquals("§c[Questory] Team system is disabled", last(alex));
    }

    @Test
    void serverStopSavesTeamsForTheNextLoad() {
        redTeamWithBen();
        // Posting the stopping event is what writes teams to disk; loading from the same game
        // directory then rebuilds them, including member count and roles.
        MinecraftForge.EVENT_BUS.post(new ServerStoppingEvent(server));
        TeamManager.getInstance().load(gameDir);
        assertEquals(1, run(alex, "questory team list"));
        assertEquals("§f- Red §7(2 members)", last(alex));
        run(ben, "questory team info");
        assertTrue(ben.messages.contains("§eYour Role: §fMember"));
    }

    @Test
    void pendingRewardsSurviveReloadAndAreGrantedOnce() {
        // Two XP rewards are queued for Ben under quest q1, and reloading straight away checks
        // they are still there afterwards.
        PendingRewardManager.getInstance().addPendingRewards(ben.m_20148_(), "q1", List.of(new XpReward(5, false), new XpReward(2, true)));
        PendingRewardManager.getInstance().load(gameDir);
        assertEquals(1, run(ben, "questory team rewards"));
        // The count line is the second-to-last message sent by the rewards command.
        assertEquals("§e[Questory] You have §f2 §epending team rewards", ben.messages.get(ben.messages.size() - 2));

        List<String> granted = new ArrayList<>();
        // Granting hands each reward to the callback in queue order; the second call and the call
        // after reloading add nothing, which shows granting clears the queue both in memory and on
        // disk.
        PendingRewardManager.getInstance().grantPendingRewards(ben, (p, r) -> granted.add(p.m_7755_().getString() + ": " + r.getDisplayString()));
        PendingRewardManager.getInstance().grantPendingRewards(ben, (p, r) -> granted.add("again"));
        PendingRewardManager.getInstance().load(gameDir);
        PendingRewardManager.getInstance().grantPendingRewards(ben, (p, r) -> granted.add("again"));
        assertEquals(List.of("Ben: 5 XP", "Ben: 2 XP levels"), granted);
        run(ben, "questory team rewards");
        assertEquals("§a[Questory] You have no pending team rewards", last(ben));
    }
}
