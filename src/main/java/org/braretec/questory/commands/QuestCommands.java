/*
 * Registers the /quest command tree with Brigadier and routes each branch to a handler. complete
 * claims through QuestManager, reload rereads config and quests and resyncs every player, and
 * trigger passes an id to QuestEvents. Only reload requires permission level 2. complete and
 * trigger need the source to be a player, because the player lookup throws otherwise and Brigadier
 * reports that as a command error.
 */
package org.braretec.questory.commands;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;

import org.braretec.questory.Questory;
import org.braretec.questory.config.QuestoryConfig;
import org.braretec.questory.events.QuestEvents;
import org.braretec.questory.manager.QuestManager;

/** /quest complete <id>, /quest reload, /quest trigger <id>. */
public class QuestCommands {

    public static void register(CommandDispatcher<CommandSourceStack> dispatcher) {
        dispatcher.register(Commands.m_82127_("quest")
            .then(Commands.m_82127_("complete")
                .then(Commands.m_82129_("id", StringArgumentType.string())
                    .executes(ctx -> complete(ctx.getSource().m_81375_(), StringArgumentType.getString(ctx, "id")))))
            .then(Commands.m_82127_("reload")
                .requires(source -> source.m_6761_(2))
                .executes(QuestCommands::reload))
            .then(Commands.m_82127_("trigger")
                .then(Commands.m_82129_("id", StringArgumentType.string())
                    .executes(ctx -> trigger(ctx, StringArgumentType.getString(ctx, "id"))))));
    }

    /** Claims a quest for the player, telling them in red when it is unknown or not ready. */
    public static int complete(ServerPlayer player, String questId) {
        QuestManager manager = QuestManager.getInstance();
        // Checked first so an unknown id and a quest that exists but can't be claimed get
        // different messages.
        if (manager.getQuest(questId) == null) {
            player.m_213846_(Component.m_237113_("§c[Questory] Unknown quest: " + questId));
            return 0;
        }
        if (!manager.claimQuest(player, questId)) {
            player.m_213846_(Component.m_237113_("§c[Questory] Quest is not ready to complete: " + questId));
            return 0;
        }
        // Brigadier takes the returned int as the result: 1 on success, 0 on failure.
        return 1;
    }

    private static int reload(CommandContext<CommandSourceStack> ctx) {
        // Config is reloaded first, then the quests, and then all players are synced with the new
        // data.
        QuestoryConfig.load(Questory.getGameDir().resolve("config"));
        QuestManager manager = QuestManager.getInstance();
        manager.reload();
        manager.syncAll(ctx.getSource().m_81377_());
        int count = manager.getAllQuests().size();
        // The true flag also broadcasts the message to operators.
        ctx.getSource().m_81354_(() -> Component.m_237113_("§a[Questory] Reloaded config and " + count + " quests"), true);
        return 1;
    }

    private static int trigger(CommandContext<CommandSourceStack> ctx, String id) throws CommandSyntaxException {
        ServerPlayer player = ctx.getSource().m_81375_();
        if (!QuestEvents.onTrigger(player, id)) {
            player.m_213846_(Component.m_237113_("§e[Questory] No open quest waits for trigger: " + id));
            return 0;
        }
        return 1;
    }
}
