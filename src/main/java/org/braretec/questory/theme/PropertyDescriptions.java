/*
 * Holds the theme editor's display metadata for each theme property in a static table keyed by
 * property name, filled once when the class loads. get never returns null: a name not in the table
 * gets a plain fallback entry. getDefaultValue reaches through an entry to its property's own
 * default. ThemeValidator reads the package-private property field of an entry to pick the parsing
 * rules for a typed value.
 */
package org.braretec.questory.theme;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.braretec.questory.theme.property.ThemeProperties;
import org.braretec.questory.theme.property.ThemeProperty;

/** Display metadata of the theme properties, for the theme editor. */
public final class PropertyDescriptions {
    /**
     * Keyed by ThemeProperty.getName(), so lookups use the same strings that appear as keys in
     * theme files. Being a HashMap, iterating it does not follow the order of the add calls below.
     */
    private static final Map<String, Description> DESCRIPTIONS = new HashMap<>();

    static {
        // The trailing arguments are the names of related properties. They are plain strings and
        // are not checked against the table. Background and text list each other, so the link
        // holds in both directions.
        add(ThemeProperties.BACKGROUND_COLOR, "Background", "Fill behind the quest book", "Colors", "Background", "■", "text_color");
        add(ThemeProperties.TEXT_COLOR, "Text", "Colour of titles and labels", "Colors", "Text", "T", "background_color");
        add(ThemeProperties.QUEST_COLOR, "Quest", "Fill of an open quest", "Colors", "Quests", "●", "quest_completed_color");
        add(ThemeProperties.QUEST_COMPLETED_COLOR, "Completed Quest", "Fill of a completed quest", "Colors", "Quests", "✔", "quest_color");
        add(ThemeProperties.DEPENDENCY_LINE_COLOR, "Dependency Line", "Colour of lines between quests", "Colors", "Lines", "─", "dependency_line_thickness");
        // Quest Size passes no related names, so its list is empty and hasRelatedProperties is
        // false.
        add(ThemeProperties.QUEST_WIDGET_SIZE, "Quest Size", "Size of a quest in pixels", "Quest Appearance", "Layout", "□");
        add(ThemeProperties.DEPENDENCY_LINE_THICKNESS, "Line Thickness", "Thickness of dependency lines in pixels", "Quest Appearance", "Lines", "═", "dependency_line_color");
        // A null subcategory makes hasSubcategory false for this entry.
        add(ThemeProperties.QUEST_ICON, "Quest Icon", "Texture drawn on a quest", "Icons", null, "✦");
        add(ThemeProperties.TITLE_TEXT, "Title", "Title shown at the top of the quest book", "Text", null, "✎");
    }

    private PropertyDescriptions() {}

    /**
     * A second add for the same property replaces the earlier entry. List.of turns the varargs
     * into an immutable list, so getRelatedProperties cannot be used to change it.
     */
    private static void add(ThemeProperty<?> p, String name, String desc, String cat, String sub, String icon, String... related) {
        DESCRIPTIONS.put(p.getName(), new Description(p, name, desc, cat, sub, icon, List.of(related)));
    }

    public static boolean has(String key) {
        return DESCRIPTIONS.containsKey(key);
    }

    /** The metadata of a key; an unknown key gets a plain entry with no category. */
    public static Description get(String key) {
        Description d = DESCRIPTIONS.get(key);
        // The fallback uses the key as both name and description, has an empty category and a null
        // property. Code that reads property must call has first, as ThemeValidator does.
        return d != null ? d : new Description(null, key, key, "", null, "•", List.of());
    }

    /** Integer for colours and ints, Double for doubles, String for strings and icons; null if unknown. */
    public static Object getDefaultValue(String key) {
        Description d = DESCRIPTIONS.get(key);
        return d == null ? null : d.property.getDefault();
    }

    public static final class Description {
        final ThemeProperty<?> property;
        private final String displayName, description, category, subcategory, icon;
        private final List<String> related;

        Description(ThemeProperty<?> property, String displayName, String description, String category,
                    String subcategory, String icon, List<String> related) {
            this.property = property;
            this.displayName = displayName;
            this.description = description;
            this.category = category;
            this.subcategory = subcategory;
            this.icon = icon;
            this.related = related;
        }

        public String getDisplayName() { return displayName; }
        public String getDescription() { return description; }
        public String getCategory() { return category; }
        public boolean hasSubcategory() { return subcategory != null; }
        public String getSubcategory() { return subcategory; }
        public String getIcon() { return icon; }
        public boolean hasRelatedProperties() { return !related.isEmpty(); }
        public List<String> getRelatedProperties() { return related; }
    }
}
