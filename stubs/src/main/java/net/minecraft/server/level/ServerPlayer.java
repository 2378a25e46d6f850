// Stand-in for the Minecraft 1.20.1 host API (net.minecraft.server.level.ServerPlayer): a player on the server; records what it was told.
package net.minecraft.server.level;

import java.util.ArrayList;
import java.util.List;

import com.mojang.authlib.GameProfile;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.PlayerAdvancements;
import net.minecraft.server.network.ServerGamePacketListenerImpl;
import net.minecraft.stats.ServerStatsCounter;
import net.minecraft.world.entity.player.Player;

public class ServerPlayer extends Player {
    private final MinecraftServer server;
    /** connection */
    public ServerGamePacketListenerImpl f_8906_;
    /** Host-set operator level (0 = none, 2 = editor/cheats, 4 = owner). */
    public int permissionLevel;
    /** Stand-in record: system messages (Component.getString()), oldest first. */
    public final List<String> messages = new ArrayList<>();
    /** Stand-in record: title and subtitle texts received, oldest first. */
    public final List<String> titles = new ArrayList<>();
    private final ServerStatsCounter stats = new ServerStatsCounter();
    private final PlayerAdvancements advancements = new PlayerAdvancements();

    public ServerPlayer(MinecraftServer server, ServerLevel level, GameProfile profile) {
        super(level, profile);
        this.server = server;
        this.f_8906_ = new ServerGamePacketListenerImpl(server, this);
    }

    @Override
    public MinecraftServer m_20194_() {
        return server;
    }

    /** getStats */
    public ServerStatsCounter m_8951_() {
        return stats;
    }

    /** getAdvancements */
    public PlayerAdvancements m_8960_() {
        return advancements;
    }

    /** serverLevel */
    public ServerLevel m_284548_() {
        return (ServerLevel) m_9236_();
    }

    /** sendSystemMessage: printed as "[name] text" with its § codes, and recorded. */
    public void m_213846_(Component message) {
        // No packet goes through f_8906_; Minecraft sends the message to the client.
        messages.add(message.getString());
        System.out.println("[" + m_36316_().getName() + "] " + message.formatted());
    }

    /** hasPermissions */
    public boolean m_20310_(int level) {
        // Reads the host-set field; Minecraft asks the server for the operator level of the
        // player's profile.
        return permissionLevel >= level;
    }

    /** createCommandSourceStack */
    public CommandSourceStack m_20203_() {
        return new CommandSourceStack(server, this, permissionLevel, false);
    }
}
