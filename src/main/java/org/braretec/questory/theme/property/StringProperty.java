/*
 * Returns the raw text unchanged and never null, so any value set in the base block replaces the
 * default, even an empty one.
 */
package org.braretec.questory.theme.property;

public class StringProperty extends ThemeProperty<String> {
    public StringProperty(String name, String defaultValue) {
        super(name, defaultValue);
    }

    @Override
    protected String parse(String raw) {
        return raw;
    }
}
