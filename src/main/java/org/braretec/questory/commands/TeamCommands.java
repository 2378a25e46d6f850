/*
 * Registers the /questory team subcommands on a Brigadier dispatcher and sends each one to a
 * static handler that acts for the player who ran it. The handlers read shared state from the
 * TeamManager and PendingRewardManager singletons, such as a player's team, ownership and pending
 * invites. They hand any changes to TeamManager and report the outcome as chat messages to the
 * caller and to affected online players. The invite flow runs in order: an owner invites, then the
 * target accepts or declines the recorded invite. Handlers return 1 when they act and 0 when they
 * refuse, and Brigadier passes that back as the command result.
 */
package org.braretec.questory.commands;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.util.Collection;
import java.util.Set;
import java.util.UUID;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.commands.arguments.EntityArgument;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;

import org.braretec.questory.config.QuestoryConfig;
import org.braretec.questory.team.PendingRewardManager;
import org.braretec.questory.team.QuestTeam;
import org.braretec.questory.team.TeamManager;

/**
 * Team system commands for multiplayer co-op.
 * All commands under /questory team
 */
public class TeamCommands {

    /**
     * Registering under the shared questory literal lets Brigadier merge this team branch with any
     * other questory subcommands registered on the same dispatcher. Each executes lambda reads its
     * argument by the same name string declared beside it ("name" or "player"), so renaming one
     * means changing both.
     */
    public static void register(CommandDispatcher<CommandSourceStack> dispatcher) {
        dispatcher.register(Commands.m_82127_("questory")
            .then(Commands.m_82127_("team")
                // /questory team create <name>
                .then(Commands.m_82127_("create")
                    .then(Commands.m_82129_("name", StringArgumentType.string())
                        .executes(ctx -> createTeam(ctx, StringArgumentType.getString(ctx, "name")))
                    )
                )
                // /questory team invite <player>
                .then(Commands.m_82127_("invite")
                    .then(Commands.m_82129_("player", EntityArgument.m_91466_())
                        .executes(ctx -> invitePlayer(ctx, EntityArgument.m_91474_(ctx, "player")))
                    )
                )
                // /questory team accept
                .then(Commands.m_82127_("accept")
                    .executes(TeamCommands::acceptInvite)
                )
                // /questory team decline
                .then(Commands.m_82127_("decline")
                    .executes(TeamCommands::declineInvite)
                )
                // /questory team leave
                .then(Commands.m_82127_("leave")
                    .executes(TeamCommands::leaveTeam)
                )
                // /questory team kick <player>
                .then(Commands.m_82127_("kick")
                    .then(Commands.m_82129_("player", EntityArgument.m_91466_())
                        .executes(ctx -> kickPlayer(ctx, EntityArgument.m_91474_(ctx, "player")))
                    )
                )
                // /questory team info
                .then(Commands.m_82127_("info")
                    .executes(TeamCommands::showTeamInfo)
                )
                // /questory team list
                .then(Commands.m_82127_("list")
                    .executes(TeamCommands::listTeams)
                )
                // /questory team rewards (check pending rewards)
                .then(Commands.m_82127_("rewards")
                    .executes(TeamCommands::checkPendingRewards)
                )
            )
        );
    }

    /**
     * Checks run in a fixed order: the config flag, then existing membership, then creation. For
     * example, a player already in a team stops at the second check, gets 0, and nothing is
     * created.
     */
    private static int createTeam(CommandContext<CommandSourceStack> ctx, String name) throws CommandSyntaxException {
        ServerPlayer player = ctx.getSource().m_81375_();
        QuestoryConfig cfg = QuestoryConfig.getInstance();

        // The flag is tested before any TeamManager call, so a disabled system neither reads nor
        // changes team state here.
        if (!cfg.teamSystemEnabled) {
            player.m_213846_(Component.m_237113_("§c[Questory] Team system is disabled"));
            return 0;
        }

        // Check if already in a team
        if (TeamManager.getInstance().getPlayerTeamId(player.m_20148_()) != null) {
            player.m_213846_(Component.m_237113_("§c[Questory] You are already in a team! Use /questory team leave first."));
            return 0;
        }

        // This handler does no checks on the name itself. A null result is the only failure it
        // sees, and one message covers every cause.
        QuestTeam team = TeamManager.getInstance().createTeam(name, player.m_20148_());
        if (team == null) {
            player.m_213846_(Component.m_237113_("§c[Questory] Team creation is disabled or failed"));
            return 0;
        }

        player.m_213846_(Component.m_237113_("§a[Questory] Team '" + name + "' created successfully!"));
        return 1;
    }

    /**
     * Invites are limited to the owner of the caller's team. Target eligibility is decided
     * entirely by TeamManager.invitePlayer.
     */
    private static int invitePlayer(CommandContext<CommandSourceStack> ctx, ServerPlayer target) throws CommandSyntaxException {
        ServerPlayer player = ctx.getSource().m_81375_();
        UUID teamId = TeamManager.getInstance().getPlayerTeamId(player.m_20148_());

        if (teamId == null) {
            player.m_213846_(Component.m_237113_("§c[Questory] You are not in a team"));
            return 0;
        }

        // Ownership has to be checked here because invitePlayer receives only the team and target
        // ids, not who is inviting.
        if (!TeamManager.getInstance().isTeamOwner(player.m_20148_(), teamId)) {
            player.m_213846_(Component.m_237113_("§c[Questory] Only the team owner can invite players"));
            return 0;
        }

        if (TeamManager.getInstance().invitePlayer(teamId, target.m_20148_())) {
            player.m_213846_(Component.m_237113_("§a[Questory] Invited " + target.m_7755_().getString() + " to your team"));
            // The target is told an invite exists but not which team sent it.
            target.m_213846_(Component.m_237113_("§e[Questory] You have been invited to join a team! Use /questory team accept"));
            return 1;
        } else {
            // A false result carries no reason, so the message can only suggest a likely one.
            player.m_213846_(Component.m_237113_("§c[Questory] Failed to invite player (already in a team?)"));
            return 0;
        }
    }

    /**
     * Takes one pending invite and tries to join its team. On success it notifies the members who
     * are online.
     */
    private static int acceptInvite(CommandContext<CommandSourceStack> ctx) throws CommandSyntaxException {
        ServerPlayer player = ctx.getSource().m_81375_();

        Set<UUID> invites = TeamManager.getInstance().getPendingInvites(player.m_20148_());
        if (invites.isEmpty()) {
            player.m_213846_(Component.m_237113_("§c[Questory] You have no pending team invites"));
            return 0;
        }

        // Accept the first invite
        UUID teamId = invites.iterator().next();
        if (TeamManager.getInstance().acceptInvite(player.m_20148_(), teamId)) {
            // The name is looked up after joining succeeds, so a failed join never queries it.
            String teamName = TeamManager.getInstance().getTeamName(teamId);
            player.m_213846_(Component.m_237113_("§a[Questory] You joined the team: " + teamName));

            // Notify all team members
            for (UUID memberId : TeamManager.getInstance().getTeamMembers(teamId)) {
                // After a successful join the new player is among the members, so they are skipped
                // to avoid a duplicate notice.
                if (!memberId.equals(player.m_20148_())) {
                    // An offline member resolves to null and is skipped, so offline members get no
                    // notice.
                    ServerPlayer member = player.m_20194_().m_6846_().m_11259_(memberId);
                    if (member != null) {
                        member.m_213846_(Component.m_237113_("§e[Questory] " + player.m_7755_().getString() + " joined the team!"));
                    }
                }
            }
            return 1;
        } else {
            player.m_213846_(Component.m_237113_("§c[Questory] Failed to join team (team full?)"));
            return 0;
        }
    }

    private static int declineInvite(CommandContext<CommandSourceStack> ctx) throws CommandSyntaxException {
        ServerPlayer player = ctx.getSource().m_81375_();

        Set<UUID> invites = TeamManager.getInstance().getPendingInvites(player.m_20148_());
        if (invites.isEmpty()) {
            player.m_213846_(Component.m_237113_("§c[Questory] You have no pending team invites"));
            return 0;
        }

        UUID teamId = invites.iterator().next();
        // When declineInvite returns false, the player gets no message and the command reports 0.
        if (TeamManager.getInstance().declineInvite(player.m_20148_(), teamId)) {
            player.m_213846_(Component.m_237113_("§a[Questory] Declined team invite"));
            return 1;
        }
        return 0;
    }

    /**
     * Leaves the caller's current team and notifies the remaining members who are online.
     */
    private static int leaveTeam(CommandContext<CommandSourceStack> ctx) throws CommandSyntaxException {
        ServerPlayer player = ctx.getSource().m_81375_();
        UUID teamId = TeamManager.getInstance().getPlayerTeamId(player.m_20148_());

        if (teamId == null) {
            player.m_213846_(Component.m_237113_("§c[Questory] You are not in a team"));
            return 0;
        }

        // The name is read before leaveTeam runs, so the message names the team the player was in,
        // whatever leaveTeam does to it.
        String teamName = TeamManager.getInstance().getTeamName(teamId);
        if (TeamManager.getInstance().leaveTeam(player.m_20148_())) {
            player.m_213846_(Component.m_237113_("§a[Questory] You left the team: " + teamName));

            // Notify remaining team members
            for (UUID memberId : TeamManager.getInstance().getTeamMembers(teamId)) {
                ServerPlayer member = player.m_20194_().m_6846_().m_11259_(memberId);
                if (member != null) {
                    member.m_213846_(Component.m_237113_("§e[Questory] " + player.m_7755_().getString() + " left the team"));
                }
            }
            return 1;
        }
        return 0;
    }

    /**
     * Only membership is checked here. The owner check and the target's membership are left to
     * TeamManager.kickPlayer, which receives the caller's id as its third argument.
     */
    private static int kickPlayer(CommandContext<CommandSourceStack> ctx, ServerPlayer target) throws CommandSyntaxException {
        ServerPlayer player = ctx.getSource().m_81375_();
        UUID teamId = TeamManager.getInstance().getPlayerTeamId(player.m_20148_());

        if (teamId == null) {
            player.m_213846_(Component.m_237113_("§c[Questory] You are not in a team"));
            return 0;
        }

        if (TeamManager.getInstance().kickPlayer(teamId, target.m_20148_(), player.m_20148_())) {
            player.m_213846_(Component.m_237113_("§a[Questory] Kicked " + target.m_7755_().getString() + " from the team"));
            // The target came from a player argument, so it resolves to a live ServerPlayer who
            // can be messaged directly.
            target.m_213846_(Component.m_237113_("§c[Questory] You were kicked from the team"));
            return 1;
        } else {
            player.m_213846_(Component.m_237113_("§c[Questory] Failed to kick player (not owner or player not in team?)"));
            return 0;
        }
    }

    /**
     * Prints a header, then one line per member. The count and the list come from the same set, so
     * they match.
     */
    private static int showTeamInfo(CommandContext<CommandSourceStack> ctx) throws CommandSyntaxException {
        ServerPlayer player = ctx.getSource().m_81375_();
        UUID teamId = TeamManager.getInstance().getPlayerTeamId(player.m_20148_());

        if (teamId == null) {
            player.m_213846_(Component.m_237113_("§c[Questory] You are not in a team"));
            return 0;
        }

        String teamName = TeamManager.getInstance().getTeamName(teamId);
        Set<UUID> members = TeamManager.getInstance().getTeamMembers(teamId);
        boolean isOwner = TeamManager.getInstance().isTeamOwner(player.m_20148_(), teamId);

        player.m_213846_(Component.m_237113_("§6=== Team Info ==="));
        player.m_213846_(Component.m_237113_("§eName: §f" + teamName));
        player.m_213846_(Component.m_237113_("§eMembers: §f" + members.size()));
        player.m_213846_(Component.m_237113_("§eYour Role: §f" + (isOwner ? "Owner" : "Member")));
        player.m_213846_(Component.m_237113_("§eMembers:"));

        for (UUID memberId : members) {
            ServerPlayer member = player.m_20194_().m_6846_().m_11259_(memberId);
            // Offline members have no resolved player, so they are listed by their UUID string
            // instead of a name.
            String status = member != null ? "§aOnline" : "§7Offline";
            String name = member != null ? member.m_7755_().getString() : memberId.toString();
            // Ownership is queried for each member, so the owner line reflects whatever
            // isTeamOwner returns for each id.
            boolean memberIsOwner = TeamManager.getInstance().isTeamOwner(memberId, teamId);
            player.m_213846_(Component.m_237113_("  §f- " + name + " " + status + (memberIsOwner ? " §6[Owner]" : "")));
        }

        return 1;
    }

    /**
     * Lists every team without needing the caller to be in one. It returns 0 when no teams exist,
     * even though that message is informational rather than an error.
     */
    private static int listTeams(CommandContext<CommandSourceStack> ctx) throws CommandSyntaxException {
        ServerPlayer player = ctx.getSource().m_81375_();
        Collection<QuestTeam> teams = TeamManager.getInstance().getAllTeams();

        if (teams.isEmpty()) {
            player.m_213846_(Component.m_237113_("§e[Questory] No teams exist yet"));
            return 0;
        }

        player.m_213846_(Component.m_237113_("§6=== All Teams ==="));
        for (QuestTeam team : teams) {
            player.m_213846_(Component.m_237113_("§f- " + team.getTeamName() + " §7(" + team.getMemberCount() + " members)"));
        }

        return 1;
    }

    /**
     * Only reports a count and grants nothing. It returns 1 whether or not anything is pending, so
     * only a disabled team system yields 0.
     */
    private static int checkPendingRewards(CommandContext<CommandSourceStack> ctx) throws CommandSyntaxException {
        ServerPlayer player = ctx.getSource().m_81375_();
        QuestoryConfig cfg = QuestoryConfig.getInstance();

        if (!cfg.teamSystemEnabled) {
            player.m_213846_(Component.m_237113_("§c[Questory] Team system is disabled"));
            return 0;
        }

        PendingRewardManager pendingMgr = PendingRewardManager.getInstance();
        int count = pendingMgr.getPendingRewardCount(player.m_20148_());

        // Any count of zero or below falls to the else branch. For example, a count of 3 prints
        // the count line followed by the login note.
        if (count > 0) {
            player.m_213846_(Component.m_237113_("§e[Questory] You have §f" + count + " §epending team rewards"));
            player.m_213846_(Component.m_237113_("§7They will be automatically granted on your next login"));
        } else {
            player.m_213846_(Component.m_237113_("§a[Questory] You have no pending team rewards"));
        }

        return 1;
    }
}
