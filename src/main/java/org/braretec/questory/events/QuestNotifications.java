/*
 * Sends quest status messages to one ServerPlayer as chat lines, a fullscreen title and a sound,
 * with every option read from the QuestoryConfig singleton at call time. The unlock, ready and
 * claimed notifiers first check shouldNotify with their own key ("unlock", "ready", "complete")
 * and return early if it is off. After that, the chat, title (claimed only) and sound flags are
 * each checked on their own. The progress and prerequisite notifiers skip all these checks. Every
 * chat line goes through chat(), which applies the useColoredMessages setting.
 */
package org.braretec.questory.events;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.game.ClientboundSetSubtitleTextPacket;
import net.minecraft.network.protocol.game.ClientboundSetTitleTextPacket;
import net.minecraft.network.protocol.game.ClientboundSetTitlesAnimationPacket;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;

import org.braretec.questory.config.QuestoryConfig;
import org.braretec.questory.quest.Quest;
import org.braretec.questory.quest.Reward;

/**
 * Handles quest-related player notifications
 */
public class QuestNotifications {
    /** Sends a chat line; with useColoredMessages off, the plain text of the same message. */
    private static void chat(ServerPlayer player, Component message) {
        // With useColoredMessages off, the message is rebuilt from getString(), which keeps the
        // text of appended parts but drops all their ChatFormatting styles; the config is read on
        // each call, so a change applies from the next line sent.
        player.m_213846_(QuestoryConfig.getInstance().useColoredMessages ? message : Component.m_237113_(message.getString()));
    }

    /**
     * Send notification that a quest has been unlocked
     */
    public static void notifyQuestUnlocked(ServerPlayer player, Quest quest) {
        QuestoryConfig config = QuestoryConfig.getInstance();

        // This key gates both outputs below; once it passes, the chat and sound flags are still
        // checked separately, so either one can be off alone.
        if (!config.shouldNotify("unlock")) {
            return;
        }

        if (config.shouldShowChatMessage()) {
            chat(player,
                Component.m_237113_("New Quest Available: ")
                    .m_130940_(ChatFormatting.GOLD)
                    .m_7220_(Component.m_237113_(quest.getTitle())
                        .m_130940_(ChatFormatting.YELLOW))
            );
        }

        if (config.shouldPlaySound()) {
            // Uses the same sound event as the claim notification, but with 0.5f where the claim
            // uses 1.0f.
            player.m_9236_().m_6263_(
                null,
                player.m_20185_(),
                player.m_20186_(),
                player.m_20189_(),
                SoundEvents.f_12275_,
                SoundSource.PLAYERS,
                0.5f,
                1.0f
            );
        }
    }

    /**
     * Send notification that a quest is ready to complete
     */
    public static void notifyQuestReady(ServerPlayer player, Quest quest) {
        QuestoryConfig config = QuestoryConfig.getInstance();

        // "ready" is a separate key from "complete", which gates notifyQuestClaimed, even though
        // this chat message reads "Quest Complete".
        if (!config.shouldNotify("ready")) {
            return;
        }

        if (config.shouldShowChatMessage()) {
            chat(player,
                Component.m_237113_("✓ Quest Complete: ")
                    .m_130944_(ChatFormatting.GREEN, ChatFormatting.BOLD)
                    .m_7220_(Component.m_237113_(quest.getTitle())
                        .m_130940_(ChatFormatting.GREEN))
            );
            // The hint is built from the quest id. For example, the id mine_iron gives "  Run
            // /quest complete mine_iron to claim rewards", indented two spaces under the header
            // line.
            chat(player,
                Component.m_237113_("  Run /quest complete " + quest.getId() + " to claim rewards")
                    .m_130940_(ChatFormatting.GRAY)
            );
        }

        if (config.shouldPlaySound()) {
            // Uses a different sound event from unlock and claim (f_12496_), with 0.7f.
            player.m_9236_().m_6263_(
                null,
                player.m_20185_(),
                player.m_20186_(),
                player.m_20189_(),
                SoundEvents.f_12496_,
                SoundSource.PLAYERS,
                0.7f,
                1.0f
            );
        }
    }

    /**
     * Send notification that a quest has been claimed
     */
    public static void notifyQuestClaimed(ServerPlayer player, Quest quest) {
        QuestoryConfig config = QuestoryConfig.getInstance();

        // The "complete" key gates the title, the chat block and the sound together.
        if (!config.shouldNotify("complete")) {
            return;
        }

        // Fullscreen title notification (vanilla title)
        if (config.shouldShowTitle()) {
            // Timing goes first: 10 ticks fade-in, 40 ticks stay, 10 ticks fade-out. The subtitle
            // is sent before the title text, so both are set by the time the title packet makes
            // the client show them. Only this player receives the packets.
            player.f_8906_.m_9829_(new ClientboundSetTitlesAnimationPacket(10, 40, 10));
            player.f_8906_.m_9829_(new ClientboundSetSubtitleTextPacket(
                Component.m_237113_(quest.getTitle()).m_130940_(ChatFormatting.GOLD)
            ));
            player.f_8906_.m_9829_(new ClientboundSetTitleTextPacket(
                Component.m_237113_("Quest Complete!")
                    .m_130944_(ChatFormatting.GREEN, ChatFormatting.BOLD)
            ));
        }

        // Also send a chat message for history
        if (config.shouldShowChatMessage()) {
            // A separator line frames the chat block above and below, so the claim stays readable
            // in chat history.
            chat(player,
                Component.m_237113_("\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550")
                    .m_130940_(ChatFormatting.DARK_GREEN)
            );
            chat(player,
                Component.m_237113_("Quest Completed: ")
                    .m_130944_(ChatFormatting.GREEN, ChatFormatting.BOLD)
                    .m_7220_(Component.m_237113_(quest.getTitle())
                        .m_130940_(ChatFormatting.YELLOW))
            );
            // The "Rewards:" header appears only when the list is non-empty. With no rewards, the
            // block is just the title line between the two separators.
            if (!quest.getRewards().isEmpty()) {
                chat(player,
                    Component.m_237113_("Rewards:")
                        .m_130940_(ChatFormatting.GOLD)
                );
                // Each reward gets one line, in list order, taken from getDisplayString and
                // indented two spaces.
                for (Reward reward : quest.getRewards()) {
                    chat(player,
                        Component.m_237113_("  ✓ " + reward.getDisplayString())
                            .m_130940_(ChatFormatting.GREEN)
                    );
                }
            }
            chat(player,
                Component.m_237113_("\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550")
                    .m_130940_(ChatFormatting.DARK_GREEN)
            );
        }

        if (config.shouldPlaySound()) {
            // Same sound event as unlock, at 1.0f instead of 0.5f.
            player.m_9236_().m_6263_(
                null,
                player.m_20185_(),
                player.m_20186_(),
                player.m_20189_(),
                SoundEvents.f_12275_,
                SoundSource.PLAYERS,
                1.0f,
                1.0f
            );
        }
    }

    /**
     * Send progress notification
     */
    public static void notifyProgress(ServerPlayer player, Quest quest, String progressText) {
        // No shouldNotify or chat-flag check here, so both lines are always sent and only the
        // colour setting applies. progressText is inserted as is; a null value prints as "  null"
        // through string concatenation.
        chat(player,
            Component.m_237113_("Quest Progress: ")
                .m_130940_(ChatFormatting.YELLOW)
                .m_7220_(Component.m_237113_(quest.getTitle())
                    .m_130940_(ChatFormatting.WHITE))
        );
        chat(player,
            Component.m_237113_("  " + progressText)
                .m_130940_(ChatFormatting.GRAY)
        );
    }

    /**
     * Send error notification when quest cannot be started
     */
    public static void notifyMissingPrerequisites(ServerPlayer player, Quest quest) {
        // Like notifyProgress, this ignores the notification settings and always sends both lines.
        chat(player,
            Component.m_237113_("Cannot start quest: " + quest.getTitle())
                .m_130940_(ChatFormatting.RED)
        );
        chat(player,
            Component.m_237113_("  Complete prerequisite quests first")
                .m_130940_(ChatFormatting.GRAY)
        );
    }
}
