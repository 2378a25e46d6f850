// Stand-in for the Minecraft 1.20.1 host API (net.minecraft.commands.CommandSourceStack): who runs a command (a player or the console), with its permission level.
package net.minecraft.commands;

import java.util.function.Supplier;

import com.mojang.brigadier.exceptions.CommandSyntaxException;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;

public class CommandSourceStack {
    private final MinecraftServer server;
    private final ServerPlayer player;
    private final int permission;
    private final boolean silent;

    /** player null = the server console. */
    public CommandSourceStack(MinecraftServer server, ServerPlayer player, int permission, boolean silent) {
        this.server = server;
        this.player = player;
        this.permission = permission;
        this.silent = silent;
    }

    /** getPlayerOrException */
    public ServerPlayer m_81375_() throws CommandSyntaxException {
        if (player == null) throw CommandSyntaxException.of("A player is required to run this command here");
        return player;
    }

    /** getPlayer (null for the console) */
    public ServerPlayer m_230896_() {
        return player;
    }

    /** hasPermission */
    public boolean m_6761_(int level) {
        return permission >= level;
    }

    /** withSuppressedOutput */
    public CommandSourceStack m_81324_() {
        return new CommandSourceStack(server, player, permission, true);
    }

    /** withPermission */
    public CommandSourceStack m_81325_(int level) {
        return new CommandSourceStack(server, player, level, silent);
    }

    /** getServer */
    public MinecraftServer m_81377_() {
        return server;
    }

    /** sendSuccess */
    public void m_81354_(Supplier<Component> message, boolean allowLogging) {
        // allowLogging is ignored here; in Minecraft, true also broadcasts the message to
        // operators as admin feedback, which this stub never does.
        if (!silent) tell(message.get());
    }

    /** sendFailure: shown in red */
    public void m_81352_(Component message) {
        if (!silent) tell(Component.m_237119_().m_7220_(message).m_130940_(ChatFormatting.RED));
    }

    private void tell(Component message) {
        if (player != null) player.m_213846_(message);
        else System.out.println("[server] " + message.getString());
    }
}
