/*
 * Forwards quest lifecycle events to an optional webhook and to optional server command templates.
 * init registers five listeners on QuestEventBus, and each listener is gated by its own config
 * flag. The listeners funnel into handleEvent, which builds a flat payload map of player, quest
 * and timestamp fields plus event-specific extras. That payload is POSTed as JSON on a background
 * task when a webhook is configured. When the event type has a command template, the payload is
 * also written into command storage and used to fill {token} placeholders before the template runs
 * as a server command. The config is read again on every event, so flag changes take effect
 * without registering anything again.
 */
package org.braretec.questory.integration;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.time.Instant;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CompletableFuture;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;

import org.braretec.questory.api.events.QuestCompletedEvent;
import org.braretec.questory.api.events.QuestEventBus;
import org.braretec.questory.api.events.QuestProgressEvent;
import org.braretec.questory.api.events.QuestStartedEvent;
import org.braretec.questory.api.events.QuestUnlockedEvent;
import org.braretec.questory.api.events.RewardClaimedEvent;
import org.braretec.questory.config.QuestoryConfig;
import org.braretec.questory.quest.Quest;

// Forwards quest events to an external webhook and to optional server command templates.
public final class ScriptIntegration {
    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    private ScriptIntegration() {}

    /**
     * Each listener checks its own emit flag, and handleEvent then checks the master flag, so both
     * must be on for anything to happen.
     */
    public static void init() {
        QuestEventBus.register(QuestUnlockedEvent.class, ScriptIntegration::onQuestUnlocked);
        QuestEventBus.register(QuestCompletedEvent.class, ScriptIntegration::onQuestCompleted);
        QuestEventBus.register(QuestStartedEvent.class, ScriptIntegration::onQuestStarted);
        QuestEventBus.register(QuestProgressEvent.class, ScriptIntegration::onQuestProgress);
        QuestEventBus.register(RewardClaimedEvent.class, ScriptIntegration::onRewardClaimed);
        System.out.println("[Questory] ScriptIntegration initialized (listeners registered)");
    }

    private static void onQuestUnlocked(QuestUnlockedEvent ev) {
        if (!QuestoryConfig.getInstance().scriptEmitOnUnlock) return;
        handleEvent("quest_unlocked", ev.getPlayer(), ev.getQuest(), null);
    }

    private static void onQuestCompleted(QuestCompletedEvent ev) {
        if (!QuestoryConfig.getInstance().scriptEmitOnCompleted) return;
        Map<String, Object> extra = new HashMap<>();
        extra.put("completion_time", ev.getCompletionTime());
        handleEvent("quest_completed", ev.getPlayer(), ev.getQuest(), extra);
    }

    private static void onQuestStarted(QuestStartedEvent ev) {
        if (!QuestoryConfig.getInstance().scriptEmitOnStarted) return;
        handleEvent("quest_started", ev.getPlayer(), ev.getQuest(), null);
    }

    private static void onQuestProgress(QuestProgressEvent ev) {
        if (!QuestoryConfig.getInstance().scriptEmitOnProgress) return;
        Map<String, Object> extra = new HashMap<>();
        // The value from getType is stored unconverted and serialized or stringified later by Gson
        // and commandValue.
        extra.put("requirement_type", ev.getRequirement().getType());
        extra.put("old_progress", ev.getOldProgress());
        extra.put("new_progress", ev.getNewProgress());
        handleEvent("quest_progress", ev.getPlayer(), ev.getQuest(), extra);
    }

    private static void onRewardClaimed(RewardClaimedEvent ev) {
        if (!QuestoryConfig.getInstance().scriptEmitOnRewardClaimed) return;
        handleEvent("reward_claimed", ev.getPlayer(), ev.getQuest(), null);
    }

    private static void handleEvent(String type, ServerPlayer player, Quest quest, Map<String, Object> extra) {
        QuestoryConfig cfg = QuestoryConfig.getInstance();
        // The master switch is read per event, so it can be turned off at runtime.
        if (!cfg.scriptIntegrationEnabled) return;

        Map<String, Object> payload = new HashMap<>();
        payload.put("type", type);
        payload.put("player", player.m_36316_().getName());
        payload.put("uuid", player.m_20148_().toString());
        payload.put("quest_id", quest.getId());
        payload.put("quest_title", quest.getTitle());
        payload.put("group", quest.getGroup());
        // Instant.toString gives an ISO-8601 UTC string.
        payload.put("timestamp", Instant.now().toString());
        // Extras are merged after the base fields, so an extra key with the same name would
        // overwrite a base value.
        if (extra != null) payload.putAll(extra);

        // Send to external webhook if enabled
        if (cfg.scriptAllowExternalHttp && cfg.scriptWebhookUrl != null && !cfg.scriptWebhookUrl.isBlank()) {
            try {
                String json = GSON.toJson(payload);
                HttpClient client = HttpClient.newBuilder().version(HttpClient.Version.HTTP_1_1).build();
                HttpRequest req = HttpRequest.newBuilder()
                    .uri(URI.create(cfg.scriptWebhookUrl))
                    .timeout(Duration.ofMillis(Math.max(1000, cfg.scriptHttpTimeoutMs)))
                    .header("Content-Type", "application/json")
                    .POST(HttpRequest.BodyPublishers.ofString(json, StandardCharsets.UTF_8))
                    .build();
                // Fire-and-forget with log
                CompletableFuture.runAsync(() -> {
                    try {
                        HttpResponse<String> resp = client.send(req, HttpResponse.BodyHandlers.ofString());
                        if (resp.statusCode() < 200 || resp.statusCode() >= 300) {
                            System.err.println("[Questory] Webhook failed: " + resp.statusCode());
                        } else {
                            System.out.println("[Questory] Webhook OK: " + resp.statusCode());
                        }
                    } catch (Exception ex) {
                        System.err.println("[Questory] Webhook error: " + ex.getMessage());
                    }
                });
            } catch (Throwable t) {
                // Reached for errors raised before queuing, such as URI.create rejecting a
                // malformed URL.
                System.err.println("[Questory] Failed to queue webhook: " + t.getMessage());
            }
        }

        // Generic extension point: run an optional command template if configured
        String template = switch (type) {
            case "quest_unlocked" -> cfg.scriptCommandOnUnlock;
            case "quest_completed" -> cfg.scriptCommandOnComplete;
            case "quest_started" -> cfg.scriptCommandOnStarted;
            case "quest_progress" -> cfg.scriptCommandOnProgress;
            case "reward_claimed" -> cfg.scriptCommandOnRewardClaimed;
            default -> "";
        };
        if (template != null && !template.isBlank()) {
            // Put payload into storage for potential script consumption
            String snbt = toSnbt(payload);
            String dataKey = "questory:ctx";
            // Storage is written before the template runs so the templated command can read this
            // event's context. Both commands run synchronously on the calling thread.
            runServerCommand(player, "data modify storage " + dataKey + " set value " + snbt);

            // Substitute tokens
            runServerCommand(player, substitute(template, payload));
        }
    }

    /**
     * String.replace swaps every occurrence. Extra tokens are replaced only when their key exists,
     * so {old_progress} in an unlock template stays literal. A missing base value becomes the text
     * "null".
     */
    private static String substitute(String template, Map<String, Object> ctx) {
        String out = template.replace("{player}", commandValue(ctx.get("player")));
        out = out.replace("{uuid}", commandValue(ctx.get("uuid")));
        out = out.replace("{quest_id}", commandValue(ctx.get("quest_id")));
        out = out.replace("{quest_title}", commandValue(ctx.get("quest_title")));
        out = out.replace("{group}", commandValue(ctx.get("group")));
        out = out.replace("{timestamp}", commandValue(ctx.get("timestamp")));
        if (ctx.containsKey("completion_time")) {
            out = out.replace("{completion_time}", commandValue(ctx.get("completion_time")));
        }
        if (ctx.containsKey("requirement_type")) {
            out = out.replace("{requirement_type}", commandValue(ctx.get("requirement_type")));
        }
        if (ctx.containsKey("old_progress")) {
            out = out.replace("{old_progress}", commandValue(ctx.get("old_progress")));
        }
        if (ctx.containsKey("new_progress")) {
            out = out.replace("{new_progress}", commandValue(ctx.get("new_progress")));
        }
        return out;
    }

    private static String commandValue(Object value) {
        // String.valueOf turns null into "null". ISO control characters are dropped, so "a\nb"
        // becomes "ab", while quotes and spaces are kept.
        String s = String.valueOf(value);
        StringBuilder sb = new StringBuilder(s.length());
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if (!Character.isISOControl(c)) {
                sb.append(c);
            }
        }
        return sb.toString();
    }

    private static String toSnbt(Map<String, Object> map) {
        // The payload is serialized as JSON and used directly as the storage value
        return GSON.toJson(map);
    }

    /**
     * Errors are logged and never thrown back to the quest event bus.
     */
    private static void runServerCommand(ServerPlayer player, String command) {
        try {
            MinecraftServer server = player.m_20194_();
            // A player not attached to a server causes nothing to run.
            if (server == null) return;
            CommandSourceStack source = server.m_129893_().m_81324_().m_81325_(4);
            // Run command via server commands API with elevated permission
            String cmd = command.startsWith("/") ? command.substring(1) : command;
            int result = server.m_129892_().m_230957_(source, cmd);
            // Results below 1 are logged with the command as given, including any leading slash.
            if (result < 1) {
                System.err.println("[Questory] Command returned code " + result + ": " + command);
            }
        } catch (Throwable t) {
            System.err.println("[Questory] Failed to run command: " + t.getMessage());
        }
    }
}
