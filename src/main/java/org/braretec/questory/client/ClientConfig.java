/*
 * Keeps the client display settings in static fields that start at the defaults below. load lays
 * the keys present in the JSON file over these values and save writes all eleven back, so a key
 * missing from the file keeps whatever memory holds. QuestoryKeybindings.register calls load once
 * at client setup, and QuestHudOverlay reads the getters on every render call.
 */
package org.braretec.questory.client;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import org.braretec.questory.quest.Json;

/** Client-side HUD, map and editor settings, kept in config/questory-client.json. Setters change memory only. */
public final class ClientConfig {
    private static final Path FILE = Paths.get("config", "questory-client.json");

    /**
     * These defaults apply when the file is absent or lacks a key. QuestHudOverlay only tests
     * hudPosition for the substrings RIGHT and BOTTOM, so any other text puts the panel at the top
     * left.
     */
    private static String hudPosition = "TOP_LEFT";
    private static float hudScale = 1.0f;
    private static int hudOpacity = 80;
    private static boolean hudCompactMode = false;
    private static boolean hudShowIcons = true;
    private static boolean hudShowProgressBars = true;
    private static int hudOffsetX = 10;
    private static int hudOffsetY = 10;
    private static boolean mapIntegrationEnabled = true;
    private static boolean journeyMapEnabled = true;
    private static boolean clientEnableAdvancedEditor = true;

    private ClientConfig() {}

    public static void load() {
        // A missing file leaves the defaults in place; load never creates the file, only save
        // writes it.
        if (!Files.exists(FILE)) return;
        try {
            JsonObject o = JsonParser.parseString(Files.readString(FILE)).getAsJsonObject();
            // Goes through setHudPosition, which keeps the old value when given null.
            if (o.has("hudPosition")) setHudPosition(o.get("hudPosition").getAsString());
            // Values are taken without range checks, so a zero scale or a negative offset is
            // stored as read.
            if (o.has("hudScale")) hudScale = o.get("hudScale").getAsFloat();
            if (o.has("hudOpacity")) hudOpacity = o.get("hudOpacity").getAsInt();
            if (o.has("hudCompactMode")) hudCompactMode = o.get("hudCompactMode").getAsBoolean();
            if (o.has("hudShowIcons")) hudShowIcons = o.get("hudShowIcons").getAsBoolean();
            if (o.has("hudShowProgressBars")) hudShowProgressBars = o.get("hudShowProgressBars").getAsBoolean();
            if (o.has("hudOffsetX")) hudOffsetX = o.get("hudOffsetX").getAsInt();
            if (o.has("hudOffsetY")) hudOffsetY = o.get("hudOffsetY").getAsInt();
            if (o.has("mapIntegrationEnabled")) mapIntegrationEnabled = o.get("mapIntegrationEnabled").getAsBoolean();
            if (o.has("journeyMapEnabled")) journeyMapEnabled = o.get("journeyMapEnabled").getAsBoolean();
            if (o.has("clientEnableAdvancedEditor")) clientEnableAdvancedEditor = o.get("clientEnableAdvancedEditor").getAsBoolean();
        } catch (Exception e) {
            // Any failure, such as malformed JSON or a key of the wrong type, stops reading at
            // that key. Keys read before it keep their new values and later keys keep the old
            // ones. For example, a valid hudScale followed by a non-numeric hudOpacity leaves the
            // new scale and the old opacity.
            System.err.println("[Questory] Failed to load " + FILE + ": " + e.getMessage());
        }
    }

    /**
     * Writes every field, not only changed ones, so afterwards the file holds the full current
     * state, including defaults that were never set.
     */
    public static void save() {
        JsonObject o = new JsonObject();
        o.addProperty("hudPosition", hudPosition);
        o.addProperty("hudScale", hudScale);
        o.addProperty("hudOpacity", hudOpacity);
        o.addProperty("hudCompactMode", hudCompactMode);
        o.addProperty("hudShowIcons", hudShowIcons);
        o.addProperty("hudShowProgressBars", hudShowProgressBars);
        o.addProperty("hudOffsetX", hudOffsetX);
        o.addProperty("hudOffsetY", hudOffsetY);
        o.addProperty("mapIntegrationEnabled", mapIntegrationEnabled);
        o.addProperty("journeyMapEnabled", journeyMapEnabled);
        o.addProperty("clientEnableAdvancedEditor", clientEnableAdvancedEditor);
        Json.write(FILE, o);
    }

    public static String getHudPosition() { return hudPosition; }
    public static void setHudPosition(String v) { if (v != null) hudPosition = v; }
    public static float getHudScale() { return hudScale; }
    /**
     * Stored as is; QuestHudOverlay multiplies the panel size by it when placing the panel and
     * scales the drawing by it.
     */
    public static void setHudScale(float v) { hudScale = v; }
    public static int getHudOpacity() { return hudOpacity; }
    /**
     * Any int is accepted here; QuestHudOverlay clamps it to 0–100 when drawing, so 150 draws like
     * 100.
     */
    public static void setHudOpacity(int v) { hudOpacity = v; }
    public static boolean isHudCompactMode() { return hudCompactMode; }
    public static void setHudCompactMode(boolean v) { hudCompactMode = v; }
    public static boolean isHudShowIcons() { return hudShowIcons; }
    public static void setHudShowIcons(boolean v) { hudShowIcons = v; }
    public static boolean isHudShowProgressBars() { return hudShowProgressBars; }
    public static void setHudShowProgressBars(boolean v) { hudShowProgressBars = v; }
    public static int getHudOffsetX() { return hudOffsetX; }
    public static void setHudOffsetX(int v) { hudOffsetX = v; }
    public static int getHudOffsetY() { return hudOffsetY; }
    public static void setHudOffsetY(int v) { hudOffsetY = v; }
    public static boolean isMapIntegrationEnabled() { return mapIntegrationEnabled; }
    public static void setMapIntegrationEnabled(boolean v) { mapIntegrationEnabled = v; }
    public static boolean isJourneyMapEnabled() { return journeyMapEnabled; }
    public static void setJourneyMapEnabled(boolean v) { journeyMapEnabled = v; }
    public static boolean isClientEnableAdvancedEditor() { return clientEnableAdvancedEditor; }
    public static void setClientEnableAdvancedEditor(boolean v) { clientEnableAdvancedEditor = v; }
}
