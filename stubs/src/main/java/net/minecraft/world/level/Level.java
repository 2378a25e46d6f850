// Stand-in for the Minecraft 1.20.1 host API (net.minecraft.world.level.Level): dimension, time and sounds as plain data.
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;

public abstract class Level {
    /** OVERWORLD */
    public static final ResourceKey<Level> f_46428_ = ResourceKey.m_135785_(Registries.f_256858_, new ResourceLocation("overworld"));
    /** NETHER */
    public static final ResourceKey<Level> f_46429_ = ResourceKey.m_135785_(Registries.f_256858_, new ResourceLocation("the_nether"));
    /** END */
    public static final ResourceKey<Level> f_46430_ = ResourceKey.m_135785_(Registries.f_256858_, new ResourceLocation("the_end"));

    private final ResourceKey<Level> dimension;
    public long dayTime;
    /** Host-set weather. */
    public boolean raining, thundering;
    /** Host-set world: placed blocks (others are air), entities other than players, biome per chunk column (default plains). */
    public final Map<BlockPos, BlockState> blocks = new HashMap<>();
    public final List<Entity> entities = new ArrayList<>();
    private final Map<Long, ResourceLocation> biomes = new HashMap<>();

    public Level(ResourceKey<Level> dimension) {
        this.dimension = dimension;
    }

    /** dimension */
    public ResourceKey<Level> m_46472_() {
        return dimension;
    }

    /** getDayTime */
    public long m_46468_() {
        return dayTime;
    }

    /** isRaining */
    public boolean m_46471_() {
        return raining;
    }

    /** isThundering */
    public boolean m_46470_() {
        return thundering;
    }

    /** getBlockState */
    public BlockState m_8055_(BlockPos pos) {
        BlockState state = blocks.get(pos);
        return state != null ? state : Blocks.f_50016_.m_49966_();
    }

    /** getEntities(except, box, filter) */
    public List<Entity> m_6249_(Entity except, AABB box, Predicate<? super Entity> filter) {
        // Players are kept apart from entities, so they are never returned here, unlike the game.
        return entities.stream().filter(e -> e != except && e.m_20191_().m_82381_(box) && filter.test(e)).toList();
    }

    /** getBiome */
    public Holder<Biome> m_204166_(BlockPos pos) {
        // Biomes are kept per chunk column here, where the game keeps one per 4x4x4 cell.
        return new Holder.Reference<>(Biome.REGISTRY, biomes.getOrDefault(pos.chunkKey(), new ResourceLocation("minecraft", "plains")));
    }

    /** Host hook: the biome of the chunk column holding pos. */
    public void setBiome(BlockPos pos, ResourceLocation biome) {
        biomes.put(pos.chunkKey(), biome);
    }

    /** getServer */
    public abstract MinecraftServer m_7654_();

    /** players */
    public abstract List<? extends Player> m_6907_();

    /** playSound: heard by every player but the excepted one within 16 blocks (16 x volume when louder). */
    public void m_6263_(Player except, double x, double y, double z, SoundEvent sound, SoundSource source, float volume, float pitch) {
        double range = 16.0 * Math.max(1.0f, volume);
        for (Player p : m_6907_()) {
            double dx = p.m_20185_() - x, dy = p.m_20186_() - y, dz = p.m_20189_() - z;
            if (p != except && dx * dx + dy * dy + dz * dz <= range * range) {
                p.heard(String.valueOf(sound.m_11660_()));
            }
        }
    }
}
