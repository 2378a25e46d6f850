/*
 * Turns server game events into quest progress. Each call hands QuestManager.updateProgress a
 * function that maps a requirement and its old value to a new value, or to null to leave it
 * unchanged. Counted kinds such as crafting, kills, commands and custom ids are raised by events.
 * Measured kinds are recomputed from the player's current state by scan and by the periodic
 * environment tick. Observation progress grows while the player looks at the target.
 */
package org.braretec.questory.events;

import java.util.function.Predicate;

import net.minecraft.advancements.Advancement;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.stats.Stats;
import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.projectile.ProjectileUtil;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

import org.braretec.questory.integration.GameStagesHelper;
import org.braretec.questory.manager.DailyQuestManager;
import org.braretec.questory.manager.QuestManager;
import org.braretec.questory.network.NetworkManager;
import org.braretec.questory.quest.AdvancementRequirement;
import org.braretec.questory.quest.BiomeRequirement;
import org.braretec.questory.quest.CommandRequirement;
import org.braretec.questory.quest.CraftingRequirement;
import org.braretec.questory.quest.CurrencyRequirement;
import org.braretec.questory.quest.CustomRequirement;
import org.braretec.questory.quest.DimensionRequirement;
import org.braretec.questory.quest.EnergyRequirement;
import org.braretec.questory.quest.EntityKillRequirement;
import org.braretec.questory.quest.FluidRequirement;
import org.braretec.questory.quest.ItemRequirement;
import org.braretec.questory.quest.ItemTagRequirement;
import org.braretec.questory.quest.LocationRequirement;
import org.braretec.questory.quest.ObservationRequirement;
import org.braretec.questory.quest.RegionRequirement;
import org.braretec.questory.quest.Requirement;
import org.braretec.questory.quest.StageRequirement;
import org.braretec.questory.quest.StatisticRequirement;
import org.braretec.questory.quest.StructureRequirement;
import org.braretec.questory.quest.TimeRequirement;
import org.braretec.questory.quest.WeatherRequirement;
import org.braretec.questory.quest.XpRequirement;
import org.braretec.questory.team.PendingRewardManager;

/** Game events into quest progress: counted kinds add on events, measured kinds are read from the player. */
public class QuestEvents {
    /** Ticks between environment scans (QuestoryForge), added to observation progress per scan while looking. */
    private static final int SCAN_TICKS = 10;
    /**
     * Maximum distance, in blocks, for the look check.
     */
    private static final double LOOK_REACH = 20.0;

    public static void onPlayerJoin(ServerPlayer player) {
        QuestManager manager = QuestManager.getInstance();
        // The daily reset and pending rewards run before evaluate, so the evaluation and the
        // synced data include their effects.
        DailyQuestManager.getInstance().resetIfNewDay(player);
        PendingRewardManager.getInstance().grantPendingRewards(player, manager::grantReward);
        manager.evaluate(player);
        scan(player);
        // Saved after the scan, so the values measured at login are stored before the client sync.
        manager.saveProgress(manager.getProgress(player));
        NetworkManager.sendSync(player);
    }

    public static void onPlayerDisconnect(ServerPlayer player) {
        QuestManager.getInstance().unloadProgress(player);
    }

    public static void onItemCrafted(ServerPlayer player, ItemStack stack) {
        ResourceLocation id = BuiltInRegistries.f_257033_.m_7981_(stack.m_41720_());
        // Adds the whole crafted stack size, e.g. crafting 4 planks at once adds 4.
        add(player, r -> r instanceof CraftingRequirement c && is(c.getItem(), id), stack.m_41613_());
    }

    public static void onItemObtained(ServerPlayer player, ItemStack stack) {
        // Items obtained aren't counted per event; the scan re-measures inventory totals instead.
        scan(player);
    }

    public static void onEntityKilled(ServerPlayer player, LivingEntity entity) {
        ResourceLocation id = EntityType.m_20613_(entity.m_6095_());
        add(player, r -> r instanceof EntityKillRequirement k && is(k.getEntity(), id), 1);
    }

    public static void onAdvancementEarned(ServerPlayer player, ResourceLocation advancement) {
        scan(player);
    }

    public static void onStageChanged(ServerPlayer player, String stage, boolean has) {
        QuestManager.getInstance().updateProgress(player, (r, old) ->
            r instanceof StageRequirement s && stage.equals(s.getStage()) ? (has ? r.getTarget() : 0L) : null);
    }

    /** /quest trigger: satisfies command requirements with that id and adds 1 to custom ones; false when none matched. */
    public static boolean onTrigger(ServerPlayer player, String id) {
        // A one-element array lets the lambda record whether anything matched.
        boolean[] matched = {false};
        QuestManager.getInstance().updateProgress(player, (r, old) -> {
            if (r instanceof CommandRequirement c && id.equals(c.getId())) {
                matched[0] = true;
                // A command requirement jumps straight to its target, so one trigger completes it.
                return r.getTarget();
            }
            if (r instanceof CustomRequirement c && id.equals(c.getId())) {
                matched[0] = true;
                // A custom requirement counts triggers, e.g. three triggers leave it at 3 of a
                // target of 5.
                return old + 1;
            }
            return null;
        });
        return matched[0];
    }

    public static void onInventoryChanged(ServerPlayer player) {
        scan(player);
    }

    public static void onEnvironmentTick(ServerPlayer player) {
        QuestManager.getInstance().updateProgress(player, (r, old) ->
            r instanceof ObservationRequirement o ? (looksAt(player, o) ? old + SCAN_TICKS : null) : measure(player, r));
    }

    /** Sets every measured requirement from the player's current state. */
    private static void scan(ServerPlayer player) {
        QuestManager.getInstance().updateProgress(player, (r, old) -> measure(player, r));
    }

    /** The player's current amount for a measured requirement kind, null for kinds counted from events. */
    private static Long measure(ServerPlayer player, Requirement r) {
        // Sums every matching stack across the whole inventory.
        if (r instanceof ItemRequirement i) return countItems(player, s -> is(i.getItem(), BuiltInRegistries.f_257033_.m_7981_(s.m_41720_())));
        if (r instanceof ItemTagRequirement t) {
            // A leading # is optional in the tag id; an unparsable tag leaves the requirement
            // unchanged.
            ResourceLocation tag = ResourceLocation.m_135820_(t.getTag().startsWith("#") ? t.getTag().substring(1) : t.getTag());
            if (tag == null) return null;
            TagKey<net.minecraft.world.item.Item> key = TagKey.m_203882_(Registries.f_256913_, tag);
            return countItems(player, s -> s.m_204117_(key));
        }
        if (r instanceof XpRequirement x) return (long) (x.isLevels() ? player.f_36078_ : player.f_36079_);
        // Currency comes from the stored progress, not from the player entity.
        if (r instanceof CurrencyRequirement c) return QuestManager.getInstance().getProgress(player).getCurrency(c.getCurrencyId());
        // Yes-or-no kinds return 1 or 0 through yes, so they count as met once their target is
        // reached.
        if (r instanceof StageRequirement s) return GameStagesHelper.getInstance().hasStage(player, s.getStage()) ? 1L : 0L;
        if (r instanceof AdvancementRequirement a) {
            ResourceLocation id = ResourceLocation.m_135820_(a.getAdvancement());
            // An unparsable or unknown advancement id counts as not done.
            Advancement adv = id == null ? null : player.m_20194_().m_129889_().m_136041_(id);
            return yes(adv != null && player.m_8960_().m_135996_(adv).m_8193_());
        }
        BlockPos pos = player.m_20183_();
        Level level = player.m_9236_();
        if (r instanceof LocationRequirement l) {
            long dx = pos.m_123341_() - l.getX(), dy = pos.m_123342_() - l.getY(), dz = pos.m_123343_() - l.getZ();
            // Compares squared distances in long to avoid a square root and int overflow; e.g.
            // offsets 3, 4, 0 with range 5 give 25 <= 25, which is inside.
            return yes(inDimension(player, l.getDimension()) && dx * dx + dy * dy + dz * dz <= (long) l.getRange() * l.getRange());
        }
        // between accepts the two corners in either order.
        if (r instanceof RegionRequirement g) return yes(inDimension(player, g.getDimension()) && between(pos.m_123341_(), g.getX1(), g.getX2())
            && between(pos.m_123342_(), g.getY1(), g.getY2()) && between(pos.m_123343_(), g.getZ1(), g.getZ2()));
        if (r instanceof BiomeRequirement b) {
            // For a tag the first character is dropped before parsing; an unparsable id never
            // matches.
            ResourceLocation id = ResourceLocation.m_135820_(b.isTag() ? b.getBiomeId().substring(1) : b.getBiomeId());
            Holder<Biome> biome = level.m_204166_(pos);
            return yes(id != null && (b.isTag() ? biome.m_203656_(TagKey.m_203882_(Registries.f_256952_, id)) : biome.m_203373_(id)));
        }
        if (r instanceof DimensionRequirement d) return yes(inDimension(player, d.getDimensionId()));
        if (r instanceof TimeRequirement t) {
            // Day time runs from 0 to 23999. When start is after end the window wraps past
            // midnight, e.g. 22000..2000 matches both 23000 and 1000.
            long now = level.m_46468_() % 24000;
            return yes(t.getStart() <= t.getEnd() ? now >= t.getStart() && now <= t.getEnd() : now >= t.getStart() || now <= t.getEnd());
        }
        // Thunder is checked first, so a thunderstorm matches only THUNDER and not RAIN.
        if (r instanceof WeatherRequirement w) return yes(w.getMode() == (level.m_46470_() ? WeatherRequirement.Mode.THUNDER
            : level.m_46471_() ? WeatherRequirement.Mode.RAIN : WeatherRequirement.Mode.CLEAR));
        if (r instanceof StructureRequirement s) {
            ResourceLocation id = ResourceLocation.m_135820_(s.getStructureId());
            // True only when the player's block position lies inside that structure.
            return yes(id != null && player.m_284548_().m_215010_().m_220488_(pos, ResourceKey.m_135785_(Registries.f_256944_, id)).m_73603_());
        }
        if (r instanceof StatisticRequirement s) {
            // Stat values are looked up by the registered id object, so the registry's own instance is used.
            ResourceLocation id = ResourceLocation.m_135820_(s.getStatId());
            ResourceLocation stat = id == null ? null : Stats.f_12988_.m_12893_().m_7745_(id);
            // An unknown or unparsable stat reads as 0.
            return stat == null ? 0L : (long) player.m_8951_().m_13015_(Stats.f_12988_.m_12902_(stat));
        }
        if (r instanceof FluidRequirement f) {
            ResourceLocation id = ResourceLocation.m_135820_(f.getFluidId());
            if (id == null) return 0L;
            Item bucket = BuiltInRegistries.f_257020_.m_7745_(id).m_6859_();
            // Each bucket of the fluid counts as 1000, so two buckets give 2000.
            return 1000 * countItems(player, st -> st.m_41720_() == bucket);
        }
        if (r instanceof EnergyRequirement) {
            // Stored energy as energy items keep it in their NBT ("Energy"), read without platform capabilities.
            Inventory inv = player.m_150109_();
            long energy = 0;
            for (int i = 0; i < inv.m_6643_(); i++) {
                CompoundTag tag = inv.m_8020_(i).m_41783_();
                // Adds the tag's energy value times the stack size; stacks without a tag add
                // nothing.
                if (tag != null) energy += tag.m_128454_("Energy") * inv.m_8020_(i).m_41613_();
            }
            return energy;
        }
        // Event-counted kinds get null, so the updateProgress callers leave them as they are.
        return null;
    }

    private static Long yes(boolean b) {
        return b ? 1L : 0L;
    }

    private static boolean between(int v, int a, int b) {
        return v >= Math.min(a, b) && v <= Math.max(a, b);
    }

    private static boolean inDimension(ServerPlayer player, String dimension) {
        return is(dimension, player.m_9236_().m_46472_().m_135782_());
    }

    /** Whether the player's crosshair is on the observation's entity type or block (blocks in front hide entities behind). */
    private static boolean looksAt(ServerPlayer player, ObservationRequirement o) {
        // The block ray is cast first, and its distance then limits the entity search, so entities
        // behind a block are not seen.
        HitResult block = player.m_19907_(LOOK_REACH, 0.0F, false);
        if ("block".equals(o.getTargetKind())) return block instanceof BlockHitResult b && b.m_6662_() == HitResult.Type.BLOCK
            && is(o.getTargetId(), BuiltInRegistries.f_256975_.m_7981_(player.m_9236_().m_8055_(b.m_82425_()).m_60734_()));
        Vec3 eye = player.m_146892_(), reach = player.m_20154_().m_82490_(LOOK_REACH);
        // With no block hit the limit is the squared full reach, because the entity search
        // compares squared distances.
        double max = block.m_6662_() == HitResult.Type.MISS ? LOOK_REACH * LOOK_REACH : eye.m_82557_(block.m_82450_());
        // Searches the player's bounding box swept along the look vector and grown by 1.
        EntityHitResult hit = ProjectileUtil.m_37287_(player, eye, eye.m_82549_(reach), player.m_20191_().m_82369_(reach).m_82400_(1.0), e -> true, max);
        return hit != null && is(o.getTargetId(), EntityType.m_20613_(hit.m_82443_().m_6095_()));
    }

    private static long countItems(ServerPlayer player, Predicate<ItemStack> match) {
        Inventory inv = player.m_150109_();
        long count = 0;
        for (int i = 0; i < inv.m_6643_(); i++) {
            ItemStack stack = inv.m_8020_(i);
            // Empty stacks are skipped.
            if (!stack.m_41619_() && match.test(stack)) count += stack.m_41613_();
        }
        return count;
    }

    private static void add(ServerPlayer player, Predicate<Requirement> match, long amount) {
        QuestManager.getInstance().updateProgress(player, (r, old) -> match.test(r) ? old + amount : null);
    }

    /** Whether a configured id ("minecraft:dirt" or "dirt") names the given registry id. */
    public static boolean is(String configured, ResourceLocation id) {
        // Parses the configured string each time, so a null or unparsable value never matches.
        return id != null && configured != null && id.equals(ResourceLocation.m_135820_(configured));
    }
}
