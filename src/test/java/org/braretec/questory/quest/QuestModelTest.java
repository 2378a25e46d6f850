/*
 * Checks that a Quest with every property set and one of each requirement and reward kind comes
 * back unchanged from a JSON round trip, and that isVisible applies its hide flags against a
 * QuestProgress. The round-trip test compares whole serialized strings, so any field that toJson
 * or fromJson drops fails it. The visibility test builds one quest and progress object and adds
 * one rule at a time, flipping progress between checks, so each step depends on the state the
 * earlier steps left.
 */
package org.braretec.questory.quest;

import org.junit.jupiter.api.Test;

import java.util.List;
import java.util.UUID;

import static org.junit.jupiter.api.Assertions.*;

class QuestModelTest {
    @Test
    void questWithEveryPropertySurvivesJson() {
        // Every setter is given a non-default value, so a property that is lost on the way to JSON
        // or back shows up as a difference in the final string comparison.
        Quest q = new Quest("q1", "Title", "Desc");
        q.setIcon("minecraft:apple");
        q.setHidden(true);
        q.setGroup("g");
        q.setChapterId("c1");
        q.setX(3);
        q.setY(-4);
        q.setHideDependencyLines(true);
        q.setHideDependentLines(true);
        q.setIconScale(1.5);
        q.setLineStyle("dashed");
        q.getDependencies().add("q0");
        q.addTag("daily");
        q.setShape("hexagon");
        q.setSize(2.5);
        q.setOptional(true);
        q.setMinWidth(40);
        q.setCanRepeat("true");
        q.setDependencyRequirement("one_completed");
        q.setMinRequiredDependencies(2);
        q.setMaxCompletableDeps(3);
        q.setProgressionMode("linear");
        q.setRequireSequentialTasks("true");
        q.setInvisibleUntilCompleted(true);
        q.setInvisibleUntilTasks(5);
        q.setHideTextUntilComplete("true");
        q.setHideDetailsUntilStartable("false");
        q.setHideUntilDepsVisible("true");
        q.setHideUntilDepsComplete("false");
        q.setDisableJEI("true");
        q.setHideLockIcon(true);
        q.setGuidePage("guide");
        q.setIgnoreRewardBlocking(true);
        ItemRequirement item = new ItemRequirement("minecraft:dirt", 10);
        item.setConsume(true);
        // One requirement of each kind, 21 in all, which is the count checked after the round
        // trip; the item requirement has consume set so that flag is carried too.
        q.getRequirements().addAll(List.of(item,
            new EntityKillRequirement("minecraft:zombie", 10),
            new LocationRequirement(1, 64, 2, 10, "minecraft:overworld"),
            new XpRequirement(100L, true),
            new AdvancementRequirement("minecraft:story/mine_stone"),
            new BiomeRequirement("#minecraft:is_forest"),
            new DimensionRequirement("minecraft:the_nether"),
            new CraftingRequirement("minecraft:crafting_table", 2),
            new FluidRequirement("minecraft:water", 1000L),
            new EnergyRequirement(10000L),
            new CurrencyRequirement("coins", 100L),
            new StatisticRequirement("minecraft:walk_one_cm", 100000),
            new CustomRequirement("custom_task", "Complete custom task", 3L),
            new CommandRequirement("cmd_1", "Triggered by command"),
            new TimeRequirement(1000L, 12000L),
            new WeatherRequirement(WeatherRequirement.Mode.THUNDER),
            new StructureRequirement("minecraft:village"),
            new StageRequirement("stage_name"),
            new RegionRequirement("minecraft:overworld", 1, 2, 3, 100, 101, 102),
            new ObservationRequirement("minecraft:cow", "entity", 100),
            new ItemTagRequirement("#minecraft:logs", 64)));
        q.getRewards().addAll(List.of(new ItemReward("minecraft:diamond", 2), new XpReward(50, true),
            new CommandReward("say {player}", "A shout"), new CurrencyReward("coins", 7L), new StageReward("s", true)));

        Quest back = Quest.fromJson(q.toJson());

        assertEquals(21, back.getRequirements().size());
        assertEquals(5, back.getRewards().size());
        // Comparing re-serialized JSON only passes if toJson writes the same string for equal
        // state, so its field and list order must stay stable.
        assertEquals(q.toJson(), back.toJson());
    }

    @Test
    void visibilityRules() {
        // A fresh progress record for a random player, with nothing completed or announced.
        QuestProgress p = new QuestProgress(UUID.randomUUID());
        Quest q = new Quest("q", "Q", "");
        q.getDependencies().add("dep");
        // Having a dependency hides nothing by itself.
        assertTrue(q.isVisible(p));

        q.setHideUntilDepsVisible("true");
        assertFalse(q.isVisible(p));
        // The dependency counts as visible once its unlock is marked announced; it does not have
        // to be completed.
        p.setUnlockAnnounced("dep", true);
        assertTrue(q.isVisible(p));

        q.setHideUntilDepsComplete("true");
        assertFalse(q.isVisible(p));
        // The earlier rule stays satisfied because dep is still announced, so only completion was
        // missing here.
        p.setCompleted("dep", true);
        assertTrue(q.isVisible(p));

        // This flag looks at the quest's own completion, not its dependencies, so it is cleared by
        // completing q itself.
        q.setInvisibleUntilCompleted(true);
        assertFalse(q.isVisible(p));
        p.setCompleted("q", true);
        assertTrue(q.isVisible(p));

        // Hidden wins even when every other rule is met and the quest is completed.
        q.setHidden(true);
        assertFalse(q.isVisible(p));
    }
}
