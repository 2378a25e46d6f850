// Stand-in for the Brigadier host API (com.mojang.brigadier.exceptions.CommandSyntaxException): a command that cannot run, with its message.
package com.mojang.brigadier.exceptions;

import com.mojang.brigadier.Message;

public class CommandSyntaxException extends Exception {
    /**
     * Brigadier's constructor also takes a CommandExceptionType.
     */
    public CommandSyntaxException(Message message) {
        super(message.getString(), null, false, false);
    }

    /** Stand-in shortcut for a plain-text failure. */
    public static CommandSyntaxException of(String text) {
        return new CommandSyntaxException(() -> text);
    }
}
