/*
 * Tests the script integration that reacts to QuestCompletedEvent on QuestEventBus by POSTing JSON
 * to a webhook and by running a command template on the server. A local JDK HttpServer on a free
 * port queues each POST body, and a questtest command records its greedy argument, so both outputs
 * can be asserted. setUp starts the HTTP server, loads config from a temp dir and calls
 * ScriptIntegration.init. It then enables integration and external HTTP and points the webhook at
 * the local server, and each test adjusts cfg further before posting the event.
 */
package org.braretec.questory.integration;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mojang.authlib.GameProfile;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.sun.net.httpserver.HttpServer;
import net.minecraft.commands.Commands;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import org.braretec.questory.api.events.QuestCompletedEvent;
import org.braretec.questory.api.events.QuestEventBus;
import org.braretec.questory.config.QuestoryConfig;
import org.braretec.questory.quest.Quest;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import static org.junit.jupiter.api.Assertions.*;

class ScriptIntegrationTest {
    @TempDir
    Path configDir;

    /**
     * A blocking queue, because the HttpServer handler adds to it on another thread while the test
     * waits with a timed poll.
     */
    private final BlockingQueue<String> posts = new LinkedBlockingQueue<>();
    private final List<String> ran = new ArrayList<>();
    private HttpServer http;
    private ServerPlayer player;
    private final Quest quest = new Quest("first_steps", "First Steps", "Walk around");
    private QuestoryConfig cfg;

    @BeforeEach
    void setUp() throws Exception {
        // Port 0 picks a free port, which is read back below for the webhook URL.
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        http.createContext("/hook", ex -> {
            if ("POST".equals(ex.getRequestMethod())) posts.add(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            // Status 204 with length -1 answers with no body.
            ex.sendResponseHeaders(204, -1);
            ex.close();
        });
        http.start();

        // The event bus is shared, so it is cleared before init registers its listeners and
        // cleared again in tearDown.
        QuestEventBus.clear();
        QuestoryConfig.load(configDir);
        ScriptIntegration.init();
        cfg = QuestoryConfig.getInstance();
        // These settings change after init, so the integration must read them when an event
        // arrives, not at init.
        cfg.scriptIntegrationEnabled = true;
        cfg.scriptAllowExternalHttp = true;
        cfg.scriptWebhookUrl = "http://127.0.0.1:" + http.getAddress().getPort() + "/hook";

        MinecraftServer server = new MinecraftServer();
        server.m_129892_().m_82094_().register(Commands.m_82127_("questtest")
            .then(Commands.m_82129_("rest", StringArgumentType.greedyString())
                .executes(ctx -> { ran.add(StringArgumentType.getString(ctx, "rest")); return 1; })));
        player = new ServerPlayer(server, server.m_129783_(), new GameProfile(UUID.randomUUID(), "Alex"));
        quest.setGroup("intro");
    }

    @AfterEach
    void tearDown() {
        http.stop(0);
        QuestEventBus.clear();
    }

    @Test
    void completedQuestIsPostedToWebhook() throws Exception {
        QuestEventBus.post(new QuestCompletedEvent(player, quest, 1234L));

        // Waits up to 10 seconds for the first POST.
        String body = posts.poll(10, TimeUnit.SECONDS);
        assertNotNull(body, "no webhook POST arrived");
        JsonObject json = JsonParser.parseString(body).getAsJsonObject();
        assertEquals("quest_completed", json.get("type").getAsString());
        assertEquals("Alex", json.get("player").getAsString());
        assertEquals(player.m_20148_().toString(), json.get("uuid").getAsString());
        assertEquals("first_steps", json.get("quest_id").getAsString());
        assertEquals("First Steps", json.get("quest_title").getAsString());
        assertEquals(1234L, json.get("completion_time").getAsLong());
        // A second poll of 300 ms must find nothing: exactly one POST per completion.
        assertNull(posts.poll(300, TimeUnit.MILLISECONDS), "more than one POST");
    }

    @Test
    void commandTemplateIsSubstitutedAndRun() {
        // HTTP is off, so only the command runs; the leading slash in the template must be
        // accepted, because the command itself is registered as questtest.
        cfg.scriptAllowExternalHttp = false;
        cfg.scriptCommandOnComplete = "/questtest {player} {quest_id} {group} {completion_time}";

        QuestEventBus.post(new QuestCompletedEvent(player, quest, 1234L));

        // {player} becomes Alex, {quest_id} first_steps, {group} intro as set in setUp, and
        // {completion_time} 1234.
        assertEquals(List.of("Alex first_steps intro 1234"), ran);
    }

    @Test
    void nothingIsSentWhenCompletedEmitIsOff() throws Exception {
        // With scriptEmitOnCompleted false neither output fires; 500 ms without a POST counts as
        // none.
        cfg.scriptEmitOnCompleted = false;
        cfg.scriptCommandOnComplete = "questtest {quest_id}";

        QuestEventBus.post(new QuestCompletedEvent(player, quest, 1234L));

        assertNull(posts.poll(500, TimeUnit.MILLISECONDS));
        assertTrue(ran.isEmpty());
    }
}
