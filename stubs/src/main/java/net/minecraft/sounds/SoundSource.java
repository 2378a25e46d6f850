// Stand-in for the Minecraft 1.20.1 host API (net.minecraft.sounds.SoundSource): sound categories.
package net.minecraft.sounds;

public enum SoundSource {
    MASTER, MUSIC, RECORDS, WEATHER, BLOCKS, HOSTILE, NEUTRAL, PLAYERS, AMBIENT, VOICE
}
