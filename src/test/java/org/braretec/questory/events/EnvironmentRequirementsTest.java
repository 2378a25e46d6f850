/*
 * Covers each environment requirement kind against a fresh quest system in a temporary game
 * directory. setUp clears the event bus, loads config, initialises quests, and joins one player so
 * that progress exists for it. Each test gives check a requirement plus one state change that must
 * fail and one that must pass. check scans once after each change and expects incomplete, then
 * complete, plus a completion message naming the quest.
 */
package org.braretec.questory.events;

import static org.junit.jupiter.api.Assertions.*;

import com.mojang.authlib.GameProfile;

import java.nio.file.Path;
import java.util.UUID;
import java.util.function.Consumer;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.stats.Stats;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.biome.Biome;

import org.braretec.questory.Questory;
import org.braretec.questory.api.events.QuestEventBus;
import org.braretec.questory.config.QuestoryConfig;
import org.braretec.questory.manager.QuestManager;
import org.braretec.questory.quest.*;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The environment kinds, each measured by onEnvironmentTick: not complete in one state, complete in the next. */
class EnvironmentRequirementsTest {
    @TempDir
    Path gameDir;
    MinecraftServer server;
    ServerPlayer player;

    @BeforeEach
    void setUp() {
        QuestEventBus.clear();
        QuestoryConfig.load(gameDir.resolve("config"));
        Questory.initQuestSystem(gameDir);
        server = new MinecraftServer();
        player = new ServerPlayer(server, server.m_129783_(), new GameProfile(UUID.randomUUID(), "Alex"));
        server.m_6846_().add(player);
        QuestEvents.onPlayerJoin(player);
    }

    /** One quest with r: after `failing` a scan leaves it incomplete; after `passing` a scan completes it and the player is told. */
    void check(Requirement r, Consumer<ServerPlayer> failing, Consumer<ServerPlayer> passing) {
        // The quest id is always q, which both the isComplete calls and the expected /quest
        // complete q message use.
        Quest q = new Quest("q", "Q", "");
        q.getRequirements().add(r);
        QuestManager.getInstance().createQuest(q);
        // Fetched once and read after both scans, so the scans must update this same progress
        // object.
        QuestProgress progress = QuestManager.getInstance().getProgress(player);
        failing.accept(player);
        QuestEvents.onEnvironmentTick(player);
        assertFalse(r.isComplete(progress, "q"));
        passing.accept(player);
        QuestEvents.onEnvironmentTick(player);
        assertTrue(r.isComplete(progress, "q"));
        // The full message list is printed if no message mentions /quest complete q.
        assertTrue(player.messages.stream().anyMatch(m -> m.contains("/quest complete q")), player.messages.toString());
    }

    static ResourceLocation id(String s) {
        return new ResourceLocation(s);
    }

    static void give(ServerPlayer p, String item, int n) {
        p.m_150109_().m_36054_(new ItemStack(BuiltInRegistries.f_257033_.m_7745_(id(item)), n));
    }

    @Test
    void location() {
        // Centre (100, 64, 100), range 5: (100, 64, 106) is 6 away on z, outside; (103, 64, 103)
        // is 3 per axis, about 4.24 in a straight line, inside either way.
        check(new LocationRequirement(100, 64, 100, 5, "minecraft:overworld"),
            p -> p.m_6034_(100, 64, 106), p -> p.m_6034_(103, 64, 103));
    }

    @Test
    void region() {
        // (5, 5, 5) is inside the box but in the start level; the region passes once the player's
        // level is Level.f_46429_, so that must be the level the region names.
        check(new RegionRequirement("minecraft:the_nether", 0, 0, 0, 10, 10, 10),
            p -> p.m_6034_(5, 5, 5), p -> p.setLevel(server.m_129880_(Level.f_46429_)));
    }

    @Test
    void biomeByIdAndTag() {
        // Binds birch_forest into the is_forest tag, so the #-prefixed id is resolved through the
        // tag: desert fails, birch_forest passes.
        Biome.REGISTRY.bindTag(id("minecraft:is_forest"), Biome.REGISTRY.m_7745_(id("minecraft:birch_forest")));
        check(new BiomeRequirement("#minecraft:is_forest"),
            p -> p.m_9236_().setBiome(p.m_20183_(), id("minecraft:desert")),
            p -> p.m_9236_().setBiome(p.m_20183_(), id("minecraft:birch_forest")));
    }

    @Test
    void dimension() {
        check(new DimensionRequirement("minecraft:the_end"),
            p -> p.setLevel(server.m_129880_(Level.f_46429_)), p -> p.setLevel(server.m_129880_(Level.f_46430_)));
    }

    @Test
    void timeOfDay() {
        // Three whole days plus 6000 gives a time of day of 6000, outside 13000-23000; plus 18000
        // gives 18000, inside, so elapsed days must not count.
        check(new TimeRequirement(13000, 23000), p -> p.m_9236_().dayTime = 24000 * 3 + 6000, p -> p.m_9236_().dayTime = 24000 * 3 + 18000);
    }

    @Test
    void weather() {
        // Rain alone does not satisfy THUNDER; the passing step sets thundering while raining
        // stays true from the failing step.
        check(new WeatherRequirement(WeatherRequirement.Mode.THUNDER), p -> p.m_9236_().raining = true, p -> p.m_9236_().thundering = true);
    }

    @Test
    void structure() {
        // The village is placed at (500, 64, 500) while the player has not moved; moving to (505,
        // 70, 505) puts the player inside it.
        check(new StructureRequirement("minecraft:village_plains"),
            p -> p.m_284548_().m_215010_().setStructure(new BlockPos(500, 64, 500), id("minecraft:village_plains")),
            p -> p.m_6034_(505, 70, 505));
    }

    @Test
    void observationCountsTicksWhileLooking() {
        // The cow stands 3 blocks along z from the origin.
        Entity cow = new Entity(BuiltInRegistries.f_256780_.m_7745_(id("minecraft:cow")), server.m_129783_());
        cow.m_6034_(0, 0, 3);
        server.m_129783_().entities.add(cow);
        // yRot 180 looks away from the cow and yRot 0 faces it; the passing step scans once
        // itself, so two scans while looking complete the count of 20.
        check(new ObservationRequirement("minecraft:cow", "entity", 20), p -> p.yRot = 180, p -> {
            p.yRot = 0;
            QuestEvents.onEnvironmentTick(p);
        });
    }

    @Test
    void statistic() {
        ResourceLocation walk = Stats.f_12988_.m_12893_().m_7745_(id("minecraft:walk_one_cm"));
        // 999 is one short of the 1000 needed; the next call's 1000 meets it.
        check(new StatisticRequirement("minecraft:walk_one_cm", 1000),
            p -> p.m_8951_().m_6085_(p, Stats.f_12988_.m_12902_(walk), 999),
            p -> p.m_8951_().m_6085_(p, Stats.f_12988_.m_12902_(walk), 1000));
    }

    @Test
    void fluidInBuckets() {
        // The target is 2000: a water bucket and a lava bucket give 1000 of water, as lava counts
        // for nothing, and a second water bucket reaches 2000.
        check(new FluidRequirement("minecraft:water", 2000), p -> {
            give(p, "minecraft:water_bucket", 1);
            give(p, "minecraft:lava_bucket", 1);
        }, p -> give(p, "minecraft:water_bucket", 1));
    }

    @Test
    void energyInItems() {
        ItemStack battery = new ItemStack(BuiltInRegistries.f_257033_.m_7745_(id("examplemod:battery")));
        battery.m_41784_().m_128356_("Energy", 6000);
        // One battery's 6000 under Energy is short of 10000; adding a second brings the total to
        // 12000.
        check(new EnergyRequirement(10000), p -> p.m_150109_().m_36054_(battery.m_41777_()), p -> p.m_150109_().m_36054_(battery.m_41777_()));
    }
}
