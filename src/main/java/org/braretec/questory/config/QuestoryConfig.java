/*
 * Holds the server-side settings as public fields, which Gson reads and writes under the field
 * names, with one shared instance. load replaces that instance every time, so code should call
 * getInstance() when it needs a value instead of keeping an old reference. save writes whatever
 * the current instance holds.
 */
package org.braretec.questory.config;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

// Common (server-side) settings, kept in <configDir>/questory-common.json.
public class QuestoryConfig {
    /**
     * Pretty printing keeps the file readable; with HTML escaping off, characters such as < and =
     * in URLs or commands are written as-is.
     */
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().disableHtmlEscaping().create();
    private static final String FILE_NAME = "questory-common.json";
    /**
     * Starts with defaults so getInstance works before any load.
     */
    private static QuestoryConfig instance = new QuestoryConfig();

    // Notifications
    public boolean enableQuestNotifications = true;
    public boolean enableQuestSounds = true;
    public boolean enableQuestTitles = true;
    public boolean enableQuestChatMessages = true;
    public boolean notifyOnQuestUnlock = true;
    public boolean notifyOnQuestReady = true;
    public boolean notifyOnQuestComplete = true;

    // Display
    public boolean showProgressPercentage = true;
    public boolean useColoredMessages = true;
    public boolean showQuestIDInList = false;
    public String customThemeName = "";

    // Teams
    public boolean teamSystemEnabled = true;
    public int maxTeamSize = 4;

    // Script integration
    public boolean scriptIntegrationEnabled = false;
    public boolean scriptEmitOnUnlock = true;
    public boolean scriptEmitOnStarted = true;
    public boolean scriptEmitOnProgress = true;
    public boolean scriptEmitOnCompleted = true;
    public boolean scriptEmitOnRewardClaimed = true;
    public boolean scriptAllowExternalHttp = false;
    public String scriptWebhookUrl = "";
    public int scriptHttpTimeoutMs = 5000;
    public String scriptCommandOnUnlock = "";
    public String scriptCommandOnStarted = "";
    public String scriptCommandOnProgress = "";
    public String scriptCommandOnComplete = "";
    public String scriptCommandOnRewardClaimed = "";

    public static QuestoryConfig getInstance() {
        return instance;
    }

    /** Reads configDir/questory-common.json; a missing file is written with the defaults, a malformed one gives the defaults. */
    public static void load(Path configDir) {
        Path file = configDir.resolve(FILE_NAME);
        // Reset first, so a failed read leaves defaults rather than the previous values.
        instance = new QuestoryConfig();
        if (!Files.exists(file)) {
            try {
                save(configDir);
            } catch (IOException e) {
                System.err.println("[Questory] Failed to write default config " + file + ": " + e.getMessage());
            }
            // The defaults were just written, so there is nothing to read back.
            return;
        }
        try {
            // Gson creates the object through the no-argument constructor, so keys missing from
            // the file keep their default values.
            QuestoryConfig read = GSON.fromJson(Files.readString(file, StandardCharsets.UTF_8), QuestoryConfig.class);
            // An empty file parses to null, and the defaults then stay.
            if (read != null) instance = read;
            System.out.println("[Questory] Loaded config " + file);
        } catch (Exception e) {
            System.err.println("[Questory] Malformed config " + file + ", using defaults: " + e.getMessage());
        }
    }

    public static void save(Path configDir) throws IOException {
        Files.createDirectories(configDir);
        Files.writeString(configDir.resolve(FILE_NAME), GSON.toJson(instance), StandardCharsets.UTF_8);
    }

    /**
     * The master switch wins over everything, and unknown categories are allowed: with
     * notifyOnQuestUnlock false, "unlock" gives false, while "other" gives true.
     */
    public boolean shouldNotify(String category) {
        if (!enableQuestNotifications) return false;
        return switch (category) {
            case "unlock" -> notifyOnQuestUnlock;
            case "ready" -> notifyOnQuestReady;
            case "complete" -> notifyOnQuestComplete;
            default -> true;
        };
    }

    public boolean shouldShowChatMessage() {
        return enableQuestChatMessages;
    }

    public boolean shouldPlaySound() {
        return enableQuestSounds;
    }

    public boolean shouldShowTitle() {
        return enableQuestTitles;
    }
}
