/*
 * Carries one quest id from the client to the server to ask for a claim. The id is written and
 * read as a single string, and handle queues the work onto the context's thread, where
 * QuestCommands.complete receives the player and the id.
 */
package org.braretec.questory.network;

import dev.architectury.networking.NetworkManager.PacketContext;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;

import org.braretec.questory.commands.QuestCommands;

/** Client asks to claim a quest (the quest book's Complete button). */
public class QuestCompleteRequestPacket {
    private final String questId;

    public QuestCompleteRequestPacket(String questId) {
        this.questId = questId;
    }

    public QuestCompleteRequestPacket(FriendlyByteBuf buf) {
        this(buf.m_130277_());
    }

    public void encode(FriendlyByteBuf buf) {
        buf.m_130070_(questId);
    }

    public void handle(Supplier<PacketContext> ctx) {
        ctx.get().queue(() -> {
            // This runs only when the packet's player is a ServerPlayer; any other player type is
            // ignored.
            if (ctx.get().getPlayer() instanceof ServerPlayer player) QuestCommands.complete(player, questId);
        });
    }
}
