package org.braretec.questory.events;

import java.util.function.Predicate;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.ItemStack;

import org.braretec.questory.integration.GameStagesHelper;
import org.braretec.questory.manager.QuestManager;
import org.braretec.questory.network.NetworkManager;
import org.braretec.questory.quest.AdvancementRequirement;
import org.braretec.questory.quest.CommandRequirement;
import org.braretec.questory.quest.CraftingRequirement;
import org.braretec.questory.quest.CurrencyRequirement;
import org.braretec.questory.quest.CustomRequirement;
import org.braretec.questory.quest.EntityKillRequirement;
import org.braretec.questory.quest.ItemRequirement;
import org.braretec.questory.quest.ItemTagRequirement;
import org.braretec.questory.quest.Requirement;
import org.braretec.questory.quest.StageRequirement;
import org.braretec.questory.quest.XpRequirement;
import org.braretec.questory.team.PendingRewardManager;

/** Game events into quest progress: counted kinds add on events, measured kinds are read from the player. */
public class QuestEvents {

    public static void onPlayerJoin(ServerPlayer player) {
        QuestManager manager = QuestManager.getInstance();
        manager.getProgress(player);
        PendingRewardManager.getInstance().grantPendingRewards(player, manager::grantReward);
        manager.evaluate(player);
        scan(player);
        manager.saveProgress(manager.getProgress(player));
        NetworkManager.sendSync(player);
    }

    public static void onPlayerDisconnect(ServerPlayer player) {
        QuestManager.getInstance().unloadProgress(player);
    }

    public static void onItemCrafted(ServerPlayer player, ItemStack stack) {
        ResourceLocation id = BuiltInRegistries.f_257033_.m_7981_(stack.m_41720_());
        add(player, r -> r instanceof CraftingRequirement c && is(c.getItem(), id), stack.m_41613_());
    }

    public static void onItemObtained(ServerPlayer player, ItemStack stack) {
        scan(player);
    }

    public static void onEntityKilled(ServerPlayer player, LivingEntity entity) {
        ResourceLocation id = EntityType.m_20613_(entity.m_6095_());
        add(player, r -> r instanceof EntityKillRequirement k && is(k.getEntity(), id), 1);
    }

    public static void onAdvancementEarned(ServerPlayer player, ResourceLocation advancement) {
        QuestManager.getInstance().updateProgress(player, (r, old) ->
            r instanceof AdvancementRequirement a && is(a.getAdvancement(), advancement) ? r.getTarget() : null);
    }

    public static void onStageChanged(ServerPlayer player, String stage, boolean has) {
        QuestManager.getInstance().updateProgress(player, (r, old) ->
            r instanceof StageRequirement s && stage.equals(s.getStage()) ? (has ? r.getTarget() : 0L) : null);
    }

    /** /quest trigger: satisfies command requirements with that id and adds 1 to custom ones; false when none matched. */
    public static boolean onTrigger(ServerPlayer player, String id) {
        boolean[] matched = {false};
        QuestManager.getInstance().updateProgress(player, (r, old) -> {
            if (r instanceof CommandRequirement c && id.equals(c.getId())) {
                matched[0] = true;
                return r.getTarget();
            }
            if (r instanceof CustomRequirement c && id.equals(c.getId())) {
                matched[0] = true;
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
        scan(player);
    }

    /** Sets every measured requirement from the player's current state. */
    private static void scan(ServerPlayer player) {
        QuestManager.getInstance().updateProgress(player, (r, old) -> measure(player, r));
    }

    /** The player's current amount for a measured requirement kind, null for kinds counted from events. */
    static Long measure(ServerPlayer player, Requirement r) {
        if (r instanceof ItemRequirement i) return countItems(player, s -> is(i.getItem(), BuiltInRegistries.f_257033_.m_7981_(s.m_41720_())));
        if (r instanceof ItemTagRequirement t) {
            ResourceLocation tag = ResourceLocation.m_135820_(t.getTag().startsWith("#") ? t.getTag().substring(1) : t.getTag());
            if (tag == null) return null;
            TagKey<net.minecraft.world.item.Item> key = TagKey.m_203882_(Registries.f_256913_, tag);
            return countItems(player, s -> s.m_204117_(key));
        }
        if (r instanceof XpRequirement x) return (long) (x.isLevels() ? player.f_36078_ : player.f_36079_);
        if (r instanceof CurrencyRequirement c) return QuestManager.getInstance().getProgress(player).getCurrency(c.getCurrencyId());
        if (r instanceof StageRequirement s) return GameStagesHelper.getInstance().hasStage(player, s.getStage()) ? 1L : 0L;
        return null;
    }

    private static long countItems(ServerPlayer player, Predicate<ItemStack> match) {
        Inventory inv = player.m_150109_();
        long count = 0;
        for (int i = 0; i < inv.m_6643_(); i++) {
            ItemStack stack = inv.m_8020_(i);
            if (!stack.m_41619_() && match.test(stack)) count += stack.m_41613_();
        }
        return count;
    }

    private static void add(ServerPlayer player, Predicate<Requirement> match, long amount) {
        QuestManager.getInstance().updateProgress(player, (r, old) -> match.test(r) ? old + amount : null);
    }

    /** Whether a configured id ("minecraft:dirt" or "dirt") names the given registry id. */
    public static boolean is(String configured, ResourceLocation id) {
        return id != null && configured != null && id.equals(ResourceLocation.m_135820_(configured));
    }
}
