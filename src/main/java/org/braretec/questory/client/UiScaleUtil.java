/*
 * Keeps a process-wide set of editor ids already warned about the GUI scale, so each id gets at
 * most one chat or console warning per run.
 */
package org.braretec.questory.client;

import java.util.HashSet;
import java.util.Set;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

public final class UiScaleUtil {
    private static final Set<String> WARNED = new HashSet<>();

    private UiScaleUtil() {}

    /** Tells the player, once per editor id, that the editor is laid out for GUI scale 1. */
    public static void warnIfEditorScaleNotOne(Screen screen, String id) {
        Minecraft mc = Minecraft.m_91087_();
        double scale = mc.m_91268_().m_85449_();
        // The scale test comes first, so an id is recorded only when a warning is actually sent;
        // an editor opened at scale 1 can still be warned later after the scale changes.
        if (scale == 1.0 || !WARNED.add(id)) return;
        String msg = "§eGUI scale is " + (int) scale + "; the " + id + " is laid out for GUI scale 1.";
        if (mc.f_91074_ != null) mc.f_91074_.m_213846_(Component.m_237113_(msg));
        else System.out.println("[Questory] " + msg);
    }
}
