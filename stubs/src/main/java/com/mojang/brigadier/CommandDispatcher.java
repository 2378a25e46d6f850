// Stand-in for the Brigadier host API (com.mojang.brigadier.CommandDispatcher): parses a line through the tree and runs it.
package com.mojang.brigadier;

import java.util.HashMap;
import java.util.Map;

import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.tree.CommandNode;
import com.mojang.brigadier.tree.LiteralCommandNode;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.network.chat.Component;

public class CommandDispatcher<S> {
    private final CommandNode<S> root = new CommandNode<>("", null, null, null);

    public CommandNode<S> getRoot() {
        return root;
    }

    public LiteralCommandNode<S> register(LiteralArgumentBuilder<S> command) {
        LiteralCommandNode<S> node = command.build();
        root.addChild(node);
        return node;
    }

    /**
     * Runs the line and returns the command's result. An unknown or incomplete line, a bad argument
     * or a CommandSyntaxException from the command gives 0, and the message goes to the source.
     */
    public int execute(String input, S source) {
        // Brigadier's execute throws the exception to its caller rather than returning 0.
        try {
            Map<String, Object> args = new HashMap<>();
            Command<S> command = parse(root, new StringReader(input), source, args);
            return command.run(new CommandContext<>(source, args));
        } catch (CommandSyntaxException e) {
            if (source instanceof CommandSourceStack css) css.m_81352_(Component.m_237113_(e.getMessage()));
            else System.out.println("[command] " + e.getMessage());
            return 0;
        }
    }

    private Command<S> parse(CommandNode<S> node, StringReader reader, S source, Map<String, Object> args)
            throws CommandSyntaxException {
        if (!reader.canRead()) {
            if (node != root && node.getCommand() != null) return node.getCommand();
            throw CommandSyntaxException.of("Unknown or incomplete command: " + reader.getString());
        }
        if (node != root) {
            if (reader.peek() != ' ') throw CommandSyntaxException.of("Expected whitespace to end one argument");
            reader.skip();
        }
        int start = reader.getCursor();
        CommandSyntaxException argumentError = null;
        // The first child that parses wins, in insertion order. Brigadier instead tries only a
        // literal that matches the next word, or failing that every argument child, and it prefers
        // a parse that reaches the end of the line without errors.
        for (CommandNode<S> child : node.getChildren()) {
            if (!child.canUse(source)) continue;
            reader.setCursor(start);
            if (child.getType() == null) {
                if (child.getName().equals(reader.readUnquotedString())) return parse(child, reader, source, args);
                continue;
            }
            try {
                Object value = child.getType().parse(reader);
                args.put(child.getName(), value);
                return parse(child, reader, source, args);
            } catch (CommandSyntaxException e) {
                args.remove(child.getName());
                if (argumentError == null) argumentError = e;
            }
        }
        if (argumentError != null) throw argumentError;
        reader.setCursor(start);
        throw CommandSyntaxException.of("Unknown or incomplete command: " + reader.getString());
    }
}
