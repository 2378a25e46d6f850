/*
 * Carries one quest's JSON from the client editor to the server. The decoding constructor reads
 * the single string that encode writes, and handle queues a call to
 * QuestManager.handleEditorRequest, whose permission check, file write and resync of all players
 * follow.
 */
package org.braretec.questory.network;

import dev.architectury.networking.NetworkManager.PacketContext;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;

import org.braretec.questory.manager.QuestManager;

/** Quest editor asks the server to create a quest from its JSON. */
public class QuestCreateRequestPacket {
    private final String questJson;

    public QuestCreateRequestPacket(String questJson) {
        this.questJson = questJson;
    }

    public QuestCreateRequestPacket(FriendlyByteBuf buf) {
        this(buf.m_130277_());
    }

    public void encode(FriendlyByteBuf buf) {
        buf.m_130070_(questJson);
    }

    public void handle(Supplier<PacketContext> ctx) {
        ctx.get().queue(() -> {
            // Passing a null originalId selects the create branch of handleEditorRequest.
            if (ctx.get().getPlayer() instanceof ServerPlayer player) QuestManager.getInstance().handleEditorRequest(player, null, questJson);
        });
    }
}
