/*
 * A double-valued theme property: trimmed text that Double.parseDouble rejects gives null, so get
 * falls back to the default.
 */
package org.braretec.questory.theme.property;

public class DoubleProperty extends ThemeProperty<Double> {
    public DoubleProperty(String name, double defaultValue) {
        super(name, defaultValue);
    }

    @Override
    protected Double parse(String raw) {
        try {
            return Double.parseDouble(raw.trim());
        } catch (NumberFormatException e) {
            return null;
        }
    }
}
