/*
 * Holds one chapter's settings and the ordered ids of its quests, and converts them to and from
 * JSON. toJson writes every field and nests each ChapterImage's own JSON. fromJson requires an id
 * and falls back to the field defaults for any missing key. The image and quest-id lists are
 * returned live, so callers edit them in place.
 */
package org.braretec.questory.quest;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

/** A chapter of the quest book: title, visibility, the images on its canvas, its quests' default shape and size, its quests. */
public class ChapterData {
    private final String id;
    private String title;
    private boolean alwaysInvisible;
    private final List<ChapterImage> images = new ArrayList<>();
    private String defaultQuestShape = "";
    private double defaultQuestSize = 1.0;
    private final List<String> questIds = new ArrayList<>();

    public ChapterData(String id, String title) {
        this.id = id;
        this.title = title;
    }

    public String getId() { return id; }
    public String getTitle() { return title; }
    public void setTitle(String title) { this.title = title; }
    public boolean isAlwaysInvisible() { return alwaysInvisible; }
    public void setAlwaysInvisible(boolean alwaysInvisible) { this.alwaysInvisible = alwaysInvisible; }
    public List<ChapterImage> getImages() { return images; }
    public String getDefaultQuestShape() { return defaultQuestShape; }
    public void setDefaultQuestShape(String shape) { this.defaultQuestShape = shape; }
    public double getDefaultQuestSize() { return defaultQuestSize; }
    public void setDefaultQuestSize(double size) { this.defaultQuestSize = size; }
    /**
     * Quest ids keep their order through toJson and fromJson, because both sides go through a JSON
     * array.
     */
    public List<String> getQuestIds() { return questIds; }

    public JsonObject toJson() {
        JsonObject o = new JsonObject();
        o.addProperty("id", id);
        o.addProperty("title", title);
        o.addProperty("alwaysInvisible", alwaysInvisible);
        JsonArray a = new JsonArray();
        images.forEach(i -> a.add(i.toJson()));
        o.add("images", a);
        o.addProperty("defaultQuestShape", defaultQuestShape);
        o.addProperty("defaultQuestSize", defaultQuestSize);
        o.add("quests", Json.array(questIds));
        return o;
    }

    public static ChapterData fromJson(JsonObject o) {
        // The id is mandatory: for a missing key o.get returns null and getAsString throws.
        String id = o.get("id").getAsString();
        // A chapter saved without a title shows its id, so id "mining" gets the title "mining".
        ChapterData c = new ChapterData(id, Json.str(o, "title", id));
        c.alwaysInvisible = Json.bool(o, "alwaysInvisible", false);
        // Images are appended to the final list one by one, and each entry is parsed by
        // ChapterImage.fromJson.
        Json.objects(o, "images").forEach(i -> c.images.add(ChapterImage.fromJson(i)));
        c.defaultQuestShape = Json.str(o, "defaultQuestShape", "");
        c.defaultQuestSize = Json.dbl(o, "defaultQuestSize", 1.0);
        c.questIds.addAll(Json.strings(o, "quests"));
        return c;
    }
}
