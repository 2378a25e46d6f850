// Stand-in for the Forge 47 host API (net.minecraftforge.event.server.ServerStartingEvent): the server is starting.
package net.minecraftforge.event.server;

import net.minecraft.server.MinecraftServer;

public class ServerStartingEvent extends ServerLifecycleEvent {
    public ServerStartingEvent(MinecraftServer server) {
        super(server);
    }
}
