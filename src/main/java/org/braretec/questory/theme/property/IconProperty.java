/*
 * Reads a texture location. Blank or whitespace-only text returns null, so ThemeProperty.get uses
 * the default texture; other text is trimmed.
 */
package org.braretec.questory.theme.property;

/** A texture location such as "minecraft:textures/item/book.png"; a blank value gives the default. */
public class IconProperty extends ThemeProperty<String> {
    public IconProperty(String name, String defaultTexture) {
        super(name, defaultTexture);
    }

    @Override
    protected String parse(String raw) {
        return raw.isBlank() ? null : raw.trim();
    }
}
