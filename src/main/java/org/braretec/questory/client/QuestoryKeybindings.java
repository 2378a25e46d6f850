/*
 * Declares the mod's keys, registers them once at client setup, and on each client tick opens the
 * screen tied to a pressed screen key. SCREEN_KEYS is a LinkedHashMap, so keys are registered and
 * checked in insertion order: quest book, quest editor, chapter editor, theme editor. PAN_VIEW
 * opens nothing and is used through isPanButton and getPanViewDisplayName.
 */
package org.braretec.questory.client;

import com.mojang.blaze3d.platform.InputConstants;

import dev.architectury.event.events.client.ClientTickEvent;
import dev.architectury.registry.client.keymappings.KeyMappingRegistry;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Supplier;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;

import org.braretec.questory.client.gui.ChapterArtEditorScreen;
import org.braretec.questory.client.gui.NewThemeEditorScreen;
import org.braretec.questory.client.gui.QuestEditorScreen;
import org.braretec.questory.client.gui.QuestScreen;

/** The mod's key mappings; each screen key is one entry of SCREEN_KEYS, checked on the client tick. */
public final class QuestoryKeybindings {
    private static final String CATEGORY = "key.categories.questory";
    public static final KeyMapping OPEN_QUEST_BOOK = new KeyMapping("key.questory.quest_book", InputConstants.Type.KEYSYM, 75, CATEGORY); // K
    public static final KeyMapping OPEN_QUEST_EDITOR = new KeyMapping("key.questory.quest_editor", InputConstants.Type.KEYSYM, 74, CATEGORY); // J
    public static final KeyMapping OPEN_CHAPTER_EDITOR = new KeyMapping("key.questory.chapter_editor", InputConstants.Type.KEYSYM, 85, CATEGORY); // U
    public static final KeyMapping OPEN_THEME_EDITOR = new KeyMapping("key.questory.theme_editor", InputConstants.Type.KEYSYM, 89, CATEGORY); // Y
    public static final KeyMapping PAN_VIEW = new KeyMapping("key.questory.pan_view", InputConstants.Type.MOUSE, 2, CATEGORY); // middle mouse

    /** Key -> screen to open; editor screens open only with the advanced editor enabled. */
    private static final Map<KeyMapping, Supplier<Screen>> SCREEN_KEYS = new LinkedHashMap<>();
    static {
        SCREEN_KEYS.put(OPEN_QUEST_BOOK, QuestScreen::new);
        // The flag is checked on every press, not at startup, so turning the advanced editor off
        // takes effect at once; each editor gets null as its constructor argument.
        SCREEN_KEYS.put(OPEN_QUEST_EDITOR, () -> ClientConfig.isClientEnableAdvancedEditor() ? new QuestEditorScreen(null) : null);
        SCREEN_KEYS.put(OPEN_CHAPTER_EDITOR, () -> ClientConfig.isClientEnableAdvancedEditor() ? new ChapterArtEditorScreen(null) : null);
        SCREEN_KEYS.put(OPEN_THEME_EDITOR, () -> ClientConfig.isClientEnableAdvancedEditor() ? new NewThemeEditorScreen(null) : null);
    }

    private QuestoryKeybindings() {}

    /** Client setup: loads the client config, registers the mappings and the tick check. */
    public static void register() {
        // Config loads first so the editor flag holds its saved value before the tick handler can
        // run.
        ClientConfig.load();
        // Only the screen keys come from the map; PAN_VIEW has no screen, so it is registered on
        // its own.
        SCREEN_KEYS.keySet().forEach(KeyMappingRegistry::register);
        KeyMappingRegistry.register(PAN_VIEW);
        ClientTickEvent.CLIENT_POST.register(QuestoryKeybindings::onClientTick);
    }

    private static void onClientTick(Minecraft mc) {
        for (Map.Entry<KeyMapping, Supplier<Screen>> e : SCREEN_KEYS.entrySet()) {
            // The loop repeats as long as the mapping's call returns true, so one tick may build
            // and open more than one screen for a key.
            while (e.getKey().m_90859_()) {
                Screen screen = e.getValue().get();
                // A null supplier result, meaning an editor key with the advanced editor off,
                // opens nothing.
                if (screen != null) mc.m_91152_(screen);
            }
        }
    }

    public static boolean isPanButton(int mouseButton) {
        return PAN_VIEW.m_90830_(mouseButton);
    }

    public static String getPanViewDisplayName() {
        return PAN_VIEW.m_90863_().getString();
    }
}
