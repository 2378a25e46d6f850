// Stand-in for the Minecraft 1.20.1 host API (net.minecraft.world.entity.player.Player): profile, inventory and experience as plain data.
package net.minecraft.world.entity.player;

import java.util.ArrayList;
import java.util.List;

import com.mojang.authlib.GameProfile;

import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public class Player extends LivingEntity {
    private final GameProfile profile;
    private final Inventory inventory = new Inventory();
    /** experienceLevel */
    public int f_36078_;
    /** totalExperience */
    public int f_36079_;
    /** experienceProgress */
    public float f_36080_;
    /** Stand-in record: ids of the sounds played to this player, oldest first. */
    public final List<String> sounds = new ArrayList<>();

    public Player(Level level, GameProfile profile) {
        super(EntityType.f_20532_, level);
        this.profile = profile;
        this.uuid = profile.getId();
    }

    /** getGameProfile */
    public GameProfile m_36316_() {
        return profile;
    }

    @Override
    public Component m_7755_() {
        return Component.m_237113_(profile.getName());
    }

    /** getInventory */
    public Inventory m_150109_() {
        return inventory;
    }

    /** drop: the stack lands as an item entity at the player's position in its level; printed as "[name] dropped stack". */
    public ItemEntity m_36176_(ItemStack stack, boolean includeThrowerName) {
        // The item lands at the player's feet with no motion, and empty stacks are dropped too;
        // the game spawns it just below the eyes, throws it and returns null for an empty stack.
        ItemEntity item = new ItemEntity(m_9236_(), m_20185_(), m_20186_(), m_20189_(), stack);
        m_9236_().entities.add(item);
        System.out.println("[" + profile.getName() + "] dropped " + stack);
        return item;
    }

    /** giveExperiencePoints */
    public void m_6756_(int points) {
        // The player's score is not raised here, as it is in the game.
        f_36080_ += (float) points / m_36323_();
        f_36079_ = Math.max(0, Math.min(f_36079_ + points, Integer.MAX_VALUE));
        while (f_36080_ < 0.0F) {
            float f = f_36080_ * m_36323_();
            if (f_36078_ > 0) {
                m_6749_(-1);
                f_36080_ = 1.0F + f / m_36323_();
            } else {
                m_6749_(-1);
                f_36080_ = 0.0F;
            }
        }
        while (f_36080_ >= 1.0F) {
            f_36080_ = (f_36080_ - 1.0F) * m_36323_();
            m_6749_(1);
            f_36080_ /= m_36323_();
        }
    }

    /** giveExperienceLevels */
    public void m_6749_(int levels) {
        f_36078_ += levels;
        if (f_36078_ < 0) {
            f_36078_ = 0;
            f_36080_ = 0.0F;
            f_36079_ = 0;
        }
    }

    /** getXpNeededForNextLevel */
    public int m_36323_() {
        if (f_36078_ >= 30) return 112 + (f_36078_ - 30) * 9;
        return f_36078_ >= 15 ? 37 + (f_36078_ - 15) * 5 : 7 + f_36078_ * 2;
    }

    /** Stand-in: a sound reaches this player; printed as "[name] sound id". */
    public void heard(String soundId) {
        sounds.add(soundId);
        System.out.println("[" + profile.getName() + "] sound " + soundId);
    }
}
