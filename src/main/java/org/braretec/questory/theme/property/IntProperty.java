/*
 * An int-valued theme property. Text such as "2.5" or "abc" fails Integer.parseInt and gives null,
 * which makes get return the default.
 */
package org.braretec.questory.theme.property;

public class IntProperty extends ThemeProperty<Integer> {
    public IntProperty(String name, int defaultValue) {
        super(name, defaultValue);
    }

    @Override
    protected Integer parse(String raw) {
        try {
            return Integer.parseInt(raw.trim());
        } catch (NumberFormatException e) {
            return null;
        }
    }
}
