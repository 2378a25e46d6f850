// Stand-in for the Minecraft 1.20.1 host API (net.minecraft.commands.Commands): the server's dispatcher; vanilla commands it lacks are printed as run.
package net.minecraft.commands;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.builder.RequiredArgumentBuilder;

import net.minecraft.network.chat.Component;

public class Commands {
    private final CommandDispatcher<CommandSourceStack> dispatcher = new CommandDispatcher<>();

    /** literal */
    public static LiteralArgumentBuilder<CommandSourceStack> m_82127_(String name) {
        return LiteralArgumentBuilder.literal(name);
    }

    /** argument */
    public static <T> RequiredArgumentBuilder<CommandSourceStack, T> m_82129_(String name, ArgumentType<T> type) {
        return RequiredArgumentBuilder.argument(name, type);
    }

    /** getDispatcher */
    public CommandDispatcher<CommandSourceStack> m_82094_() {
        return dispatcher;
    }

    /** performPrefixedCommand: runs a registered command; any other (vanilla) command is printed as run. */
    public int m_230957_(CommandSourceStack source, String command) {
        String line = command.startsWith("/") ? command.substring(1) : command;
        // A command whose first word is not registered is only printed and returns 1; Minecraft
        // reports an unknown-command failure and returns 0.
        if (dispatcher.getRoot().getChild(line.split(" ", 2)[0]) == null) {
            System.out.println("[server] ran command: " + line);
            return 1;
        }
        try {
            return dispatcher.execute(line, source);
        } catch (RuntimeException e) {
            System.err.println("[server] command '" + line + "' failed: " + e);
            source.m_81352_(Component.m_237113_("An unexpected error occurred trying to execute that command"));
            return 0;
        }
    }
}
