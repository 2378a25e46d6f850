/*
 * Carries a quest id and its edited JSON from the quest editor to the server. encode writes both
 * strings, and the buffer constructor reads them back in the same order. handle queues the work on
 * the packet context and passes the pair to QuestManager only when the sender is a ServerPlayer.
 */
package org.braretec.questory.network;

import dev.architectury.networking.NetworkManager.PacketContext;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;

import org.braretec.questory.manager.QuestManager;

/** Quest editor asks the server to replace the quest stored under questId (the JSON may carry a new id). */
public class QuestUpdateRequestPacket {
    private final String questId;
    private final String questJson;

    public QuestUpdateRequestPacket(String questId, String questJson) {
        this.questId = questId;
        this.questJson = questJson;
    }

    public QuestUpdateRequestPacket(FriendlyByteBuf buf) {
        // Reads questId and then questJson, so it must keep the same order as the two writes in
        // encode.
        this(buf.m_130277_(), buf.m_130277_());
    }

    public void encode(FriendlyByteBuf buf) {
        buf.m_130070_(questId);
        buf.m_130070_(questJson);
    }

    public void handle(Supplier<PacketContext> ctx) {
        ctx.get().queue(() -> {
            // Any context whose player is not a ServerPlayer is dropped without a reply or an
            // error.
            if (ctx.get().getPlayer() instanceof ServerPlayer player) QuestManager.getInstance().handleEditorRequest(player, questId, questJson);
        });
    }
}
