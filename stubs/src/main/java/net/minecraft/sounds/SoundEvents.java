// Stand-in for the Minecraft 1.20.1 host API (net.minecraft.sounds.SoundEvents): vanilla sounds the project plays.
package net.minecraft.sounds;

import net.minecraft.resources.ResourceLocation;

public class SoundEvents {
    /** ENTITY_PLAYER_LEVELUP */
    public static final SoundEvent f_12275_ = SoundEvent.m_262824_(new ResourceLocation("entity.player.levelup"));
    /** UI_TOAST_CHALLENGE_COMPLETE */
    public static final SoundEvent f_12496_ = SoundEvent.m_262824_(new ResourceLocation("ui.toast.challenge_complete"));
}
