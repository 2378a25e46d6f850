/*
 * Carries one quest id from the client editor to the server to remove that quest. The id is
 * written and read as a single string, and handle queues a call to
 * QuestManager.handleEditorRequest, which checks permission, deletes the file and entry, and
 * resyncs all players.
 */
package org.braretec.questory.network;

import dev.architectury.networking.NetworkManager.PacketContext;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;

import org.braretec.questory.manager.QuestManager;

/** Quest editor asks the server to delete the quest stored under questId. */
public class QuestDeleteRequestPacket {
    private final String questId;

    public QuestDeleteRequestPacket(String questId) {
        this.questId = questId;
    }

    public QuestDeleteRequestPacket(FriendlyByteBuf buf) {
        this(buf.m_130277_());
    }

    public void encode(FriendlyByteBuf buf) {
        buf.m_130070_(questId);
    }

    public void handle(Supplier<PacketContext> ctx) {
        ctx.get().queue(() -> {
            // A null json selects the delete branch of handleEditorRequest, with the id as
            // originalId.
            if (ctx.get().getPlayer() instanceof ServerPlayer player) QuestManager.getInstance().handleEditorRequest(player, questId, null);
        });
    }
}
