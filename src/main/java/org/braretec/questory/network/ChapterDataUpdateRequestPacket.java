/*
 * Carries one chapter's JSON from the client editor to the server. The decoding constructor reads
 * the single string that encode writes, and handle queues the work onto the context's thread,
 * where QuestManager.handleChapterRequest checks the sender's permission, stores the chapter and
 * resyncs all players.
 */
package org.braretec.questory.network;

import dev.architectury.networking.NetworkManager.PacketContext;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;

import org.braretec.questory.manager.QuestManager;

/** Chapter editor asks the server to store a chapter (created or updated, by the id in its JSON). */
public class ChapterDataUpdateRequestPacket {
    private final String chapterJson;

    public ChapterDataUpdateRequestPacket(String chapterJson) {
        this.chapterJson = chapterJson;
    }

    public ChapterDataUpdateRequestPacket(FriendlyByteBuf buf) {
        this(buf.m_130277_());
    }

    public void encode(FriendlyByteBuf buf) {
        buf.m_130070_(chapterJson);
    }

    public void handle(Supplier<PacketContext> ctx) {
        ctx.get().queue(() -> {
            // The request is acted on only when the packet's player is a ServerPlayer; otherwise
            // the queued task does nothing.
            if (ctx.get().getPlayer() instanceof ServerPlayer player) QuestManager.getInstance().handleChapterRequest(player, chapterJson);
        });
    }
}
