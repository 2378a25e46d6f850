// Stand-in for the Minecraft 1.20.1 host API (net.minecraft.network.chat.Component): only what Questory calls.
package net.minecraft.network.chat;

import com.mojang.brigadier.Message;

public interface Component extends Message {
    /** literal */
    static MutableComponent m_237113_(String text) {
        return new MutableComponent(text);
    }

    /** empty */
    static MutableComponent m_237119_() {
        return new MutableComponent("");
    }

    /** Text with its § formatting codes, as a chat line shows it. */
    String formatted();
}
