// Stand-in for the Minecraft 1.20.1 host API (net.minecraft.network.protocol.Packet): a network packet.
package net.minecraft.network.protocol;

/**
 * Unlike Minecraft's, it declares no write or handle method.
 */
public interface Packet<T> {
}
