// Stand-in for the Architectury host API (dev.architectury.networking.NetworkManager): the context a received message is handled in.
package dev.architectury.networking;

import net.minecraft.world.entity.player.Player;

public class NetworkManager {
    public interface PacketContext {
        /** The sender on the server side, the client's own player on the client side. */
        Player getPlayer();

        /** Runs the task on the game thread (here: now). */
        void queue(Runnable task);
    }
}
