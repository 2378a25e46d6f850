// Stand-in for the Minecraft 1.20.1 host API (net.minecraft.server.network.ServerGamePacketListenerImpl): a player's connection; titles are printed, other packets dropped.
package net.minecraft.server.network;

import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientboundSetSubtitleTextPacket;
import net.minecraft.network.protocol.game.ClientboundSetTitleTextPacket;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;

public class ServerGamePacketListenerImpl {
    /** player */
    public final ServerPlayer f_9743_;

    public ServerGamePacketListenerImpl(MinecraftServer server, ServerPlayer player) {
        // The server argument is not kept here, unlike Minecraft's listener.
        this.f_9743_ = player;
    }

    /** send */
    public void m_9829_(Packet<?> packet) {
        String text = null;
        if (packet instanceof ClientboundSetTitleTextPacket title) text = title.text().getString();
        if (packet instanceof ClientboundSetSubtitleTextPacket subtitle) text = subtitle.text().getString();
        if (text == null) return;
        f_9743_.titles.add(text);
        System.out.println("[" + f_9743_.m_36316_().getName() + "] " + text);
    }
}
