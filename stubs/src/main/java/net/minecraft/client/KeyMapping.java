// Stand-in for the Minecraft 1.20.1 host API (net.minecraft.client.KeyMapping): a named key binding that counts presses.
package net.minecraft.client;

import com.mojang.blaze3d.platform.InputConstants;
import net.minecraft.network.chat.Component;

public class KeyMapping {
    private final String name;
    private final InputConstants.Type type;
    private final int key;
    private int clickCount;

    public KeyMapping(String name, int keyCode, String category) {
        this(name, InputConstants.Type.KEYSYM, keyCode, category);
    }

    /**
     * The category argument is ignored in this stub, while the game's binding keeps it and groups
     * bindings by it.
     */
    public KeyMapping(String name, InputConstants.Type type, int keyCode, String category) {
        this.name = name;
        this.type = type;
        this.key = keyCode;
    }

    /** The host presses the bound key once. */
    public void press() {
        clickCount++;
    }

    /** consumeClick: true once per press */
    public boolean m_90859_() {
        if (clickCount == 0) return false;
        clickCount--;
        return true;
    }

    /** getName */
    public String m_90860_() {
        return name;
    }

    /** matchesMouse */
    public boolean m_90830_(int button) {
        return type == InputConstants.Type.MOUSE && key == button;
    }

    /** getTranslatedKeyMessage */
    public Component m_90863_() {
        if (type == InputConstants.Type.MOUSE) {
            return Component.m_237113_(key < 3 ? new String[] {"Left", "Right", "Middle"}[key] + " Button" : "Button " + (key + 1));
        }
        // Key names are a plain character or "Key n" here, not the game's translated key names.
        return Component.m_237113_(key > 32 && key < 127 ? String.valueOf((char) key) : "Key " + key);
    }
}
