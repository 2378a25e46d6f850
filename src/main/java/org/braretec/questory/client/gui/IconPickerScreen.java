/*
 * Dialog for picking a texture path plus optional tile_size and color modifiers, handing the
 * joined string back through onOk. m_7856_ works out a two-column layout from the screen size,
 * creates the search box, namespace buttons, path/tile/color boxes and OK/Cancel buttons, then
 * loads the .png locations under textures and filters them. The render override re-filters when
 * the focused search text changes, draws the list from listScroll, the selected preview and recent
 * icons. The click and wheel overrides change selectedRL and listScroll. OK joins the boxes with
 * build(), warns in chat when validateResource fails, calls onOk and returns to parent.
 */
package org.braretec.questory.client.gui;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.Resource;
import net.minecraft.server.packs.resources.ResourceManager;

/**
 * Simple icon browser dialog – lists PNG textures under textures/ with a search box,
 * namespace filters and a preview. Select an entry and press OK to apply the value.
 */
class IconPickerScreen extends Screen {
    private final Screen parent;
    private final Consumer<String> onOk;
    /**
     * Seed string in the form path; tile_size=…; color=…, parsed into the three boxes whenever the
     * layout is built.
     */
    private String initial;

    private EditBox pathBox; // path or item:/tag: or builtin style entry (all‑in‑one simple model)
    private EditBox tileBox;
    private EditBox colorBox;
    private EditBox searchBox;

    /**
     * Every texture location found by loadResources, sorted by full string; filtered is the subset
     * shown, rebuilt in place by updateFiltered.
     */
    private List<ResourceLocation> resources = new ArrayList<>();
    private List<ResourceLocation> filtered = new ArrayList<>();
    /**
     * Index of the first filtered entry drawn; each render clamps it to 0 through filtered.size()
     * minus the visible rows.
     */
    private int listScroll = 0;
    /**
     * Lower-cased, trimmed search text last applied. It starts null, so the first render with the
     * search box focused always re-filters.
     */
    private String lastSearch = null;

    private String nsFilter = "all"; // all, minecraft, ftbquests, other

    /**
     * Entry highlighted in the list and shown in the large preview; only a list click sets it, and
     * equals() keeps it highlighted after re-filtering.
     */
    private ResourceLocation selectedRL = null;

    /**
     * Outer margin, header height and footer height in pixels, used by the layout arithmetic in
     * m_7856_.
     */
    private static final int PAD = 12;
    private static final int TOP_H = 24;
    private static final int BOTTOM_H = 34;
    // Layout rects
    private int browserX, browserY, browserW, browserH;
    /**
     * The right panel starts just below the header, while browserY sits 44 px lower to fit the
     * search box and the filter row.
     */
    private int rightX, rightY, rightW, rightH;

    protected IconPickerScreen(Screen parent, String seed, Consumer<String> onOk) {
        super(Component.m_237113_("Icon Browser"));
        this.parent = parent;
        // A null seed becomes empty, so the path and modifier boxes start blank.
        this.initial = seed == null ? "" : seed;
        this.onOk = onOk;
    }

    @Override
    protected void m_7856_() {
        super.m_7856_();
        // A re-init (window resize) seeds the boxes with what they hold now.
        if (pathBox != null) initial = build();
        // Layout split
        browserX = PAD;
        browserY = TOP_H + PAD + 44; // room for search + filters
        // For example, width 400 gives (400 - 36) * 0.60 = 218 px for the list; then rightX = 242
        // and rightW = 400 - 242 - 12 = 146.
        browserW = (int)((f_96543_ - PAD*3) * 0.60); // 60% width
        // The list takes the height down to the footer: height 300 gives 300 - 80 - 34 - 12 = 174
        // px, or 9 rows of 18 px.
        browserH = f_96544_ - browserY - BOTTOM_H - PAD;
        
        rightX = browserX + browserW + PAD;
        rightY = TOP_H + PAD;
        rightW = f_96543_ - rightX - PAD;
        rightH = f_96544_ - rightY - BOTTOM_H - PAD;

        // Search box at top of browser
        searchBox = new EditBox(this.f_96547_, browserX, TOP_H + PAD, browserW, 18, Component.m_237113_("Search textures..."));
        // The search text is reset to empty each time the layout is built.
        searchBox.m_94199_(200);
        searchBox.m_94144_("");
        searchBox.m_257771_(Component.m_237113_("Type to filter textures..."));
        m_142416_(searchBox);

        // Namespace filter buttons below search
        int tx = browserX;
        int ty = TOP_H + PAD + 22;
        // Each filter button sets nsFilter and re-filters at once, which also returns the list to
        // the top.
        m_142416_(Button.m_253074_(Component.m_237113_("All"), b -> { nsFilter = "all"; updateFiltered(); })
                .m_252987_(tx, ty, 48, 18).m_253136_());
        // Buttons advance by their width plus a 4 px gap: 48+4, 70+4, 70+4.
        tx += 52;
        m_142416_(Button.m_253074_(Component.m_237113_("Minecraft"), b -> { nsFilter = "minecraft"; updateFiltered(); })
                .m_252987_(tx, ty, 70, 18).m_253136_());
        tx += 74;
        m_142416_(Button.m_253074_(Component.m_237113_("FTBQuests"), b -> { nsFilter = "ftbquests"; updateFiltered(); })
                .m_252987_(tx, ty, 70, 18).m_253136_());
        tx += 74;
        m_142416_(Button.m_253074_(Component.m_237113_("Other"), b -> { nsFilter = "other"; updateFiltered(); })
                .m_252987_(tx, ty, 48, 18).m_253136_());

        // Right panel: preview + path + options
        int fy = rightY + 60; // below preview area
        pathBox = new EditBox(this.f_96547_, rightX, fy, rightW, 18, Component.m_237113_("Path"));
        pathBox.m_94199_(500);
        // Only the text before the first ';' goes here; the modifiers are split into the two boxes
        // below.
        pathBox.m_94144_(extractPath(initial));
        pathBox.m_257771_(Component.m_237113_("namespace:path or item:id or tag:id"));
        m_142416_(pathBox);

        fy += 24;
        // The tile and color boxes split the panel into halves with a 4 px gap, e.g. rightW 146
        // gives 71 px each, with color starting at rightX + 75.
        tileBox = new EditBox(this.f_96547_, rightX, fy, (rightW - 4)/2, 18, Component.m_237113_("tile_size"));
        tileBox.m_94199_(10);
        // extractModifier finds the first "tile_size=" anywhere in the seed and takes the text up
        // to the next ';'.
        tileBox.m_94144_(extractModifier(initial, "tile_size"));
        tileBox.m_257771_(Component.m_237113_("Optional tile size"));
        m_142416_(tileBox);
        
        colorBox = new EditBox(this.f_96547_, rightX + (rightW + 4)/2, fy, (rightW - 4)/2, 18, Component.m_237113_("color"));
        colorBox.m_94199_(20);
        colorBox.m_94144_(extractModifier(initial, "color"));
        colorBox.m_257771_(Component.m_237113_("Optional tint #AARRGGBB"));
        m_142416_(colorBox);

        // Bottom buttons
        int bx = f_96543_/2 - 60, by = f_96544_ - BOTTOM_H + 6;
        m_142416_(Button.m_253074_(Component.m_237113_("OK"), b -> {
            // The value is composed from the current boxes; a list selection matters only through
            // what it wrote into pathBox.
            String result = build();
            // Validate resource existence for non-builtin resource paths
            if (!validateResource(result)) {
                // We still apply (user might intentionally define future asset) but show a chat warning
                if (f_96541_!=null && f_96541_.f_91074_!=null) {
                    f_96541_.f_91074_.m_213846_(Component.m_237113_("§eWarning: texture not found"));
                }
            }
            // The callback runs before the screen switches back to parent; a failed existence
            // check does not stop it.
            onOk.accept(result);
            f_96541_.m_91152_(parent);
        }).m_252987_(bx, by, 56, 20).m_253136_());
        // Cancel returns to parent without calling onOk.
        m_142416_(Button.m_253074_(Component.m_237113_("Cancel"), b -> { f_96541_.m_91152_(parent); }).m_252987_(bx + 60, by, 56, 20).m_253136_());

        // Loading comes after the widgets exist, so updateFiltered reads the real search box text.
        loadResources();
        updateFiltered();
    }

    /**
     * Asks the client resource manager for resources under the textures folder whose path ends in
     * .png and keeps only their locations.
     */
    private void loadResources() {
        try {
            ResourceManager rm = Minecraft.m_91087_().m_91098_();
            // Gather anything that looks like a texture png under textures/ directory.
            Map<ResourceLocation, Resource> map = rm.m_214159_("textures", rl -> rl.m_135815_().endsWith(".png"));
            resources = new ArrayList<>(map.keySet());
            // sort alphabetical
            Collections.sort(resources, (a,b)->a.toString().compareTo(b.toString()));
        } catch (Throwable t) {
            // A failure while listing leaves an immutable empty list; updateFiltered only reads
            // it, so the browser simply shows nothing.
            resources = Collections.emptyList();
        }
    }

    /**
     * An entry is kept when the lower-cased query is a substring of its full namespace:path string
     * and its namespace fits nsFilter. For example, query "stone" with filter minecraft keeps
     * minecraft:textures/block/stone.png and drops every other namespace.
     */
    private void updateFiltered() {
        filtered.clear();
        String q = searchBox == null ? "" : searchBox.m_94155_().trim().toLowerCase();
        for (ResourceLocation rl : resources) {
            // Filter by search query
            boolean matchesSearch = q.isEmpty() || rl.toString().toLowerCase().contains(q);
            if (!matchesSearch) continue;
            
            // Filter by namespace
            String ns = rl.m_135827_();
            // "other" accepts any namespace except minecraft and ftbquests; a named filter must
            // equal the namespace exactly.
            boolean matchesNamespace = nsFilter.equals("all") || (nsFilter.equals("other") && !ns.equals("minecraft") && !ns.equals("ftbquests")) || ns.equals(nsFilter);
            if (matchesNamespace) filtered.add(rl);
        }
        // The scroll offset resets to the top because the old one may point past the new list.
        listScroll = 0;
    }
    
    /**
     * Empty, item:, tag: and builtin values pass without a lookup. Other values look up the path
     * part as given, then once more with textures/ added when it is missing, e.g.
     * mymod:item/gem.png, then mymod:textures/item/gem.png. Any exception, such as an invalid
     * location string, counts as not found.
     */
    private boolean validateResource(String value) {
        try {
            String v = value.trim();
            if (v.isEmpty() || v.startsWith("item:") || v.startsWith("tag:") || v.equals("builtin")) return true; // non-resource builtins
            // Support an implicit textures/ prefix
            ResourceLocation rl = new ResourceLocation(extractPath(v));
            ResourceManager rm = Minecraft.m_91087_().m_91098_();
            if (rm.m_213713_(rl).isPresent()) return true;
            if (!rl.m_135815_().startsWith("textures/")) {
                // attempt with textures/ prefix
                rl = new ResourceLocation(rl.m_135827_(), "textures/" + rl.m_135815_());
                return rm.m_213713_(rl).isPresent();
            }
            // Reached only when the path already began with textures/ and was not found.
            return false;
        } catch (Exception e) { 
            return false; 
        }
    }

    /**
     * Joins the trimmed path with the non-empty modifiers in a fixed order, e.g. path a:b.png,
     * tile 16 and empty color give "a:b.png; tile_size=16". extractPath and extractModifier parse
     * this same format back.
     */
    private String build() {
        String p = pathBox.m_94155_().trim();
        List<String> mods = new ArrayList<>();
        String t = tileBox.m_94155_().trim();
        if (!t.isEmpty()) mods.add("tile_size=" + t);
        String c = colorBox.m_94155_().trim();
        if (!c.isEmpty()) mods.add("color=" + c);
        if (mods.isEmpty()) return p;
        StringBuilder sb = new StringBuilder(p);
        for (String m : mods) sb.append("; ").append(m);
        return sb.toString();
    }

    /**
     * Returns the trimmed text before the first ';', or the whole trimmed string when there is
     * none.
     */
    private static String extractPath(String s) {
        if (s == null) return "";
        int semi = s.indexOf(';');
        return semi < 0 ? s.trim() : s.substring(0, semi).trim();
    }
    /**
     * Returns the trimmed text after the first "k=" up to the next ';', e.g. "x; color=#FF00FF00;
     * tile_size=8" with k color gives #FF00FF00; it returns empty when the key is absent.
     */
    private static String extractModifier(String s, String k) {
        if (s == null) return "";
        int idx = s.indexOf(k + "=");
        if (idx < 0) return "";
        String sub = s.substring(idx + k.length() + 1).trim();
        int semi = sub.indexOf(';');
        return (semi < 0 ? sub : sub.substring(0, semi)).trim();
    }

    /**
     * Fills the header, list and right panel, then calls super last, after all the panels are
     * drawn.
     */
    @Override
    public void m_88315_(GuiGraphics g, int mx, int my, float partialTick) {
        m_280273_(g);
        
        // Header with title only (search box is below this)
        g.m_280430_(this.f_96547_, this.f_96539_, PAD, PAD, 0xFFFFFFFF);
        
        // Update filter when search changes
        if (searchBox != null && this.m_7222_() == searchBox) {
            // Re-filtering happens only while the search box has focus and its text differs from
            // lastSearch, so the list is not rebuilt every frame.
            String currentSearch = searchBox.m_94155_().trim().toLowerCase();
            if (!currentSearch.equals(lastSearch)) {
                lastSearch = currentSearch;
                updateFiltered();
            }
        }

        // LEFT: Scrollable texture browser
        g.m_280509_(browserX, browserY, browserX + browserW, browserY + browserH, 0xE0101010);
        int lineH = 18;
        // Counts the whole rows that fit, at least one; browserH 174 gives 9 rows, so 20 entries
        // allow listScroll from 0 to 11.
        int visibleLines = Math.max(1, browserH / lineH);
        int maxScroll = Math.max(0, filtered.size() - visibleLines);
        // The clamp runs every frame because the wheel handler bounds only the low side.
        listScroll = Math.max(0, Math.min(listScroll, maxScroll));
        
        g.m_280588_(browserX, browserY, browserX + browserW, browserY + browserH);
        for (int i = 0; i < visibleLines && (listScroll + i) < filtered.size(); i++) {
            ResourceLocation rl = filtered.get(listScroll + i);
            int y = browserY + i * lineH;
            // Hover uses the list's x range and the row's own 18 px band.
            boolean hover = mx >= browserX && mx <= browserX + browserW && my >= y && my < y + lineH;
            boolean selected = rl.equals(selectedRL);
            
            // Highlight selected or hovered
            if (selected) {
                g.m_280509_(browserX, y, browserX + browserW, y + lineH, 0xFF3A5A7A);
            } else if (hover) {
                g.m_280509_(browserX, y, browserX + browserW, y + lineH, 0xFF2A2A2A);
            }
            
            // Draw icon preview (16x16 mini)
            try {
                // Each location is drawn as a 16x16 texture; an exception is swallowed so that one
                // bad entry does not stop the rest of the list.
                g.m_280163_(rl, browserX + 2, y + 1, 0.0F, 0.0F, 16, 16, 16, 16);
            } catch (Throwable e) {
                // Icon draw failed, skip
            }
            
            // Draw path text
            String txt = rl.toString();
            // Truncation assumes about 6 px per character: with browserW 218 the text is cut to 32
            // characters plus "...".
            if (f_96547_.m_92895_(txt) > browserW - 24) {
                txt = txt.substring(0, Math.max(0, (browserW - 24) / 6)) + "...";
            }
            g.m_280488_(f_96547_, txt, browserX + 22, y + 5, 0xFFFFFFFF);
        }
        g.m_280618_();

        // RIGHT: Preview & details panel
        g.m_280509_(rightX, rightY, rightX + rightW, rightY + rightH, 0xE0101010);
        
        // Preview area (top)
        g.m_280488_(f_96547_, "Preview:", rightX + 4, rightY + 4, 0xFFAAAAFF);
        // The preview follows selectedRL, not pathBox, so a path typed by hand is not previewed.
        if (selectedRL != null) {
            // Draw large 64x64 preview with a frame
            int px = rightX + rightW/2 - 32;
            int py = rightY + 24;
            try {
                g.m_280509_(px-2, py-2, px+64+2, py+64+2, 0xFF404040);
                g.m_280163_(selectedRL, px, py, 0.0F, 0.0F, 64, 64, 64, 64);
            } catch (Throwable e) {
                // Preview draw failed
            }
        }
        
        // Recently used icons
        int recentY = rightY + 100;
        g.m_280488_(f_96547_, "Recent:", rightX + 4, recentY, 0xFFAAAAFF);
        // Shows at most five entries from NewThemeEditorScreen's snapshot, 10 px apart, cut with
        // the same 6 px-per-character rule.
        List<String> rec = NewThemeEditorScreen.getRecentIconsSnapshot();
        int ry = recentY + 12;
        for (int i = 0; i < Math.min(5, rec.size()); i++) {
            String s = rec.get(i);
            if (f_96547_.m_92895_(s) > rightW - 8) s = s.substring(0, Math.max(0, (rightW - 8) / 6)) + "...";
            g.m_280488_(f_96547_, s, rightX + 6, ry, 0xFFCCCCCC);
            ry += 10;
        }
        
        super.m_88315_(g, mx, my, partialTick);
    }

    /**
     * A click on a list row selects that entry and writes namespace:path into pathBox, leaving the
     * tile and color boxes as they are; other clicks go to super.
     */
    @Override
    public boolean m_6375_(double mx, double my, int btn) {
        // Handle icon selection in browser
        if (mx >= browserX && mx <= browserX + browserW && my >= browserY && my <= browserY + browserH) {
            int lineH = 18;
            // Row comes from the click offset in 18 px steps, e.g. my = browserY + 40 gives row 2.
            // A row below the last drawn one or an index past the filtered list is ignored and
            // the click falls through to the widgets.
            int row = (int)((my - browserY) / lineH);
            int idx = listScroll + row;
            if (row < Math.max(1, browserH / lineH) && idx >= 0 && idx < filtered.size()) {
                selectedRL = filtered.get(idx);
                // Update path box with selected resource
                pathBox.m_94144_(selectedRL.m_135827_() + ":" + selectedRL.m_135815_());
                return true;
            }
        }
        return super.m_6375_(mx, my, btn);
    }
    
    /**
     * Each wheel event moves three rows by the sign of delta, whatever its size. A positive delta
     * moves toward the top, floored at 0, and the next render applies the upper bound.
     */
    @Override
    public boolean m_6050_(double mx, double my, double delta) {
        if (mx >= browserX && mx <= browserX + browserW && my >= browserY && my <= browserY + browserH) {
            listScroll = (int)Math.max(0.0, listScroll - Math.signum(delta) * 3.0);
            return true;
        }
        return super.m_6050_(mx, my, delta);
    }

    @Override
    public boolean m_7043_() { return false; }
}
