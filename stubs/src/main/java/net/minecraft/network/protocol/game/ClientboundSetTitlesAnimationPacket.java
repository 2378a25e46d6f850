// Stand-in for the Minecraft 1.20.1 host API (net.minecraft.network.protocol.game.ClientboundSetTitlesAnimationPacket): title fade timings in ticks.
package net.minecraft.network.protocol.game;

import net.minecraft.network.protocol.Packet;

public record ClientboundSetTitlesAnimationPacket(int fadeIn, int stay, int fadeOut) implements Packet<Object> {
}
