/*
 * Declares the shared property instances, each with its key and default value. The keys are the
 * names read from a theme's base block and the keys of PropertyDescriptions.
 */
package org.braretec.questory.theme.property;

/** The theme properties; each public static field becomes an editor in the theme editor. */
public final class ThemeProperties {
    private ThemeProperties() {}

    /**
     * Every default colour has alpha FF, so each is opaque and none would draw ThemeValidator's
     * invisible-colour warning.
     */
    public static final ColorProperty BACKGROUND_COLOR = new ColorProperty("background_color", 0xFF1E1E24);
    public static final ColorProperty TEXT_COLOR = new ColorProperty("text_color", 0xFFFFFFFF);
    public static final ColorProperty QUEST_COLOR = new ColorProperty("quest_color", 0xFF3A5A9A);
    public static final ColorProperty QUEST_COMPLETED_COLOR = new ColorProperty("quest_completed_color", 0xFF3A9A4A);
    public static final ColorProperty DEPENDENCY_LINE_COLOR = new ColorProperty("dependency_line_color", 0xFFAAAAAA);
    public static final IntProperty QUEST_WIDGET_SIZE = new IntProperty("quest_widget_size", 24);
    public static final DoubleProperty DEPENDENCY_LINE_THICKNESS = new DoubleProperty("dependency_line_thickness", 2.0);
    public static final IconProperty QUEST_ICON = new IconProperty("quest_icon", "minecraft:textures/item/book.png");
    public static final StringProperty TITLE_TEXT = new StringProperty("title_text", "Quests");
}
