/*
 * Finds the property for a key through PropertyDescriptions and chooses the check by the
 * property's class. Colours must parse with ColorProperty.parseArgb, ints with Integer.parseInt
 * and doubles with Double.parseDouble. Unknown keys, icons and strings always pass. A WARNING
 * still counts as valid, so the editor can accept the value and show the message.
 */
package org.braretec.questory.theme;

import org.braretec.questory.theme.property.ColorProperty;
import org.braretec.questory.theme.property.DoubleProperty;
import org.braretec.questory.theme.property.IntProperty;
import org.braretec.questory.theme.property.ThemeProperty;

/** Checks a value typed in the theme editor against the kind of its property. */
public final class ThemeValidator {
    private ThemeValidator() {}

    public enum ValidationLevel { OK, WARNING, ERROR }

    public static final class ValidationResult {
        private final ValidationLevel level;
        private final String message;

        ValidationResult(ValidationLevel level, String message) {
            this.level = level;
            this.message = message;
        }

        /**
         * isValid is true for OK and WARNING; hasIssue is true for WARNING and ERROR.
         */
        public boolean isValid() { return level != ValidationLevel.ERROR; }
        public boolean hasIssue() { return level != ValidationLevel.OK; }
        public ValidationLevel getLevel() { return level; }
        public String getMessage() { return message; }
    }

    /**
     * A single shared result for every passing value; its fields are final.
     */
    private static final ValidationResult OK = new ValidationResult(ValidationLevel.OK, "");

    /** currentValue is the value in use (unused by the rules, which look at the new text only). */
    public static ValidationResult validate(String key, String newValue, Object currentValue) {
        // has is checked first because get returns a fallback with a null property for unknown
        // keys. A null p then matches none of the instanceof tests and ends at OK.
        ThemeProperty<?> p = PropertyDescriptions.has(key) ? PropertyDescriptions.get(key).property : null;
        // Null text is treated as empty, which fails the colour and number checks.
        String v = newValue == null ? "" : newValue.trim();
        if (p instanceof ColorProperty) {
            Integer c = ColorProperty.parseArgb(v);
            if (c == null) return error("Not a colour: use #AARRGGBB or #RRGGBB");
            // The unsigned shift leaves only the alpha byte, 0 to 255. Only an eight-digit value
            // such as "#00112233" reaches this warning, because parseArgb forces alpha FF for six
            // digits.
            if ((c >>> 24) == 0) return new ValidationResult(ValidationLevel.WARNING, "Alpha 00: the colour is invisible");
        } else if (p instanceof IntProperty) {
            try {
                Integer.parseInt(v);
            } catch (NumberFormatException e) {
                return error("Not a whole number");
            }
        } else if (p instanceof DoubleProperty) {
            try {
                Double.parseDouble(v);
            } catch (NumberFormatException e) {
                return error("Not a number");
            }
        }
        return OK;
    }

    private static ValidationResult error(String message) {
        return new ValidationResult(ValidationLevel.ERROR, message);
    }
}
