/*
 * Owns the single channel that every packet travels on. init registers each packet class with its
 * encoder, decoding constructor and handler, and a flag guards it so that repeated calls register
 * nothing twice. sendToServer and sendToPlayer are thin wrappers over the channel. sendSync builds
 * a QuestSyncPacket for a player, and it is the path that QuestManager.sync uses to push all
 * definitions and that player's progress.
 */
package org.braretec.questory.network;

import dev.architectury.networking.NetworkChannel;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;

/** The mod's one channel "questory:main": requests from the client, the sync from the server. */
public final class NetworkManager {
    private static final NetworkChannel CHANNEL = NetworkChannel.create(new ResourceLocation("questory", "main"));
    private static boolean registered;

    private NetworkManager() {}

    public static void init() {
        // Because of this guard, only the first call to init registers anything.
        if (registered) return;
        registered = true;
        // Each registration pairs a class with its encode method, its FriendlyByteBuf constructor
        // and its handle method, so these three must agree on the field order of each packet.
        CHANNEL.register(QuestCompleteRequestPacket.class, QuestCompleteRequestPacket::encode, QuestCompleteRequestPacket::new, QuestCompleteRequestPacket::handle);
        CHANNEL.register(QuestSyncPacket.class, QuestSyncPacket::encode, QuestSyncPacket::new, QuestSyncPacket::handle);
        CHANNEL.register(QuestCreateRequestPacket.class, QuestCreateRequestPacket::encode, QuestCreateRequestPacket::new, QuestCreateRequestPacket::handle);
        CHANNEL.register(QuestUpdateRequestPacket.class, QuestUpdateRequestPacket::encode, QuestUpdateRequestPacket::new, QuestUpdateRequestPacket::handle);
        CHANNEL.register(QuestDeleteRequestPacket.class, QuestDeleteRequestPacket::encode, QuestDeleteRequestPacket::new, QuestDeleteRequestPacket::handle);
        CHANNEL.register(ChapterDataUpdateRequestPacket.class, ChapterDataUpdateRequestPacket::encode, ChapterDataUpdateRequestPacket::new, ChapterDataUpdateRequestPacket::handle);
    }

    public static void sendToServer(Object msg) {
        CHANNEL.sendToServer(msg);
    }

    public static void sendToPlayer(ServerPlayer player, Object msg) {
        CHANNEL.sendToPlayer(player, msg);
    }

    /** Sends the player all quests, all chapters and their progress. */
    public static void sendSync(ServerPlayer player) {
        // Before init has run, sync requests are dropped silently rather than sent on an
        // unregistered channel.
        if (registered) sendToPlayer(player, QuestSyncPacket.of(player));
    }
}
