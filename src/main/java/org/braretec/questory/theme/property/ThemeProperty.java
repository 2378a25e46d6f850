/*
 * Caches a named theme value per generation. get compares the generation it cached under with
 * QuestTheme.getGeneration(). On a mismatch it rereads the base block of QuestTheme.instance and
 * parses it. A new instance is only seen after clearCache bumps the counter.
 */
package org.braretec.questory.theme.property;

import org.braretec.questory.theme.QuestTheme;

/** A named theme value read from the base block of QuestTheme.instance, cached until clearCache(). */
public abstract class ThemeProperty<T> {
    private final String name;
    private final T defaultValue;
    private T cached;
    /**
     * -1 differs from the counter's starting value of 0, so the first get always reads the theme.
     */
    private int cachedGeneration = -1;

    protected ThemeProperty(String name, T defaultValue) {
        this.name = name;
        this.defaultValue = defaultValue;
    }

    public String getName() {
        return name;
    }

    public T getDefault() {
        return defaultValue;
    }

    public T get() {
        int gen = QuestTheme.getGeneration();
        if (cachedGeneration != gen) {
            QuestTheme theme = QuestTheme.instance;
            String raw = theme == null ? null : theme.getBlock(QuestTheme.BASE).get(name);
            T value = raw == null ? null : parse(raw);
            // A missing theme, an absent key or text that does not parse all give the default
            // value.
            cached = value == null ? defaultValue : value;
            cachedGeneration = gen;
        }
        return cached;
    }

    /** The value of the text, or null when it does not parse. */
    protected abstract T parse(String raw);
}
