/*
 * Stores parsed theme blocks in insertion order, keyed by selector. It also holds the active theme
 * in a static field and a static generation counter. ThemeProperty compares that counter with the
 * generation it cached under, to decide when to read from instance again.
 */
package org.braretec.questory.theme;

import java.util.LinkedHashMap;
import java.util.Map;

/** A parsed theme: "key: value" blocks per selector, "*" being the base block. */
public class QuestTheme {
    public static final String BASE = "*";
    /** The active theme; null until the first load. */
    public static volatile QuestTheme instance;
    private static volatile int generation;

    private final Map<String, Map<String, String>> blocks = new LinkedHashMap<>();

    /** The values of a selector's block, empty when the theme has no such block. */
    public Map<String, String> getBlock(String selector) {
        // Map.of() is immutable, so an unknown selector yields an empty map that callers cannot
        // write into.
        return blocks.getOrDefault(selector, Map.of());
    }

    /** The block of a selector for writing; blocks with the same selector are merged. */
    Map<String, String> block(String selector) {
        return blocks.computeIfAbsent(selector, s -> new LinkedHashMap<>());
    }

    /** Makes every ThemeProperty read its value again from {@link #instance}. */
    public void clearCache() {
        generation++;
    }

    public static int getGeneration() {
        return generation;
    }
}
