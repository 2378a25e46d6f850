// Stand-in for the Minecraft 1.20.1 host API (net.minecraft.client.player.LocalPlayer): the client's own player; chat lines are printed.
package net.minecraft.client.player;

import net.minecraft.network.chat.Component;

public class LocalPlayer {
    private final String name;

    public LocalPlayer(String name) {
        this.name = name;
    }

    /** sendSystemMessage: shows the line in chat, here on stdout. */
    public void m_213846_(Component message) {
        System.out.println("[" + name + "] " + message.getString());
    }
}
