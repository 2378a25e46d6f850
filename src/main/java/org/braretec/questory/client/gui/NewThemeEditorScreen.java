/*
 * Lets the user edit the Color, Int, Double, Icon and String properties found by reflection on
 * ThemeProperties, keeping one EditorState per key that holds the current color or text plus a
 * lazily built EditBox. Each frame the screen draws a grouped, scrollable property list, the
 * selected property's editor and a preview panel. applyLiveIfNeeded then copies valid box text
 * into the states and serializes them, with selectorEntries, into theme text. When that text
 * changed, it parses the text into QuestTheme.instance and records an undo snapshot. Presets, JSON
 * import, undo and the pickers write into the states and null the boxes so the boxes are rebuilt
 * from the new values. Save writes the same serialization to config/questory/themes and records
 * the name in QuestoryConfig.
 */
package org.braretec.questory.client.gui;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Deque;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;

import org.braretec.questory.client.UiScaleUtil;
import org.braretec.questory.config.QuestoryConfig;
import org.braretec.questory.theme.PropertyDescriptions;
import org.braretec.questory.theme.QuestTheme;
import org.braretec.questory.theme.ThemeLoader;
import org.braretec.questory.theme.ThemeValidator;
import org.braretec.questory.theme.property.ColorProperty;
import org.braretec.questory.theme.property.DoubleProperty;
import org.braretec.questory.theme.property.IconProperty;
import org.braretec.questory.theme.property.IntProperty;
import org.braretec.questory.theme.property.StringProperty;
import org.braretec.questory.theme.property.ThemeProperties;
import org.braretec.questory.theme.property.ThemeProperty;

public class NewThemeEditorScreen extends Screen {
    /**
     * Width of the left property list panel. The editor and preview panels start at PAD + LEFT_W +
     * PAD, and the search box is LEFT_W - PAD wide so it stays inside the list column.
     */
    private static final int LEFT_W = 260;
    private static final int TOP_BAR_H = 26;
    /**
     * Space kept free at the bottom for the two footer button rows. The list, editor and preview
     * panels end FOOTER_H + PAD above f_96544_.
     */
    private static final int FOOTER_H = 48;
    private static final int PAD = 6;

    private final Screen parent;
    /**
     * Keeps the name text across widget rebuilds: m_7856_ copies the old box's text here before it
     * creates the replacement box.
     */
    private String themeName = "custom_theme";
    private EditBox themeNameBox;
    private EditBox searchBox;

    /**
     * One state per property key, in the order buildEditorsFromRegistry inserted them. That order
     * decides tab order, list order inside a tab and the order of base lines in the serialized
     * theme.
     */
    private final Map<String, EditorState> editors = new LinkedHashMap<>();
    /**
     * Display label per key, from toLabel; the list falls back to the raw key when a key has no
     * entry.
     */
    private final Map<String, String> labels = new HashMap<>();
    /**
     * Category tab name per key, from categorize; filteredKeys compares it with activeCategory.
     */
    private final Map<String, String> categories = new HashMap<>();

    /**
     * Key whose editor is shown on the right. The constructor sets it to the first registered key
     * and list clicks change it; it stays null only when no editor was registered.
     */
    private String selectedKey = null;
    private String activeCategory = "Colors";

    /**
     * Pixel offset of the list content. Picking a tab resets it to 0, and the scroll handler
     * clamps it to the height of the content below the visible area.
     */
    private int listScroll = 0;

    /**
     * Index into PRESETS of the preset the next Preset press loads.
     */
    private int presetIndex = 0;

    /**
     * Hit rectangles that renderSelectedEditor writes while drawing and the click handler reads,
     * so a click is tested against the layout of the last frame drawn.
     */
    private int colorBoxX = -1, colorBoxY = -1, colorBoxW = 0, colorBoxH = 0;
    private int iconBtnX = -1, iconBtnY = -1, iconBtnW = 0, iconBtnH = 0;
    private int iconFieldX = -1, iconFieldY = -1, iconFieldW = 0, iconFieldH = 0;

    /**
     * Rectangles of the - and + step buttons, set only while an INT or DOUBLE property is shown.
     */
    private int minusX = -1, minusY = -1, minusW = 0, minusH = 0;
    private int plusX = -1, plusY = -1, plusW = 0, plusH = 0;

    /**
     * Pin and Reset rectangles, rewritten on each frame that has a selected editor.
     */
    private int resetBtnX = -1, resetBtnY = -1, resetBtnW = 0, resetBtnH = 0;
    private int pinBtnX = -1, pinBtnY = -1, pinBtnW = 0, pinBtnH = 0;

    private long lastClickMs = 0L;

    /**
     * Keys whose current value differs from PropertyDescriptions' default. It drives the blue bar
     * in the list and the marker in the editor title.
     */
    private final Set<String> modifiedProperties = new HashSet<>();

    /**
     * Set by renderPropertyList to the row under the mouse and read by renderTooltip later in the
     * same frame. It is cleared at the start of every list draw, so a stale key never shows a
     * tooltip.
     */
    private String hoveredPropertyKey = null;

    /**
     * Last validation result per key, written by applyLiveIfNeeded and cleared for a key by
     * resetToDefault.
     */
    private final Map<String, ThemeValidator.ValidationResult> validationResults = new HashMap<>();

    /**
     * Collapse flags keyed only by subcategory name, so a subcategory name that appears under
     * several tabs is collapsed or expanded in all of them at once.
     */
    private final Map<String, Boolean> collapsedSubcategories = new HashMap<>();


    /** Live preview panel */
    private ThemePreviewPanel previewPanel;

    /** Pinned/favorite properties */
    private final Set<String> pinnedProperties = new HashSet<>();

    /** Recently edited properties (most recent first) */
    private final Deque<String> recentlyEdited = new ArrayDeque<>();
    /**
     * Cap on recentlyEdited; trackModified drops the oldest key once more than this many are held.
     */
    private static final int MAX_RECENT = 10;

    /** Track last applied theme content so we only refresh when it changes */
    private String lastAppliedTheme = "";

    /** Track property registrations to sync typed editors into theme text */
    private final Map<String, ThemeProperty<?>> propertiesByKey = new HashMap<>();

    /** Selector entries (other than * which is base) to write back */
    private final List<SelectorEntry> selectorEntries = new ArrayList<>();

    /** Undo/Redo stacks storing serialized theme snapshots */
    private final ArrayDeque<String> undoStack = new ArrayDeque<>();
    /**
     * Snapshots popped by undo; any new committed change empties it.
     */
    private final ArrayDeque<String> redoStack = new ArrayDeque<>();
    /**
     * Serialized text of the state last committed or restored. It starts empty, so the first real
     * change pushes an empty snapshot onto the undo stack.
     */
    private String lastSnapshot = "";
    /**
     * Time of the last undo push, used to merge edits that arrive in quick succession.
     */
    private long lastCommitMs = 0L;

    /** Recently used icons (texture strings), most recent first */
    private static final ArrayDeque<String> RECENT_ICONS = new ArrayDeque<>();
    /**
     * Moves the icon to the front without duplicates and keeps at most 12. The deque is static, so
     * every editor instance shares and extends the same list.
     */
    private static void addRecentIcon(String icon) {
        if (icon == null || icon.isBlank()) return;
        RECENT_ICONS.remove(icon);
        RECENT_ICONS.addFirst(icon);
        while (RECENT_ICONS.size() > 12) RECENT_ICONS.removeLast();
    }
    /**
     * Returns a copy, so callers can iterate or keep it while the deque keeps changing.
     */
    public static List<String> getRecentIconsSnapshot() {
        return new ArrayList<>(RECENT_ICONS);
    }


    /**
     * Editors are built before any widget exists. The first registered key is preselected so the
     * editor panel has content on the first frame.
     */
    public NewThemeEditorScreen(Screen parent) {
        super(Component.m_237113_("Theme Editor"));
        this.parent = parent;
        buildEditorsFromRegistry();
        if (!editors.isEmpty()) {
            selectedKey = editors.keySet().iterator().next();
        }
    }

    /**
     * Rebuilds every widget from scratch: name box, one tab button per category, search box and
     * the footer rows. Existing EditorState boxes are not touched here, because they are never
     * registered as widgets.
     */
    @Override
    protected void m_7856_() {
        super.m_7856_();
        // Warn if GUI scale is not 1 for consistent layout
        UiScaleUtil.warnIfEditorScaleNotOne(this, "theme_editor");

        int x = PAD, y = PAD;
        int nameW = this.f_96543_ - PAD * 2;
        // Only true on a rebuild: the text typed so far is kept, otherwise the new box would fall
        // back to the last stored themeName.
        if (themeNameBox != null) themeName = themeNameBox.m_94155_();
        this.themeNameBox = new EditBox(this.f_96547_, x, y, nameW, 18, Component.m_237113_("Theme Name"));
        themeNameBox.m_94144_(themeName);
        themeNameBox.m_257771_(Component.m_237113_("Enter theme name..."));
        this.m_142416_(themeNameBox);

        // Tabs are 110 px wide on a 112 px pitch and wrap when another tab would pass f_96543_ -
        // PAD. This gives exactly the per-row count calcTabsHeight uses. For example, with
        // f_96543_ = 480, (480 - 12) / 112 = 4 tabs per row.
        int tx = PAD, ty = PAD + TOP_BAR_H;
        for (String tab : getAllCategories()) {
            // Each lambda captures its own tab name. Resetting listScroll keeps the new list from
            // opening at the old tab's offset.
            Button b = Button.m_253074_(Component.m_237113_(tab), btn -> {
                activeCategory = tab;
                listScroll = 0;
            }).m_252987_(tx, ty, 110, 20).m_253136_();
            this.m_142416_(b);
            tx += 112;
            if (tx + 112 > this.f_96543_ - PAD) { tx = PAD; ty += 22; }
        }

        int leftX = PAD;
        // The search box sits one 22 px row below the last tab row, which puts panelTop (tabs
        // height + 22) exactly one row below it.
        int searchY = ty + 22;
        searchBox = new EditBox(this.f_96547_, leftX, searchY, LEFT_W - PAD, 18, Component.m_237113_("Search"));
        searchBox.m_94199_(100);
        searchBox.m_94144_("");
        searchBox.m_257771_(Component.m_237113_("Search properties..."));
        this.m_142416_(searchBox);

        // Footer
        int footerY1 = this.f_96544_ - FOOTER_H + 2;
        // Second footer row, 22 px under the first, for the Apply & Back and Close buttons.
        int footerY2 = footerY1 + 22;
        int bx = PAD;
        int gap = 4;
        // bx moves right by each button's width plus a 4 px gap; the extra 12 px after Import and
        // Redo separate the file, history and save groups.
        this.m_142416_(Button.m_253074_(Component.m_237113_("Preset"), btn -> cyclePreset()).m_252987_(bx, footerY1, 60, 18).m_253136_()); bx += 60 + gap;
        this.m_142416_(Button.m_253074_(Component.m_237113_("Export"), btn -> exportJson()).m_252987_(bx, footerY1, 52, 18).m_253136_()); bx += 52 + gap;
        this.m_142416_(Button.m_253074_(Component.m_237113_("Import"), btn -> importJson()).m_252987_(bx, footerY1, 52, 18).m_253136_()); bx += 52 + gap + 12;
        this.m_142416_(Button.m_253074_(Component.m_237113_("Selectors"), btn -> openSelectors()).m_252987_(bx, footerY1, 68, 18).m_253136_()); bx += 68 + gap;
        this.m_142416_(Button.m_253074_(Component.m_237113_("Undo"), btn -> undo()).m_252987_(bx, footerY1, 45, 18).m_253136_()); bx += 45 + gap;
        this.m_142416_(Button.m_253074_(Component.m_237113_("Redo"), btn -> redo()).m_252987_(bx, footerY1, 45, 18).m_253136_()); bx += 45 + gap + 12;
        this.m_142416_(Button.m_253074_(Component.m_237113_("Save Theme"), btn -> saveTheme()).m_252987_(bx, footerY1, 90, 18).m_253136_());

        // The two bottom buttons span 88 + 4 + 84 = 176 px, so starting half of that (88) left of
        // f_96543_ / 2 centres them.
        int centerX = this.f_96543_/2 - 88;
        this.m_142416_(Button.m_253074_(Component.m_237113_("Apply & Back"), btn -> {
            // saveTheme reports its own errors and never throws, so parent is handed to m_91152_
            // even when saving failed.
            saveTheme();
            if (this.f_96541_ != null) this.f_96541_.m_91152_(parent);
        }).m_252987_(centerX, footerY2, 88, 18).m_253136_());
        this.m_142416_(Button.m_253074_(Component.m_237113_("Close"), btn -> this.m_7379_())
                .m_252987_(centerX + 92, footerY2, 84, 18).m_253136_());
    }

    /**
     * Draws the panels over the registered widgets, then the list, the editor, the preview, the
     * title and the tooltip. The editor draw also runs applyLiveIfNeeded, so theme updates happen
     * once per frame.
     */
    @Override
    public void m_88315_(GuiGraphics g, int mouseX, int mouseY, float partialTicks) {
        this.m_280273_(g);

        // Draw widgets
        super.m_88315_(g, mouseX, mouseY, partialTicks);

        // Panels
        int panelTop = PAD + TOP_BAR_H + calcTabsHeight() + 22;
        int leftH = this.f_96544_ - FOOTER_H - panelTop - PAD;

        // Calculate panel positions - divide area between editor and preview
        int editorX = PAD + LEFT_W + PAD;
        int totalEditorHeight = leftH;
        int editorY = panelTop;
        int editorW = this.f_96543_ - editorX - PAD;

        // Split: 60% for property editor, 40% for preview
        int editorPanelH = (int)(totalEditorHeight * 0.6);
        int previewPanelY = editorY + editorPanelH + PAD;
        int previewPanelH = totalEditorHeight - editorPanelH - PAD;

        // Background boxes
        g.m_280509_(PAD, panelTop, PAD + LEFT_W, panelTop + leftH, 0xD0202020);
        g.m_280509_(editorX, editorY, editorX + editorW, editorY + editorPanelH, 0xD0121212);
        g.m_280509_(editorX, previewPanelY, editorX + editorW, previewPanelY + previewPanelH, 0xD0181818);

        // Left list
        renderPropertyList(g, PAD, panelTop, LEFT_W, leftH, mouseX, mouseY);

        // Editor panel
        renderSelectedEditor(g, editorX, editorY, editorW, editorPanelH, mouseX, mouseY);

        // Live preview panel
        if (previewPanel == null) {
            previewPanel = new ThemePreviewPanel(editorX, previewPanelY, editorW, previewPanelH, f_96547_);
        }
        previewPanel.render(g, mouseX, mouseY);

        // Title
        g.m_280653_(this.f_96547_, this.f_96539_, this.f_96543_/2, PAD + 2, 0xFFFFFFFF);

        // Render tooltip last so it appears on top
        renderTooltip(g, mouseX, mouseY);

        // Tick the selected editor box
        if (selectedKey != null) {
            EditorState es = editors.get(selectedKey);
            if (es != null && es.editor instanceof EditBox) {
                es.editor.m_94120_();
            }
        }

        // Tick the search box
        if (searchBox != null) {
            searchBox.m_94120_();
        }
    }

    /** Render tooltip for hovered property */
    private void renderTooltip(GuiGraphics g, int mouseX, int mouseY) {
        if (hoveredPropertyKey == null) return;

        // Looks the description up on every frame the mouse rests on a row.
        var meta = PropertyDescriptions.get(hoveredPropertyKey);
        String tooltip = meta.getDescription();

        // Width is the text width plus 4 px padding per side; the fixed 20 px height holds one
        // line.
        int tooltipW = f_96547_.m_92895_(tooltip) + 8;
        int tooltipH = 20;
        int tooltipX = mouseX + 12;
        int tooltipY = mouseY - 8;

        // Keep tooltip on screen
        if (tooltipX + tooltipW > this.f_96543_) {
            // A tooltip that would cross the right edge is pulled left so it ends 4 px inside
            // f_96543_.
            tooltipX = this.f_96543_ - tooltipW - 4;
        }
        if (tooltipY + tooltipH > this.f_96544_) {
            // A tooltip that would cross the bottom is placed above the cursor instead of below
            // it.
            tooltipY = mouseY - tooltipH - 8;
        }

        // Background with border
        g.m_280509_(tooltipX, tooltipY, tooltipX + tooltipW, tooltipY + tooltipH, 0xF0000000);
        g.m_280509_(tooltipX, tooltipY, tooltipX + tooltipW, tooltipY + 1, 0xFF4A90E2);

        // Text
        g.m_280488_(f_96547_, "§f" + tooltip, tooltipX + 4, tooltipY + 6, 0xFFFFFFFF);
    }

    /**
     * Draws the filtered keys grouped by subcategory, scrolled by listScroll and clipped to the
     * panel. It also records the hovered row for the tooltip. The click and scroll handlers
     * rebuild the same grouping and spacing to map mouse positions back to rows.
     */
    private void renderPropertyList(GuiGraphics g, int x, int y, int w, int h, int mouseX, int mouseY) {
        List<String> keys = filteredKeys();
        g.m_280488_(f_96547_, "Properties (" + activeCategory + ")", x + 4, y + 4, 0xFFFFFFAA);

        // Reset hovered property
        hoveredPropertyKey = null;

        // Group by subcategory
        Map<String, List<String>> grouped = new LinkedHashMap<>();
        // LinkedHashMap keeps subcategories in the order their first key appears in filteredKeys.
        // Keys without a subcategory go under "General".
        for (String key : keys) {
            var meta = PropertyDescriptions.get(key);
            String subcat = meta.hasSubcategory() ? meta.getSubcategory() : "General";
            grouped.computeIfAbsent(subcat, k -> new ArrayList<>()).add(key);
        }

        // Row height 16, header height 18 and the 20 px title gap are also hard-coded in the click
        // and scroll handlers.
        int lineH = 16;
        int subcatH = 18;
        int startY = y + 20;
        int cy = startY;

        // Scissor list area to avoid overlapping widgets below
        int listBottom = y + h;
        int listTop = startY;
        // The clip starts below the title, so rows scrolled upward disappear under it instead of
        // drawing over it.
        g.m_280588_(x, listTop, x + w, listBottom);

        cy -= listScroll;

        for (Map.Entry<String, List<String>> entry : grouped.entrySet()) {
            String subcat = entry.getKey();
            List<String> subcatKeys = entry.getValue();

            // Check if collapsed
            boolean collapsed = collapsedSubcategories.getOrDefault(subcat, false);

            // Render subcategory header (with collapse arrow)
            String arrow = collapsed ? "▶" : "▼";
            // A header is drawn when any part of it lies inside the list; parts above startY are
            // cut off by the clip.
            if (cy >= startY - subcatH && cy < listBottom) {
                boolean subcatHovered = mouseX >= x + 2 && mouseX <= x + w - 2 && mouseY >= cy && mouseY < cy + subcatH;
                int subcatBg = subcatHovered ? 0x40FFFFFF : 0x30000000;
                g.m_280509_(x + 2, cy, x + w - 2, cy + subcatH, subcatBg);
                g.m_280509_(x + 2, cy + subcatH - 1, x + w - 2, cy + subcatH, 0x60FFFFFF);
                g.m_280488_(f_96547_, arrow + " §l" + subcat + "§r §7(" + subcatKeys.size() + ")", x + 6, cy + 5, 0xFFFFDD88);
            }
            // cy advances even for headers that are not drawn, so positions below stay correct at
            // any scroll offset.
            cy += subcatH;

            // Skip entries if collapsed
            if (collapsed) continue;

            for (String key : subcatKeys) {
                if (cy >= startY - lineH && cy < listBottom) {
                    String label = labels.getOrDefault(key, key);
                    boolean selected = key.equals(selectedKey);

                    // Check hover
                    boolean hovered = mouseX >= x + 2 && mouseX <= x + w - 2 && mouseY >= cy && mouseY < cy + lineH;
                    if (hovered) hoveredPropertyKey = key;

                    // Selection colour wins over hover colour; plain rows get no background.
                    int bg = selected ? 0x803A5A9A : (hovered ? 0x40FFFFFF : 0);
                    if (bg != 0) g.m_280509_(x + 2, cy, x + w - 2, cy + lineH, bg);

                    // Draw modified indicator (changed from default)
                    if (modifiedProperties.contains(key)) {
                        g.m_280509_(x + 2, cy, x + 4, cy + lineH, 0xFF4A90E2);
                    }

                    // Draw category icon and label
                    var meta = PropertyDescriptions.get(key);
                    String pinIndicator = pinnedProperties.contains(key) ? "⭐ " : "";
                    String displayText = "  " + pinIndicator + meta.getIcon() + " " + label;
                    g.m_280488_(f_96547_, displayText, x + 8, cy + 4, 0xFFFFFFFF);
                }
                cy += lineH;
            }
        }
        // Closes the clip opened above, so later drawing is not limited to the list area.
        g.m_280618_();
    }

    /**
     * Tests a press in this order: registered widgets, list headers and rows, Pin, Reset, colour
     * box, icon button, the selected editor's box, then the step buttons. The first hit consumes
     * the press.
     */
    @Override
    public boolean m_6375_(double mx, double my, int button) {
        // First, ensure all EditBoxes lose focus
        for (EditorState es : editors.values()) {
            // Unfocusing first lets an unfocused box be refilled from es.string or es.color on the
            // next frame. For example, after a - press the box shows the stepped value instead of
            // keeping its old text, which applyLiveIfNeeded would copy back.
            if (es.editor instanceof EditBox) {
                es.editor.m_93692_(false);
            }
        }

        // Tabs, footer buttons and the name and search boxes are registered widgets, so they take
        // the press before any hand-drawn area.
        if (super.m_6375_(mx, my, button)) return true;

        // List selection with subcategory collapse support
        int panelTop = PAD + TOP_BAR_H + calcTabsHeight() + 22;
        int leftH = this.f_96544_ - FOOTER_H - panelTop - PAD;
        // The hit area covers the whole left panel, including the title strip above startY.
        if (mx >= PAD && mx <= PAD + LEFT_W && my >= panelTop && my <= panelTop + leftH) {
            List<String> keys = filteredKeys();

            // Group by subcategory to match rendering logic
            Map<String, List<String>> grouped = new LinkedHashMap<>();
            for (String key : keys) {
                var meta = PropertyDescriptions.get(key);
                String subcat = meta.hasSubcategory() ? meta.getSubcategory() : "General";
                grouped.computeIfAbsent(subcat, k -> new ArrayList<>()).add(key);
            }

            int lineH = 16;
            int subcatH = 18;
            int startY = panelTop + 20;
            int cy = startY;

            cy -= listScroll;

            // Only headers and rows whose top edge is at or below startY respond. A partly
            // scrolled-off item at the top is drawn but ignores clicks.
            for (Map.Entry<String, List<String>> entry : grouped.entrySet()) {
                String subcat = entry.getKey();
                List<String> subcatKeys = entry.getValue();

                // Check if clicking on subcategory header
                if (my >= cy && my < cy + subcatH && cy >= startY && cy < panelTop + leftH) {
                    // Toggle collapse state
                    collapsedSubcategories.put(subcat, !collapsedSubcategories.getOrDefault(subcat, false));
                    return true;
                }
                // Advances past the header just as the renderer does. Collapsed subcategories skip
                // their rows, so the next header moves up.
                cy += subcatH;

                // Skip if collapsed
                boolean collapsed = collapsedSubcategories.getOrDefault(subcat, false);
                if (collapsed) continue;

                // Check property entries
                for (String key : subcatKeys) {
                    if (my >= cy && my < cy + lineH && cy >= startY && cy < panelTop + leftH) {
                        selectedKey = key;
                        return true;
                    }
                    cy += lineH;
                }
            }
        }

        // Selected editor interactions
        if (selectedKey != null) {
            // Rectangles from the last frame are tested only if the selected key still has a
            // state.
            EditorState es = editors.get(selectedKey);
            if (es != null) {
                // Pin button
                if (mx >= pinBtnX && mx <= pinBtnX + pinBtnW && my >= pinBtnY && my <= pinBtnY + pinBtnH) {
                    togglePin(selectedKey);
                    return true;
                }

                // Reset button
                if (mx >= resetBtnX && mx <= resetBtnX + resetBtnW && my >= resetBtnY && my <= resetBtnY + resetBtnH) {
                    resetToDefault(selectedKey);
                    return true;
                }

                // The type test keeps rectangle fields left over from another property type from
                // catching this press.
                if (es.type == EditorType.COLOR && mx >= colorBoxX && mx <= colorBoxX + colorBoxW && my >= colorBoxY && my <= colorBoxY + colorBoxH) {
                    openColorPicker(es);
                    return true;
                }

                if (es.type == EditorType.ICON && mx >= iconBtnX && mx <= iconBtnX + iconBtnW && my >= iconBtnY && my <= iconBtnY + iconBtnH) {
                    openIconPicker(es);
                    return true;
                }
                // Manually give focus to EditBox if clicked
                if (es.editor instanceof EditBox) {
                    // Editor boxes are never passed to m_142416_, so super ignores them. Focus is
                    // given here and the press is forwarded so the box can place its cursor.
                    EditBox editBox = es.editor;
                    int ex = editBox.m_252754_();
                    int ey = editBox.m_252907_();
                    int ew = editBox.m_5711_();
                    int eh = editBox.m_93694_();
                    if (mx >= ex && mx <= ex + ew && my >= ey && my <= ey + eh) {
                        // Clear search box focus
                        if (searchBox != null) searchBox.m_93692_(false);
                        // Give focus to this EditBox
                        editBox.m_93692_(true);
                        editBox.m_6375_(mx, my, button);
                        this.m_7522_(editBox);
                        return true;
                    }
                }
                // Step buttons only apply to numeric editors; stepNumber changes es.string and the
                // box shows it next frame because it has just lost focus.
                if ((es.type == EditorType.INT || es.type == EditorType.DOUBLE) && mx >= minusX && mx <= minusX + minusW && my >= minusY && my <= minusY + minusH) {
                    stepNumber(es, -1); return true;
                }
                if ((es.type == EditorType.INT || es.type == EditorType.DOUBLE) && mx >= plusX && mx <= plusX + plusW && my >= plusY && my <= plusY + plusH) {
                    stepNumber(es, 1); return true;
                }
            }
        }
        return false;
    }

    /**
     * Scrolls the list only when the pointer is over the left panel; elsewhere the event goes to
     * super.
     */
    @Override
    public boolean m_6050_(double mx, double my, double delta) {
        int panelTop = PAD + TOP_BAR_H + calcTabsHeight() + 22;
        int leftH = this.f_96544_ - FOOTER_H - panelTop - PAD;
        if (mx >= PAD && mx <= PAD + LEFT_W && my >= panelTop && my <= panelTop + leftH) {
            List<String> keys = filteredKeys();
            int lineH = 16;
            // listScroll is in pixels, as the list draws it: the rows (16) and subcategory headers
            // (18) below the 20 px title, rows of collapsed subcategories left out.
            Set<String> subcats = new HashSet<>();
            int contentH = 0;
            for (String key : keys) {
                var meta = PropertyDescriptions.get(key);
                String subcat = meta.hasSubcategory() ? meta.getSubcategory() : "General";
                if (subcats.add(subcat)) contentH += 18;
                if (!collapsedSubcategories.getOrDefault(subcat, false)) contentH += lineH;
            }
            // For example, 3 expanded subcategories with 20 rows give 3 * 18 + 20 * 16 = 374 px.
            // With leftH = 300, 280 px are visible, so the scroll can go down to 94.
            int maxStart = Math.max(0, contentH - (leftH - 20));
            // Moves one row per wheel notch and is clamped to 0 through the content below the list.
            listScroll = (int)Math.max(0, Math.min(maxStart, listScroll - Math.signum(delta) * lineH));
            return true;
        }
        return super.m_6050_(mx, my, delta);
    }

    /**
     * Key presses go to the search box if it has focus, then to the selected editor's box if it
     * has focus, and only then to super. The editor boxes receive keys only through this
     * forwarding.
     */
    @Override
    public boolean m_7933_(int keyCode, int scanCode, int modifiers) {
        // Route typing to search box when focused
        if (searchBox != null && searchBox.m_93696_()) {
            if (searchBox.m_7933_(keyCode, scanCode, modifiers)) return true;
        }
        if (selectedKey != null) {
            EditorState es = editors.get(selectedKey);
            if (es != null) {
                if (es.editor instanceof EditBox) {
                    EditBox editBox = es.editor;
                    if (editBox.m_93696_()) {
                        if (editBox.m_7933_(keyCode, scanCode, modifiers)) return true;
                    }
                }
            }
        }
        return super.m_7933_(keyCode, scanCode, modifiers);
    }

    /**
     * Typed characters follow the same path as key presses: search box first, then the focused
     * editor box, then super.
     */
    @Override
    public boolean m_5534_(char codePoint, int modifiers) {
        if (searchBox != null && searchBox.m_93696_()) { if (searchBox.m_5534_(codePoint, modifiers)) return true; }
        if (selectedKey != null) {
            EditorState es = editors.get(selectedKey);
            if (es != null) {
                if (es.editor instanceof EditBox) {
                    EditBox editBox = es.editor;
                    if (editBox.m_93696_()) {
                        if (editBox.m_5534_(codePoint, modifiers)) return true;
                    }
                }
            }
        }
        return super.m_5534_(codePoint, modifiers);
    }

    /**
     * Draws the header, Pin and Reset buttons and the type-specific editor for selectedKey. It
     * records every hit rectangle and builds the editor box on first use. It ends by running
     * applyLiveIfNeeded, which makes the per-frame draw the point where edits reach the theme.
     */
    private void renderSelectedEditor(GuiGraphics g, int x, int y, int w, int h, int mouseX, int mouseY) {
        if (selectedKey == null) return;
        EditorState es = editors.get(selectedKey);
        if (es == null) return;

        // Header with metadata
        var meta = PropertyDescriptions.get(selectedKey);
        String label = meta.getDisplayName();
        String titleText = label + " (" + es.type + ")";
        if (modifiedProperties.contains(selectedKey)) {
            titleText = "🔵 " + titleText;
        }
        g.m_280488_(f_96547_, titleText, x + 8, y + 8, 0xFFFFFFFF);
        g.m_280488_(f_96547_, "§7" + meta.getDescription(), x + 8, y + 20, 0xFFCCCCCC);

        // Show related properties if any
        if (meta.hasRelatedProperties()) {
            // If the related list is wider than w - 20, it is cut to w - 30 pixels and "..." is
            // added, leaving room for the ellipsis.
            String related = "§8Related: " + String.join(", ", meta.getRelatedProperties());
            if (f_96547_.m_92895_(related) > w - 20) {
                related = f_96547_.m_92834_(related, w - 30) + "...";
            }
            g.m_280488_(f_96547_, related, x + 8, y + 30, 0xFF888888);
        }

        // Pin button
        boolean isPinned = pinnedProperties.contains(selectedKey);
        String pinIcon = isPinned ? "⭐" : "☆";
        // Pin and Reset are 60 px wide, right-aligned at w - 140 and w - 70, which leaves a 10 px
        // gap between them and at the right edge.
        pinBtnX = x + w - 140;
        pinBtnY = y + 6;
        pinBtnW = 60;
        pinBtnH = 16;
        g.m_280509_(pinBtnX, pinBtnY, pinBtnX + pinBtnW, pinBtnY + pinBtnH, isPinned ? 0xFF5A5A00 : 0xFF444444);
        g.m_280488_(f_96547_, pinIcon + " Pin", pinBtnX + 8, pinBtnY + 4, 0xFFFFFFFF);

        // Reset button
        resetBtnX = x + w - 70;
        resetBtnY = y + 6;
        resetBtnW = 60;
        resetBtnH = 16;
        g.m_280509_(resetBtnX, resetBtnY, resetBtnX + resetBtnW, resetBtnY + resetBtnH, 0xFF444444);
        g.m_280488_(f_96547_, "Reset", resetBtnX + 16, resetBtnY + 4, 0xFFFFFFFF);

        // The editor starts 40 px down, below the title (8), description (20) and related line
        // (30).
        int ey = y + 40; // adjusted for metadata space
        int fieldW = Math.min(340, w - 16);

        // Reset buttons to offscreen by default
        plusX = plusY = -1;
        minusX = minusY = -1;
        iconBtnX = iconBtnY = -1;
        colorBoxX = colorBoxY = -1;

        switch (es.type) {
            case COLOR -> {
                colorBoxX = x + 8; colorBoxY = ey; colorBoxW = 24; colorBoxH = 24;
                g.m_280509_(colorBoxX, colorBoxY, colorBoxX + colorBoxW, colorBoxY + colorBoxH, es.color);
                // The box is created at this frame's coordinates and keeps them until something
                // nulls es.editor.
                if (es.editor == null) {
                    es.editor = new EditBox(this.f_96547_, x + 40, ey, fieldW, 18, Component.m_237113_("#AARRGGBB"));
                    es.editor.m_94199_(50);
                    es.editor.m_257771_(Component.m_237113_("#AARRGGBB or click color box"));
                }
                EditBox hex = es.editor;
                // While unfocused, the box is refilled from es.color each frame, so picker, reset
                // and undo results show up. While focused, the typed text is kept so
                // applyLiveIfNeeded can read it.
                if (!hex.m_93696_()) hex.m_94144_(toHex(es.color));
                hex.m_88315_(g, mouseX, mouseY, Minecraft.m_91087_().m_91297_());
            }
            case STRING, ICON -> {
                if (es.editor == null) {
                    es.editor = new EditBox(this.f_96547_, x + 8, ey, fieldW, 18, Component.m_237113_("value"));
                    es.editor.m_94199_(500);
                    if (es.type == EditorType.ICON) {
                        es.editor.m_257771_(Component.m_237113_("Click to browse textures..."));
                    } else {
                        es.editor.m_257771_(Component.m_237113_("Enter value..."));
                    }
                }
                EditBox ed = es.editor;
                if (!ed.m_93696_()) ed.m_94144_(es.string);
                ed.m_88315_(g, mouseX, mouseY, Minecraft.m_91087_().m_91297_());
                // Track bounds for click detection
                iconFieldX = x + 8; iconFieldY = ey; iconFieldW = fieldW; iconFieldH = 18;

                // Show "Icon" picker button for icon properties
                if (es.type == EditorType.ICON) {
                    String txt = " Icon... ";
                    // The icon button sits 8 px right of the text field and is as wide as its
                    // label plus 8 px.
                    iconBtnX = x + 8 + fieldW + 8; iconBtnY = ey; iconBtnW = f_96547_.m_92895_(txt) + 8; iconBtnH = 18;
                    g.m_280509_(iconBtnX, iconBtnY, iconBtnX + iconBtnW, iconBtnY + iconBtnH, 0xFF3A3A3A);
                    g.m_280488_(f_96547_, txt, iconBtnX + 4, iconBtnY + 5, 0xFFFFFFFF);
                }
            }
            case INT, DOUBLE -> {
                if (es.editor == null) {
                    es.editor = new EditBox(this.f_96547_, x + 8, ey, 160, 18, Component.m_237113_("number"));
                    es.editor.m_94199_(50);
                    es.editor.m_257771_(Component.m_237113_("Enter number or use +/- buttons"));
                }
                EditBox ed = es.editor;
                if (!ed.m_93696_()) ed.m_94144_(es.string);
                ed.m_88315_(g, mouseX, mouseY, Minecraft.m_91087_().m_91297_());
                // Buttons track bounds for click handling
                minusX = x + 8 + 164; minusY = ey; minusW = 20; minusH = 18;
                plusX = minusX + 24; plusY = ey; plusW = 20; plusH = 18;
                g.m_280509_(minusX, minusY, minusX + minusW, minusY + minusH, 0xFF3A3A3A);
                g.m_280488_(f_96547_, "-", minusX + 8, minusY + 5, 0xFFFFFFFF);
                g.m_280509_(plusX, plusY, plusX + plusW, plusY + plusH, 0xFF3A3A3A);
                g.m_280488_(f_96547_, "+", plusX + 7, plusY + 5, 0xFFFFFFFF);
            }
        }

        // Show validation error/warning if any
        var validation = validationResults.get(selectedKey);
        // Only the selected key's result is shown, 24 px under the field; ERROR is drawn red and
        // any other level amber.
        if (validation != null && validation.hasIssue()) {
            int valY = ey + 24;
            int color = validation.getLevel() == ThemeValidator.ValidationLevel.ERROR ? 0xFFFF4444 : 0xFFFFAA00;
            String icon = validation.getLevel() == ThemeValidator.ValidationLevel.ERROR ? "❌" : "⚠️";
            g.m_280488_(f_96547_, icon + " " + validation.getMessage(), x + 8, valY, color);
        }

        // Apply changes live as user edits
        applyLiveIfNeeded();
    }

    /**
     * INT steps by 1 and DOUBLE by 0.1, so 0.5 with dir = -1 becomes 0.4 through trimDouble. Text
     * that does not parse is left unchanged.
     */
    private void stepNumber(EditorState es, int dir) {
        // try parse current, adjust
        try {
            if (es.type == EditorType.INT) {
                int v = Integer.parseInt(es.string.trim());
                v += dir;
                es.string = String.valueOf(v);
            } else {
                double v = Double.parseDouble(es.string.trim());
                v += dir * 0.1;
                es.string = trimDouble(v);
            }
        } catch (Exception ignored) {}
    }

    /**
     * Runs every frame from renderSelectedEditor and after each bulk change. It validates each
     * built box, copies valid values into the states, and re-parses the theme only when the
     * serialized text changed. Any exception in serializing or parsing is swallowed, leaving the
     * previous theme in place.
     */
    private void applyLiveIfNeeded() {
        // Sync live editor values back and reload theme
        for (var e : editors.entrySet()) {
            String key = e.getKey();
            EditorState es = e.getValue();
            // States whose box was never built or was nulled are skipped; their stored values stay
            // as they are.
            if (es.editor instanceof EditBox) {
                EditBox ed = es.editor;
                String newValue = ed.m_94155_();
                // The validator receives the key, the box text and the value the state holds now.
                Object currentValue = (es.type == EditorType.COLOR) ? es.color : es.string;

                // Validate the new input
                var validation = ThemeValidator.validate(key, newValue, currentValue);
                validationResults.put(key, validation);

                // Only update if valid
                if (validation.isValid()) {
                    if (es.type == EditorType.COLOR) {
                        // parseColor falls back to the current colour, so text that passes
                        // validation but does not parse changes nothing.
                        int newColor = parseColor(newValue, es.color);
                        if (newColor != es.color) {
                            es.color = newColor;
                            trackModified(key, newColor);
                        }
                    } else {
                        if (!newValue.equals(es.string)) {
                            es.string = newValue;
                            trackModified(key, newValue);
                        }
                    }
                }
                // If invalid, keep the old value (es.color or es.string unchanged)
            }
        }
        // Build full theme text (base + selectors)
        try {
            // Serialization happens every frame; parsing and the undo commit run only when the
            // text differs from lastAppliedTheme.
            List<String> lines = serializeThemeLines();
            String themeString = String.join("\n", lines);
            if (!themeString.equals(lastAppliedTheme)) {
                lastAppliedTheme = themeString;
                QuestTheme.instance = ThemeLoader.parseTheme(lines);
                // Clear cache so ThemeProperty values are re-read from new theme
                QuestTheme.instance.clearCache();

                // Save to undo stack after changes seem stable
                commitChangeIfNeeded(lines);
            }
        } catch (Throwable t) {}
    }

    /**
     * Marks a key as modified when its value differs from PropertyDescriptions' default and moves
     * it to the front of recentlyEdited. For example, a default Integer 4 and box text "4" parse
     * to equal values, so the key is unmarked.
     */
    private void trackModified(String key, Object newValue) {
        // Check if value differs from default
        Object defaultValue = PropertyDescriptions.getDefaultValue(key);
        // Numbers arrive as the typed text, so they are parsed to the default's type first.
        if (defaultValue instanceof Integer && newValue instanceof String s) newValue = Integer.valueOf(s.trim());
        else if (defaultValue instanceof Double && newValue instanceof String s) newValue = Double.valueOf(s.trim());
        // Keys without a default are never counted as modified.
        if (defaultValue != null && !defaultValue.equals(newValue)) {
            modifiedProperties.add(key);
        } else {
            modifiedProperties.remove(key);
        }

        // Track as recently edited
        recentlyEdited.remove(key); // remove if already present
        recentlyEdited.addFirst(key); // add to front
        while (recentlyEdited.size() > MAX_RECENT) {
            recentlyEdited.removeLast();
        }
    }

    /**
     * Toggles membership; the Favorites tab lists pinned keys in the set's iteration order.
     */
    private void togglePin(String key) {
        if (pinnedProperties.contains(key)) {
            pinnedProperties.remove(key);
        } else {
            pinnedProperties.add(key);
        }
    }

    /**
     * Writes the default into the state and also into its box, so the next applyLiveIfNeeded finds
     * box and state equal and does not revert the reset.
     */
    private void resetToDefault(String key) {
        EditorState es = editors.get(key);
        if (es == null) return;

        Object defaultValue = PropertyDescriptions.getDefaultValue(key);
        // Without a default nothing changes, and the modified and validation entries stay.
        if (defaultValue == null) return;

        switch (es.type) {
            case COLOR -> {
                if (defaultValue instanceof Integer c) {
                    es.color = c;
                    if (es.editor instanceof EditBox) {
                        es.editor.m_94144_(toHex(es.color));
                    }
                }
            }
            case STRING, ICON -> {
                // STRING and ICON accept a default of any type through String.valueOf. COLOR, INT
                // and DOUBLE ignore a default of the wrong type but are still unmarked below.
                es.string = String.valueOf(defaultValue);
                if (es.editor instanceof EditBox) {
                    es.editor.m_94144_(es.string);
                }
            }
            case INT -> {
                if (defaultValue instanceof Integer) {
                    es.string = String.valueOf(defaultValue);
                    if (es.editor instanceof EditBox) {
                        es.editor.m_94144_(es.string);
                    }
                }
            }
            case DOUBLE -> {
                if (defaultValue instanceof Double d) {
                    es.string = trimDouble(d);
                    if (es.editor instanceof EditBox) {
                        es.editor.m_94144_(es.string);
                    }
                }
            }
        }

        // Remove from modified set and validation results
        modifiedProperties.remove(key);
        validationResults.remove(key);
    }

    /**
     * Writes a comment line followed by the live serialization to
     * config/questory/themes/<name>.txt. It then loads that file through ThemeLoader and stores
     * the name in QuestoryConfig. Any exception is reported as "Save failed" only when f_96541_
     * and its f_91074_ are non-null.
     */
    private void saveTheme() {
        try {
            // A blank name box saves as custom_theme; other names are trimmed before they become
            // the file name.
            String name = themeNameBox.m_94155_().isBlank() ? "custom_theme" : themeNameBox.m_94155_().trim();
            Path dir = Paths.get("config", "questory", "themes");
            Files.createDirectories(dir);
            Path out = dir.resolve(name + ".txt");

            List<String> lines = new ArrayList<>();
            lines.add("// Generated by Theme Editor");
            // Use the same serialization as live apply to ensure consistency
            lines.addAll(serializeThemeLines());

            // Files.write(Path, Iterable) writes each line in UTF-8 followed by the line
            // separator, replacing any existing file.
            Files.write(out, lines);
            if (this.f_96541_ != null && this.f_96541_.f_91074_ != null) {
                this.f_96541_.f_91074_.m_213846_(Component.m_237113_("Saved theme: " + out.getFileName()));
            }
            // Load it as the active theme and mark it in config
            ThemeLoader.loadTheme(out);

            // Update config to remember this custom theme
            var config = QuestoryConfig.getInstance();
            // The config is saved only after the theme file was written and loaded, so a failure
            // above leaves the stored name unchanged.
            config.customThemeName = name;
            QuestoryConfig.save(Paths.get("config"));
        } catch (Exception e) {
            if (this.f_96541_ != null && this.f_96541_.f_91074_ != null) {
                this.f_96541_.f_91074_.m_213846_(Component.m_237113_("Save failed: " + e.getMessage()));
            }
        }
    }

    /**
     * Writes {"name": ..., "properties": {key: value}} with every value as a JSON string: colours
     * as "#AARRGGBB" and numbers as their text.
     */
    private void exportJson() {
        try {
            Gson gson = new GsonBuilder().setPrettyPrinting().create();
            JsonObject root = new JsonObject();
            root.addProperty("name", themeNameBox.m_94155_());
            JsonObject props = new JsonObject();
            for (String key : editors.keySet()) {
                props.add(key, toJsonPrimitive(editors.get(key)));
            }
            root.add("properties", props);
            Path dir = Paths.get("config", "questory", "themes");
            Files.createDirectories(dir);
            // The file name uses the box text untrimmed; importJson builds its path the same way
            // and so finds the file written here.
            Path out = dir.resolve((themeNameBox.m_94155_().isBlank() ? "custom_theme" : themeNameBox.m_94155_()) + ".json");
            Files.writeString(out, gson.toJson(root));
            if (this.f_96541_ != null && this.f_96541_.f_91074_ != null) {
                this.f_96541_.f_91074_.m_213846_(Component.m_237113_("Exported JSON: " + out.getFileName()));
            }
        } catch (Exception e) {
            if (this.f_96541_ != null && this.f_96541_.f_91074_ != null) {
                this.f_96541_.f_91074_.m_213846_(Component.m_237113_("Export failed: " + e.getMessage()));
            }
        }
    }

    /**
     * Reads the JSON written by exportJson into the states. Unknown keys are ignored, and a
     * missing directory or file returns without any message.
     */
    private void importJson() {
        try {
            Path dir = Paths.get("config", "questory", "themes");
            if (!Files.exists(dir)) return;
            // Reads <name>.json from the name box, the file Export writes.
            Path chosen = dir.resolve((themeNameBox.m_94155_().isBlank() ? "custom_theme" : themeNameBox.m_94155_()) + ".json");
            // Only the name in the box at press time is tried; there is no file choice.
            if (!Files.exists(chosen)) return;
            String content = Files.readString(chosen);
            JsonObject root = new Gson().fromJson(content, JsonObject.class);
            if (root.has("name")) themeNameBox.m_94144_(root.get("name").getAsString());
            if (root.has("properties")) {
                for (var e : root.getAsJsonObject("properties").entrySet()) {
                    EditorState es = editors.get(e.getKey());
                    if (es == null) continue;
                    fromJsonPrimitive(es, e.getValue());
                    // Nulling the box makes it rebuild from the imported value. A stale box would
                    // otherwise hand its old text back to the state in applyLiveIfNeeded.
                    es.editor = null;
                }
            }
            applyLiveIfNeeded();
        } catch (Exception e) {
            if (this.f_96541_ != null && this.f_96541_.f_91074_ != null) {
                this.f_96541_.f_91074_.m_213846_(Component.m_237113_("Import failed: " + e.getMessage()));
            }
        }
    }

    /**
     * Produces "[*]" followed by "key: value" for every editor, then one "[selector]" block per
     * selector entry. Blank selectors are skipped, and so are blank values. For example, a colour
     * line reads "key: #FF202020".
     */
    private List<String> serializeThemeLines() {
        List<String> lines = new ArrayList<>();
        lines.add("[*]");
        for (String key : editors.keySet()) {
            String v = valueToString(editors.get(key));
            if (v != null) lines.add(key + ": " + v);
        }
        for (SelectorEntry se : selectorEntries) {
            if (se == null || se.selector == null || se.selector.isBlank()) continue;
            lines.add("[" + se.selector.trim() + "]");
            for (Map.Entry<String, String> kv : se.values.entrySet()) {
                if (kv.getValue() == null || kv.getValue().isBlank()) continue;
                lines.add(kv.getKey() + ": " + kv.getValue());
            }
        }
        return lines;
    }

    /**
     * The 120 ms window merges rapid edits; any change also empties the redo stack because it
     * starts a new branch of history.
     */
    private void commitChangeIfNeeded(List<String> lines) {
        try {
            String s = String.join("\n", lines);
            long now = System.currentTimeMillis();
            // Changes less than 120 ms after the previous commit push no undo step but still
            // become lastSnapshot, so a burst of keystrokes becomes one undo step that ends with
            // its last keystroke. The first commit pushes the initial empty snapshot.
            if (!s.equals(lastSnapshot)) {
                if (now - lastCommitMs > 120) {
                    undoStack.push(lastSnapshot);
                    lastCommitMs = now;
                }
                redoStack.clear();
                lastSnapshot = s;
            }
        } catch (Throwable t) {}
    }

    /**
     * Pops the previous snapshot and pushes the current one onto redo before restoring, so a redo
     * right after returns to the current state.
     */
    private void undo() {
        if (undoStack.isEmpty()) return;
        String prev = undoStack.pop();
        redoStack.push(lastSnapshot);
        restoreSnapshot(prev);
    }

    /**
     * Mirror of undo: the current snapshot goes back onto the undo stack and the popped one is
     * restored.
     */
    private void redo() {
        if (redoStack.isEmpty()) return;
        String next = redoStack.pop();
        undoStack.push(lastSnapshot);
        restoreSnapshot(next);
    }

    /**
     * Setting lastSnapshot before the re-apply below means that when the re-serialized text
     * matches the snapshot, commitChangeIfNeeded neither adds an undo step nor empties the redo
     * stack.
     */
    private void restoreSnapshot(String snap) {
        if (snap == null) snap = ""; // base snapshot initial state
        this.lastSnapshot = snap;
        List<String> lines = Arrays.asList(snap.split("\n"));
        // parse into base map and selectors list
        Map<String, String> def = new HashMap<>();
        // The final list is emptied and refilled in place, so a SelectorEditorScreen that holds
        // this same list sees the restored entries.
        this.selectorEntries.clear();
        Map<String, String> current = def;
        String currentSel = "*";
        for (String line : lines) {
            line = line.trim();
            if (line.isEmpty() || line.startsWith("//")) continue;
            if (line.startsWith("[") && line.endsWith("]")) {
                currentSel = line.substring(1, line.length()-1);
                if (!"*".equals(currentSel)) {
                    SelectorEntry se = new SelectorEntry();
                    se.selector = currentSel;
                    se.values = new LinkedHashMap<>();
                    selectorEntries.add(se);
                    current = se.values;
                } else {
                    current = def;
                }
                continue;
            }
            // Splitting at the first colon only keeps values that contain colons whole. For
            // example, "icon: minecraft:item/apple" gives key "icon" and value
            // "minecraft:item/apple".
            String[] parts = line.split(":", 2);
            if (parts.length != 2) continue;
            current.put(parts[0].trim(), parts[1].trim());
        }
        // apply base to editors
        for (Map.Entry<String, EditorState> e : editors.entrySet()) {
            // Keys missing from the snapshot keep their current values, so the empty initial
            // snapshot changes no editor.
            String v = def.get(e.getKey());
            if (v == null) continue;
            if (e.getValue().type == EditorType.COLOR) e.getValue().color = parseColor(v, e.getValue().color);
            else e.getValue().string = v;
            // The box is nulled so it rebuilds from the restored value instead of writing its old
            // text back.
            e.getValue().editor = null; // force rebuild widget
        }
        applyLiveIfNeeded();
    }

    /**
     * The selector screen gets the live selectorEntries list, so its edits are serialized by this
     * screen's next applyLiveIfNeeded. It also gets a label lookup that falls back to the raw key.
     */
    private void openSelectors() {
        this.f_96541_.m_91152_(new SelectorEditorScreen(this, selectorEntries,
                new ArrayList<>(editors.keySet()),
                k -> labels.getOrDefault(k, k)));
    }

    /**
     * Picks the widget drawn for a property and whether its value is stored in color or in string.
     */
    private enum EditorType {
        COLOR,
        STRING,
        ICON,
        INT,
        DOUBLE
    }

    /**
     * Value holder for one property: color is used only by COLOR, string by all other types.
     * editor is built lazily by renderSelectedEditor and set to null whenever the stored value is
     * replaced from outside the box.
     */
    private static class EditorState {
        final EditorType type;
        EditBox editor;
        int color;
        String string;
        final String key;
        static EditorState color(String key, int argb) {
            EditorState e = new EditorState(key, EditorType.COLOR); e.color = argb; return e;
        }
        static EditorState text(String key, String s, EditorType t) {
            // A null text is stored as an empty string, so string is non-null after construction.
            EditorState e = new EditorState(key, t); e.string = s == null ? "" : s; return e;
        }
        /**
         * Numbers are kept as text so the box can hold partial input; stepNumber and trackModified
         * parse it when needed.
         */
        static EditorState number(String key, String s, EditorType t) {
            return text(key, s, t);
        }
        EditorState(String key, EditorType type) { this.key = key; this.type = type; }
    }

    // Selector entry model for selector-aware sync (shared with selector editor)
    public static class SelectorEntry {
        /**
         * Selector text without brackets, plus its property lines in insertion order when
         * restoreSnapshot creates the map.
         */
        public String selector;
        public Map<String,String> values;
    }

    /**
     * Passes parent to m_91152_ without saving; only Apply & Back saves first.
     */
    @Override
    public void m_7379_() {
        if (this.f_96541_ != null) this.f_96541_.m_91152_(parent);
    }

    // === Reflection registry ===
    private void buildEditorsFromRegistry() {
        // Scans the public fields of ThemeProperties, reading each one with a null target. Each
        // property of a supported type gets an EditorState seeded from its current value, a label
        // and a category. Any exception ends the scan silently, and the editors added before it
        // stay.
        try {
            Class<ThemeProperties> cls = ThemeProperties.class;
            for (var f : cls.getFields()) {
                Object o = f.get(null);
                // Fields that are not ThemeProperty instances are skipped.
                if (!(o instanceof ThemeProperty<?> tp)) continue;
                String key = tp.getName();
                String label = toLabel(key);
                // Every ThemeProperty is stored here, including types without an editor;
                // applyThemeToEditors reads current values through it.
                propertiesByKey.put(key, tp);

                EditorState es;
                if (o instanceof ColorProperty cp) {
                    es = EditorState.color(key, cp.get());
                } else if (o instanceof IntProperty ip) {
                    es = EditorState.number(key, String.valueOf(ip.get()), EditorType.INT);
                } else if (o instanceof DoubleProperty dp) {
                    es = EditorState.number(key, trimDouble(dp.get()), EditorType.DOUBLE);
                } else if (o instanceof IconProperty ic) {
                    var d = ic.get();
                    es = EditorState.text(key, d == null ? "" : d.toString(), EditorType.ICON);
                } else if (o instanceof StringProperty sp) {
                    es = EditorState.text(key, sp.get(), EditorType.STRING);
                } else {
                    // Properties of other types get no editor, label or category and never appear
                    // in the list or the serialized theme.
                    continue;
                }
                editors.put(key, es);
                labels.put(key, label);
                categories.put(key, categorize(key, o));
            }
        } catch (Throwable t) {
        }
    }

    /**
     * Virtual Favorites and Recent tabs come first and only while they have entries. Real
     * categories follow in the order their first key appears in editors.
     */
    private List<String> getAllCategories() {
        List<String> result = new ArrayList<>();

        // Add virtual categories at the top
        if (!pinnedProperties.isEmpty()) {
            result.add("⭐ Favorites");
        }
        if (!recentlyEdited.isEmpty()) {
            result.add("🕒 Recent");
        }

        // Add regular categories
        Set<String> set = new LinkedHashSet<>();
        for (String k : editors.keySet()) set.add(categories.getOrDefault(k, "Other"));
        result.addAll(set);
        return result;
    }

    /**
     * Picks the keys of the active tab, then keeps those whose lowercased label or key contains
     * the trimmed, lowercased search text. Favorites and Recent bypass the category check.
     */
    private List<String> filteredKeys() {
        String q = searchBox == null ? "" : searchBox.m_94155_().trim().toLowerCase();
        List<String> all = new ArrayList<>();

        // Handle virtual categories
        if (activeCategory.equals("⭐ Favorites")) {
            all.addAll(pinnedProperties);
        } else if (activeCategory.equals("🕒 Recent")) {
            all.addAll(recentlyEdited);
        } else {
            // Regular category filtering
            for (String k : editors.keySet()) {
                if (categories.getOrDefault(k, "").equals(activeCategory)) all.add(k);
            }
        }

        if (q.isEmpty()) return all;
        List<String> out = new ArrayList<>();
        for (String k : all) {
            if (labels.get(k).toLowerCase().contains(q) || k.toLowerCase().contains(q)) out.add(k);
        }
        return out;
    }

    /**
     * Number of tab rows times 22 px. For example, 6 categories at 4 per row need (6 + 3) / 4 = 2
     * rows, 44 px.
     */
    private int calcTabsHeight() {
        int perRow = Math.max(1, (this.f_96543_ - PAD * 2) / 112);
        int rows = (getAllCategories().size() + perRow - 1) / perRow;
        return rows * 22;
    }

    /**
     * Prefers the metadata display name; otherwise capitalises each underscore-separated part. For
     * example, "quest_border_color" becomes "Quest Border Color", and empty parts from doubled
     * underscores are dropped.
     */
    private String toLabel(String key) {
        // Use metadata if available, otherwise fall back to formatting the key
        if (PropertyDescriptions.has(key)) {
            var meta = PropertyDescriptions.get(key);
            if (meta.getDisplayName() != null && !meta.getDisplayName().isEmpty()) {
                return meta.getDisplayName();
            }
        }
        // Fallback: format key
        String[] parts = key.split("_");
        StringBuilder b = new StringBuilder();
        for (String p : parts) {
            if (!p.isEmpty()) b.append(Character.toUpperCase(p.charAt(0))).append(p.substring(1)).append(" ");
        }
        return b.toString().trim();
    }

    /**
     * Metadata category first; otherwise the key-name checks run before the type checks. For
     * example, a colour property named "background_color" lands in Background, not Colors.
     */
    private String categorize(String key, Object prop) {
        // Use metadata if available
        if (PropertyDescriptions.has(key)) {
            var meta = PropertyDescriptions.get(key);
            if (meta.getCategory() != null && !meta.getCategory().isEmpty()) {
                return meta.getCategory();
            }
        }

        // Fallback: categorize by key name and property type
        if (key.contains("dependency_line")) return "Dependency Lines";
        if (key.contains("background")) return "Background";
        if (prop instanceof IconProperty) return "Icons";
        if (prop instanceof ColorProperty) return "Colors";
        if (key.contains("quest") || key.contains("widget") || key.contains("spacing") || key.contains("pinned"))
            return "Quest Appearance";
        if (key.contains("animation") || key.contains("pulse")) return "Animation";
        return "Other";
    }

    /**
     * Formats to 4 decimals and strips trailing zeros and then the dot. For example, 0.5 gives
     * "0.5000" and then "0.5", and 10.0 gives "10.0000" and then "10". The stripping stops once
     * the dot is gone, so integer zeros stay.
     */
    private static String trimDouble(double d) {
        String s = String.format(Locale.ROOT, "%.4f", d);
        // trim trailing zeros and trailing dot
        while (s.contains(".") && (s.endsWith("0") || s.endsWith("."))) s = s.substring(0, s.length()-1);
        return s.isEmpty() ? "0" : s;
    }

    /**
     * Accepts an optional "#" or "0x" prefix and parses the rest as hex. Six or fewer digits get
     * full alpha, so "#FF0000" becomes 0xFFFF0000 while "#80FF0000" keeps alpha 0x80. Null or
     * unparseable text returns def.
     */
    private static int parseColor(String s, int def) {
        try {
            if (s == null) return def; String t = s.trim();
            if (t.startsWith("#")) t = t.substring(1);
            if (t.startsWith("0x") || t.startsWith("0X")) t = t.substring(2);
            long v = Long.parseUnsignedLong(t, 16);
            if (t.length() <= 6) v |= 0xFF000000L;
            return (int)v;
        } catch (Exception ignored) { return def; }
    }

    /**
     * Formats all 32 bits as eight upper-case hex digits, so negative ARGB ints print as, for
     * example, "#FFFF0000".
     */
    private static String toHex(int argb) { return String.format("#%08X", argb); }

    private static String valueToString(EditorState es) {
        return switch (es.type) {
            case COLOR -> toHex(es.color);
            case STRING, ICON, INT, DOUBLE -> es.string;
        };
    }

    /**
     * Every value is exported as a JSON string built by valueToString, whatever the property type.
     */
    private static JsonElement toJsonPrimitive(EditorState es) {
        return new Gson().toJsonTree(valueToString(es));
    }

    /**
     * JSON null leaves the state unchanged; a colour that does not parse keeps the old colour.
     */
    private static void fromJsonPrimitive(EditorState es, JsonElement el) {
        if (el == null || el.isJsonNull()) return;
        if (es.type == EditorType.COLOR) es.color = parseColor(el.getAsString(), es.color);
        else es.string = el.getAsString();
    }

    // === Presets ===
    private static final String[] PRESETS = new String[]{"dark", "light", "ftb_like", "minimal"};

    /**
     * Loads the next preset from the "questory" resource "presets/<name>.txt" into the editors and
     * the name box. The index advances before loading, so a missing or failing preset is skipped
     * on the next press. The index wraps after the 4 entries.
     */
    private void cyclePreset() {
        try {
            String name = PRESETS[presetIndex];
            presetIndex = (presetIndex + 1) % PRESETS.length;
            var rl = new ResourceLocation("questory", "presets/" + name + ".txt");
            var rm = Minecraft.m_91087_().m_91098_();
            var res = rm.m_213713_(rl);
            if (res.isPresent()) {
                List<String> lines;
                try (var br = new BufferedReader(new InputStreamReader(res.get().m_215507_(), StandardCharsets.UTF_8))) {
                    lines = br.lines().toList();
                }
                var t = ThemeLoader.parseTheme(lines);
                applyThemeToEditors(t);
                themeNameBox.m_94144_(name);
                if (this.f_96541_ != null && this.f_96541_.f_91074_ != null) this.f_96541_.f_91074_.m_213846_(Component.m_237113_("Loaded preset: " + name));
            } else {
                if (this.f_96541_ != null && this.f_96541_.f_91074_ != null) this.f_96541_.f_91074_.m_213846_(Component.m_237113_("Preset not found: " + name));
            }
        } catch (Exception e) {
            if (this.f_96541_ != null && this.f_96541_.f_91074_ != null) this.f_96541_.f_91074_.m_213846_(Component.m_237113_("Preset load failed: " + e.getMessage()));
        }
    }

    /**
     * The parsed theme is installed and its cache cleared before the properties are read, so each
     * get() returns the new theme's value. applyLiveIfNeeded then rebuilds QuestTheme.instance
     * from the editor values and records an undo step.
     */
    private void applyThemeToEditors(QuestTheme t) {
        QuestTheme.instance = t;
        // Clear cache so ThemeProperty values are re-read from new theme
        QuestTheme.instance.clearCache();
        for (var e : editors.entrySet()) {
            String key = e.getKey();
            EditorState es = e.getValue();
            ThemeProperty<?> prop = propertiesByKey.get(key);
            if (prop instanceof ColorProperty cp) {
                es.color = cp.get();
            } else if (prop instanceof IntProperty ip) {
                es.string = String.valueOf(ip.get());
            } else if (prop instanceof DoubleProperty dp) {
                es.string = trimDouble(dp.get());
            } else if (prop instanceof IconProperty ic) {
                var d = ic.get();
                es.string = d == null ? "" : d.toString();
            } else if (prop instanceof StringProperty sp) {
                es.string = sp.get();
            }
            // Boxes are nulled so they rebuild with the preset values instead of writing back
            // their old text.
            es.editor = null;
        }
        applyLiveIfNeeded();
    }

    /**
     * The callback stores the chosen colour, nulls the box so it shows the new value, re-applies
     * the theme and passes this screen back to m_91152_.
     */
    private void openColorPicker(EditorState es) {
        this.f_96541_.m_91152_(new ColorPickerScreen(this, es.color, c -> {
            es.color = c;
            es.editor = null; // rebuild on next frame
            applyLiveIfNeeded();
            this.f_96541_.m_91152_(this);
        }));
    }

    /**
     * The callback stores the chosen texture string, nulls the box, adds the icon to the shared
     * recent list and re-applies the theme.
     */
    private void openIconPicker(EditorState es) {
        this.f_96541_.m_91152_(new IconPickerScreen(this, es.string, result -> {
            es.string = result;
            es.editor = null;
            addRecentIcon(result);
            applyLiveIfNeeded();
        }));
    }

}
