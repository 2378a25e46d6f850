// Stand-in for the Minecraft 1.20.1 host API (net.minecraft.commands.arguments.EntityArgument): the player argument.
package net.minecraft.commands.arguments;

import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.arguments.selector.EntitySelector;
import net.minecraft.server.level.ServerPlayer;

public class EntityArgument implements ArgumentType<EntitySelector> {
    /** player */
    public static EntityArgument m_91466_() {
        return new EntityArgument();
    }

    /** getPlayer: the online player the argument names; fails when there is none */
    public static ServerPlayer m_91474_(CommandContext<CommandSourceStack> context, String name) throws CommandSyntaxException {
        return context.getArgument(name, EntitySelector.class).m_121163_(context.getSource());
    }

    @Override
    public EntitySelector parse(StringReader reader) throws CommandSyntaxException {
        // Takes one unquoted word as the whole selector text; Minecraft's player argument also
        // parses UUIDs and bracketed selectors.
        String text = reader.readUnquotedString();
        if (text.isEmpty()) throw CommandSyntaxException.of("Expected a player");
        return new EntitySelector(text);
    }
}
