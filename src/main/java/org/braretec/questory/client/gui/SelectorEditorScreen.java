/*
 * Edits a caller-owned list of selector entries, writing each change straight into the shared
 * objects, so nothing is handed back on close. Two cursors drive the screen. entryIndex picks the
 * entry shown in the selector box, and keyIndex picks which of the given keys the value box edits.
 * showEntry clamps entryIndex and refreshes both boxes through showKey, and the boxes' change
 * listeners write into current(). Done and closing both return to parent.
 */
package org.braretec.questory.client.gui;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.function.Function;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

/** Edits the theme editor's selector blocks in place: add, remove, rename, and set key values. */
class SelectorEditorScreen extends Screen {
    private final Screen parent;
    private final List<NewThemeEditorScreen.SelectorEntry> entries;
    private final List<String> keys;
    /**
     * Turns a key into the label text drawn above the value box; render is its only user.
     */
    private final Function<String, String> labeler;
    private int entryIndex = 0;
    private int keyIndex = 0;
    private EditBox selectorBox;
    private EditBox valueBox;

    SelectorEditorScreen(Screen parent, List<NewThemeEditorScreen.SelectorEntry> entries, List<String> keys,
                         Function<String, String> labeler) {
        super(Component.m_237113_("Theme Selectors"));
        this.parent = parent;
        this.entries = entries;
        this.keys = keys;
        this.labeler = labeler;
    }

    @Override
    protected void m_7856_() {
        super.m_7856_();
        int x = 20, y = 30;
        // Entry arrows don't wrap: showEntry clamps, so stepping past either end stays on the
        // first or last entry.
        m_142416_(button("<", x, y, 20, b -> showEntry(entryIndex - 1)));
        selectorBox = new EditBox(f_96547_, x + 24, y, 160, 20, Component.m_237113_("Selector"));
        selectorBox.m_94199_(100);
        selectorBox.m_257771_(Component.m_237113_("Selector..."));
        // Renames the shown entry as the text changes; with no entries nothing is written.
        selectorBox.m_94151_(s -> { if (current() != null) current().selector = s; });
        m_142416_(selectorBox);
        m_142416_(button(">", x + 188, y, 20, b -> showEntry(entryIndex + 1)));
        m_142416_(button("Add", x + 212, y, 50, b -> {
            NewThemeEditorScreen.SelectorEntry e = new NewThemeEditorScreen.SelectorEntry();
            // The name comes from the list size, e.g. with three entries the new one is selector4.
            e.selector = "selector" + (entries.size() + 1);
            e.values = new LinkedHashMap<>();
            entries.add(e);
            showEntry(entries.size() - 1);
        }));
        m_142416_(button("Remove", x + 266, y, 60, b -> {
            // showEntry then clamps, so removing the last entry shows the one before it.
            if (current() != null) entries.remove(entryIndex);
            showEntry(entryIndex);
        }));
        y += 26;
        // Key arrows wrap around, unlike the entry arrows; see showKey.
        m_142416_(button("<", x, y, 20, b -> showKey(keyIndex - 1)));
        m_142416_(button(">", x + 188, y, 20, b -> showKey(keyIndex + 1)));
        valueBox = new EditBox(f_96547_, x + 212, y, 114, 20, Component.m_237113_("Value"));
        valueBox.m_94199_(200);
        valueBox.m_94151_(s -> {
            if (current() == null || keys.isEmpty()) return;
            // A blank value deletes the key and anything else is stored trimmed, so an entry only
            // holds keys that were given a value.
            if (s.isBlank()) current().values.remove(keys.get(keyIndex));
            else current().values.put(keys.get(keyIndex), s.trim());
        });
        m_142416_(valueBox);
        m_142416_(button("Done", f_96543_ / 2 - 40, f_96544_ - 30, 80, b -> m_7379_()));
        // Runs after both boxes exist, because showEntry writes into them.
        showEntry(entryIndex);
    }

    private static Button button(String label, int x, int y, int w, Button.OnPress onPress) {
        return Button.m_253074_(Component.m_237113_(label), onPress).m_252987_(x, y, w, 20).m_253136_();
    }

    private NewThemeEditorScreen.SelectorEntry current() {
        return entryIndex < entries.size() ? entries.get(entryIndex) : null;
    }

    private void showEntry(int index) {
        // With an empty list this gives max(0, -1) = 0, and current() then returns null.
        entryIndex = Math.max(0, Math.min(index, entries.size() - 1));
        NewThemeEditorScreen.SelectorEntry e = current();
        // An entry may arrive without a value map; one is created here so the value listener and
        // showKey can use it.
        if (e != null && e.values == null) e.values = new LinkedHashMap<>();
        selectorBox.m_94144_(e == null || e.selector == null ? "" : e.selector);
        showKey(keyIndex);
    }

    private void showKey(int index) {
        // floorMod wraps in both directions: with 5 keys, stepping back from 0 gives 4 and forward
        // from 4 gives 0; with no keys it stays 0.
        keyIndex = Math.floorMod(index, Math.max(1, keys.size()));
        NewThemeEditorScreen.SelectorEntry e = current();
        String v = e == null || keys.isEmpty() ? null : e.values.get(keys.get(keyIndex));
        valueBox.m_94144_(v == null ? "" : v);
    }

    @Override
    public void m_88315_(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        m_280273_(g);
        g.m_280653_(f_96547_, f_96539_, f_96543_ / 2, 10, 0xFFFFFFFF);
        String key = keys.isEmpty() ? "-" : labeler.apply(keys.get(keyIndex));
        // The key label is cut to 156 pixels wide.
        g.m_280488_(f_96547_, f_96547_.m_92834_(key, 156), 46, 62, 0xFFFFFFAA);
        int ly = 90;
        // Entries are listed 12 pixels apart from y 90, stopping 40 pixels above the bottom, so
        // long lists are cut off; the current entry is marked and drawn brighter.
        for (int i = 0; i < entries.size() && ly < f_96544_ - 40; i++, ly += 12) {
            NewThemeEditorScreen.SelectorEntry e = entries.get(i);
            String line = (i == entryIndex ? "> " : "  ") + "[" + e.selector + "] " + e.values;
            g.m_280488_(f_96547_, f_96547_.m_92834_(line, f_96543_ - 40), 20, ly, i == entryIndex ? 0xFFFFFFFF : 0xFFAAAAAA);
        }
        // ly is still 90 here when the list is empty.
        if (entries.isEmpty()) g.m_280488_(f_96547_, "No selectors: press Add", 20, ly, 0xFFAAAAAA);
        super.m_88315_(g, mouseX, mouseY, partialTick);
    }

    @Override
    public void m_7379_() {
        f_96541_.m_91152_(parent);
    }
}
