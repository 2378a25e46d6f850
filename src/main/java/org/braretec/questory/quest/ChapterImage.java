/*
 * Describes one image on a chapter canvas: its position, size, rotation, tint, alpha, draw order,
 * hover lines, click link and visibility flags. toJson writes every field except a null
 * dependencyQuestId. fromJson rebuilds the placement through the constructor, then reads the other
 * fields using each field's current value as the default, so a missing key keeps the initial
 * value.
 */
package org.braretec.questory.quest;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

/** An image placed on a chapter canvas. */
public class ChapterImage {
    private int x, y;
    private double width, height;
    private String imageUrl;
    private double rotation;
    /**
     * The default tint is white at full opacity (alpha 255). These are also the values kept when
     * the keys are missing.
     */
    private String color = "#FFFFFF";
    private int alpha = 255;
    /**
     * Images read without "order" get 0.
     */
    private int order;
    private final List<String> hoverText = new ArrayList<>();
    private String clickUrl = "";
    private boolean editorsOnly;
    private boolean alignToCorner;
    /**
     * Null means the image has no dependency. It stays null through a save and load, because
     * toJson skips the key and fromJson defaults to null.
     */
    private String dependencyQuestId;

    public ChapterImage(int x, int y, double width, double height, String imageUrl) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
        this.imageUrl = imageUrl;
    }

    public int getX() { return x; }
    public int getY() { return y; }
    public double getWidth() { return width; }
    public double getHeight() { return height; }
    public String getImageUrl() { return imageUrl; }
    public double getRotation() { return rotation; }
    public void setRotation(double rotation) { this.rotation = rotation; }
    public String getColor() { return color; }
    public void setColor(String color) { this.color = color; }
    public int getAlpha() { return alpha; }
    public void setAlpha(int alpha) { this.alpha = alpha; }
    public int getOrder() { return order; }
    public void setOrder(int order) { this.order = order; }
    public List<String> getHoverText() { return hoverText; }
    public void addHoverText(String line) { hoverText.add(line); }
    public String getClickUrl() { return clickUrl; }
    public void setClickUrl(String clickUrl) { this.clickUrl = clickUrl; }
    public boolean isEditorsOnly() { return editorsOnly; }
    public void setEditorsOnly(boolean editorsOnly) { this.editorsOnly = editorsOnly; }
    public boolean isAlignToCorner() { return alignToCorner; }
    public void setAlignToCorner(boolean alignToCorner) { this.alignToCorner = alignToCorner; }
    /** The quest that must be claimed before the image shows, or null. */
    public String getDependencyQuestId() { return dependencyQuestId; }
    public void setDependencyQuestId(String dependencyQuestId) { this.dependencyQuestId = dependencyQuestId; }

    public JsonObject toJson() {
        JsonObject o = new JsonObject();
        o.addProperty("x", x);
        o.addProperty("y", y);
        o.addProperty("width", width);
        o.addProperty("height", height);
        o.addProperty("imageUrl", imageUrl);
        o.addProperty("rotation", rotation);
        o.addProperty("color", color);
        o.addProperty("alpha", alpha);
        o.addProperty("order", order);
        o.add("hoverText", Json.array(hoverText));
        o.addProperty("clickUrl", clickUrl);
        o.addProperty("editorsOnly", editorsOnly);
        o.addProperty("alignToCorner", alignToCorner);
        // The key is written only when a dependency is set, so an image with no dependency has no
        // "dependencyQuestId" entry at all.
        if (dependencyQuestId != null) o.addProperty("dependencyQuestId", dependencyQuestId);
        return o;
    }

    public static ChapterImage fromJson(JsonObject o) {
        // Missing position or size falls back to 0 and a missing imageUrl to an empty string.
        // Json.i narrows the stored long to int.
        ChapterImage i = new ChapterImage(Json.i(o, "x", 0), Json.i(o, "y", 0),
            Json.dbl(o, "width", 0), Json.dbl(o, "height", 0), Json.str(o, "imageUrl", ""));
        // Each default is the field's current value, so a missing key keeps, for example, rotation
        // 0, color "#FFFFFF" and alpha 255.
        i.rotation = Json.dbl(o, "rotation", i.rotation);
        i.color = Json.str(o, "color", i.color);
        i.alpha = Json.i(o, "alpha", i.alpha);
        i.order = Json.i(o, "order", i.order);
        // Lines are appended to the final list. A missing or null "hoverText" adds nothing.
        i.hoverText.addAll(Json.strings(o, "hoverText"));
        i.clickUrl = Json.str(o, "clickUrl", i.clickUrl);
        i.editorsOnly = Json.bool(o, "editorsOnly", i.editorsOnly);
        i.alignToCorner = Json.bool(o, "alignToCorner", i.alignToCorner);
        i.dependencyQuestId = Json.str(o, "dependencyQuestId", null);
        return i;
    }
}
