// Stand-in for the Minecraft 1.20.1 host API (net.minecraft.commands.arguments.selector.EntitySelector): a player name, @s or @p.
package net.minecraft.commands.arguments.selector;

import com.mojang.brigadier.exceptions.CommandSyntaxException;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.server.level.ServerPlayer;

public class EntitySelector {
    private final String text;

    public EntitySelector(String text) {
        this.text = text;
    }

    /** findSinglePlayer */
    public ServerPlayer m_121163_(CommandSourceStack source) throws CommandSyntaxException {
        if (text.equals("@s")) return source.m_81375_();
        // @p gives the source's player, else the first listed, not the nearest as in Minecraft.
        ServerPlayer found = text.equals("@p")
                ? (source.m_230896_() != null ? source.m_230896_() : source.m_81377_().m_6846_().m_11314_().stream().findFirst().orElse(null))
                : source.m_81377_().m_6846_().m_11255_(text);
        if (found == null) throw CommandSyntaxException.of("No player was found");
        return found;
    }
}
