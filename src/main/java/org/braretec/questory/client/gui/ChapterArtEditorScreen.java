/*
 * A chapter editor screen: a left sidebar lists every chapter from ClientQuestManager, sorted by
 * title and filtered by the search box, and the right side shows one of five tab panels that all
 * occupy the same content rectangle. Every panel reads from and writes to the single shared
 * workingChapter. Whenever the tab or the chapter changes, the active panel first writes its
 * fields back, then the change is made, then the newly active panel loads. Save serializes the
 * chapter to pretty-printed JSON, sends it in a ChapterDataUpdateRequestPacket and reports the
 * outcome in chat.
 */
package org.braretec.questory.client.gui;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

import org.braretec.questory.client.ClientQuestManager;
import org.braretec.questory.client.UiScaleUtil;
import org.braretec.questory.network.ChapterDataUpdateRequestPacket;
import org.braretec.questory.network.NetworkManager;
import org.braretec.questory.quest.ChapterData;

public class ChapterArtEditorScreen extends Screen {
    /**
     * Pretty printing makes the packet payload a formatted JSON string.
     */
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();

    /**
     * Sidebar width in pixels: the content area, the tab buttons and the New/Save buttons all
     * start at SIDEBAR_W + PAD = 248.
     */
    private static final int SIDEBAR_W = 240;
    private static final int TAB_H = 24;
    /**
     * The chapter list starts at HEADER_H and the content area at HEADER_H + PAD, leaving room for
     * the tab row above them.
     */
    private static final int HEADER_H = 32;
    private static final int FOOTER_H = 36;
    private static final int PAD = 8;

    private final Screen parent;
    /**
     * Every tab panel loads from and saves to this chapter. It is null only before the first
     * selection, and it keeps its value across a re-run of the setup method below.
     */
    private ChapterData workingChapter;
    /**
     * Id the chapter had when it was selected or last saved; null for a chapter made by New.
     */
    private String originalId;

    // Tab system
    private enum Tab {
        GENERAL,
        DEFAULTS,
        IMAGES,
        QUEST_LINKS,
        PREVIEW
    }
    /**
     * Decides which panel renders, receives clicks and scrolls, and is saved or loaded.
     */
    private Tab activeTab = Tab.GENERAL;

    // Left sidebar
    private EditBox searchBox;
    /**
     * Rebuilt on every frame by renderChapterList; click handling indexes into it together with
     * listScroll.
     */
    private List<ChapterData> filtered = new ArrayList<>();
    /**
     * Index of the first visible row; it is clamped to the valid range only while the list
     * renders.
     */
    private int listScroll = 0;

    // Tab panels
    private ChapterGeneralTabPanel generalTab;
    private ChapterDefaultsTabPanel defaultsTab;
    private ChapterImagesTabPanel imagesTab;
    private ChapterLinksTabPanel linksTab;
    private ChapterPreviewTabPanel previewTab;

    // Tab buttons
    private Button tabGeneralBtn;
    private Button tabDefaultsBtn;
    private Button tabImagesBtn;
    private Button tabLinksBtn;
    private Button tabPreviewBtn;

    // Footer buttons
    private Button newBtn;
    private Button saveBtn;
    private Button closeBtn;

    public ChapterArtEditorScreen(Screen parent) {
        super(Component.m_237113_("Chapter Art Editor"));
        this.parent = parent;
    }

    public Font getFont() { return this.f_96547_; }
    public Minecraft getMinecraft() { return this.f_96541_; }

    /**
     * Builds the search box, tab buttons and footer buttons, then the panels, then picks a
     * chapter. The searchBox must exist before reloadChapterList runs, because reloadChapterList
     * reads its text.
     */
    @Override
    protected void m_7856_() {
        super.m_7856_();
        
        // Warn if UI scale is not 1 for accurate layout
        UiScaleUtil.warnIfEditorScaleNotOne(this, "chapter_editor");
        
        // Search box at top
        this.searchBox = new EditBox(f_96547_, PAD, PAD, SIDEBAR_W - 2 * PAD, 18, 
            Component.m_237113_("Search"));
        // The box's text is read by reloadChapterList on every frame, so typing filters the list
        // without any listener.
        this.searchBox.m_257771_(Component.m_237113_("Search chapters..."));
        m_142416_(searchBox);

        // Tab buttons
        int tabX = SIDEBAR_W + PAD;
        int tabY = PAD;
        int tabW = 85;
        
        this.tabGeneralBtn = m_142416_(Button.m_253074_(Component.m_237113_("General"), 
            b -> switchTab(Tab.GENERAL))
            .m_252987_(tabX, tabY, tabW, 22).m_253136_());
        tabX += tabW + 2;
        
        this.tabDefaultsBtn = m_142416_(Button.m_253074_(Component.m_237113_("Defaults"), 
            b -> switchTab(Tab.DEFAULTS))
            .m_252987_(tabX, tabY, tabW, 22).m_253136_());
        tabX += tabW + 2;
        
        this.tabImagesBtn = m_142416_(Button.m_253074_(Component.m_237113_("Images"), 
            b -> switchTab(Tab.IMAGES))
            .m_252987_(tabX, tabY, tabW, 22).m_253136_());
        tabX += tabW + 2;
        
        this.tabLinksBtn = m_142416_(Button.m_253074_(Component.m_237113_("Quest Links"), 
            b -> switchTab(Tab.QUEST_LINKS))
            .m_252987_(tabX, tabY, tabW + 20, 22).m_253136_());
        // Quest Links is 20 px wider, so the next x moves by tabW + 22. Starting from 248, the
        // buttons sit at 248, 335, 422, 509 (105 wide) and 616.
        tabX += tabW + 22;
        
        this.tabPreviewBtn = m_142416_(Button.m_253074_(Component.m_237113_("Preview"), 
            b -> switchTab(Tab.PREVIEW))
            .m_252987_(tabX, tabY, tabW, 22).m_253136_());

        // Footer buttons
        int footerY = this.f_96544_ - FOOTER_H + PAD;
        // The footer row is at height - FOOTER_H + PAD; on a 240-high screen that is y 212, with
        // buttons 20 tall. New sits at x 248, Save at 312, and Close is right-aligned at width -
        // 68.
        int btnX = SIDEBAR_W + PAD;
        
        this.newBtn = m_142416_(Button.m_253074_(Component.m_237113_("New"), b -> createNew())
            .m_252987_(btnX, footerY, 60, 20).m_253136_());
        btnX += 64;
        
        this.saveBtn = m_142416_(Button.m_253074_(Component.m_237113_("Save"), b -> save())
            .m_252987_(btnX, footerY, 60, 20).m_253136_());
        
        int closeX = this.f_96543_ - PAD - 60;
        // Close returns to the parent screen without calling save(), so no packet is sent for
        // pending edits.
        this.closeBtn = m_142416_(Button.m_253074_(Component.m_237113_("Close"), 
            b -> this.f_96541_.m_91152_(parent))
            .m_252987_(closeX, footerY, 60, 20).m_253136_());

        // Initialize tab panels; on a re-init (resize, return from the image editor) the old
        // panels' edits go into the working chapter first, which then stays selected.
        saveCurrentTabToChapter();
        // The panels are rebuilt at the current size and start empty until loadTabFromChapter
        // fills the active one.
        initTabPanels();

        // Load chapter list and select first
        reloadChapterList();
        // A non-null workingChapter means a re-run, so only the new active panel needs filling.
        // Otherwise the first chapter in sorted order is chosen, or a new one is made if the list
        // is empty.
        if (workingChapter != null) {
            loadTabFromChapter();
        } else if (!filtered.isEmpty()) {
            selectChapter(filtered.get(0));
        } else {
            createNew();
        }
    }

    /**
     * All five panels share one rectangle. At x 248 and y 40 its width is width - 256 and its
     * height is height - 84; m_88315_ draws the backdrop from the same numbers.
     */
    private void initTabPanels() {
        int contentX = SIDEBAR_W + PAD;
        int contentY = HEADER_H + PAD;
        int contentW = this.f_96543_ - contentX - PAD;
        int contentH = this.f_96544_ - contentY - FOOTER_H - PAD;

        this.generalTab = new ChapterGeneralTabPanel(this, contentX, contentY, contentW, contentH);
        this.defaultsTab = new ChapterDefaultsTabPanel(this, contentX, contentY, contentW, contentH);
        this.imagesTab = new ChapterImagesTabPanel(this, contentX, contentY, contentW, contentH);
        this.linksTab = new ChapterLinksTabPanel(this, contentX, contentY, contentW, contentH);
        this.previewTab = new ChapterPreviewTabPanel(this, contentX, contentY, contentW, contentH);
    }

    private void switchTab(Tab tab) {
        // Clicking the already active tab does nothing, so its fields are not rewritten from the
        // chapter.
        if (activeTab == tab) return;
        
        // Save current tab data
        saveCurrentTabToChapter();
        
        // Switch tab
        activeTab = tab;
        
        // Load new tab data
        loadTabFromChapter();
    }

    /**
     * Only the active panel is written back, because every other panel was saved when it was left.
     * The null check covers the first run of the setup method, before any chapter is chosen.
     */
    private void saveCurrentTabToChapter() {
        if (workingChapter == null) return;
        
        switch (activeTab) {
            case GENERAL -> generalTab.saveToChapter(workingChapter);
            case DEFAULTS -> defaultsTab.saveToChapter(workingChapter);
            case IMAGES -> imagesTab.saveToChapter(workingChapter);
            case QUEST_LINKS -> linksTab.saveToChapter(workingChapter);
            case PREVIEW -> {} // Preview doesn't save data
        }
    }

    /**
     * Only the active panel is filled. Other panels can hold older values until switchTab loads
     * them, and Preview loads here too so it shows the current state.
     */
    private void loadTabFromChapter() {
        if (workingChapter == null) return;
        
        switch (activeTab) {
            case GENERAL -> generalTab.loadFromChapter(workingChapter);
            case DEFAULTS -> defaultsTab.loadFromChapter(workingChapter);
            case IMAGES -> imagesTab.loadFromChapter(workingChapter);
            case QUEST_LINKS -> linksTab.loadFromChapter(workingChapter);
            case PREVIEW -> previewTab.loadFromChapter(workingChapter);
        }
    }

    /**
     * The query is trimmed and lowercased, then matched as a substring of either the id or the
     * title. For example, " Forest " matches the title "Dark Forest" or the id "forest_1". Sorting
     * happens before filtering, so filtered rows keep title order.
     */
    private void reloadChapterList() {
        String query = searchBox.m_94155_().trim().toLowerCase();
        List<ChapterData> all = new ArrayList<>(ClientQuestManager.getInstance().getAllChapters());
        all.sort((a, b) -> a.getTitle().compareToIgnoreCase(b.getTitle()));
        
        if (query.isEmpty()) {
            filtered = all;
        } else {
            filtered = all.stream()
                .filter(ch -> ch.getId().toLowerCase().contains(query) || 
                             ch.getTitle().toLowerCase().contains(query))
                .collect(Collectors.toList());
        }
    }

    /**
     * The active panel is saved into the old chapter before the reference changes, otherwise its
     * edits would be dropped. The active tab stays the same.
     */
    private void selectChapter(ChapterData chapter) {
        // Save current data
        saveCurrentTabToChapter();
        
        // Edit the selected chapter directly
        this.workingChapter = chapter;
        this.originalId = chapter.getId();
        
        // Load into current tab
        loadTabFromChapter();
    }

    /**
     * The old chapter is flushed while activeTab still names its panel; only after that is the tab
     * reset to GENERAL. The id comes from the current time in milliseconds.
     */
    private void createNew() {
        // Save current data
        saveCurrentTabToChapter();
        
        // Create new empty chapter
        this.workingChapter = new ChapterData("chapter_" + System.currentTimeMillis(), "New Chapter");
        this.originalId = null;
        this.activeTab = Tab.GENERAL;
        
        // Load into general tab
        loadTabFromChapter();
    }

    /**
     * The active panel is flushed first so the values being typed end up in the JSON. Any
     * exception from serializing or sending is caught and shown as a red chat message.
     */
    private void save() {
        if (workingChapter == null) return;
        
        // Save current tab data
        saveCurrentTabToChapter();
        
        try {
            // Convert to JSON and save
            String payload = GSON.toJson(workingChapter.toJson());
            
            // Send to server
            NetworkManager.sendToServer(
                new ChapterDataUpdateRequestPacket(payload)
            );
            
            // Show success message
            if (this.f_96541_ != null && this.f_96541_.f_91074_ != null) {
                // Success is reported as soon as the packet is handed to NetworkManager; this
                // method waits for no reply.
                this.f_96541_.f_91074_.m_213846_(Component.m_237113_("§aChapter saved successfully"));
            }
            
            // Update original ID
            this.originalId = workingChapter.getId();
            
        } catch (Exception e) {
            // Show error message
            if (this.f_96541_ != null && this.f_96541_.f_91074_ != null) {
                this.f_96541_.f_91074_.m_213846_(Component.m_237113_("§cSave failed: " + e.getMessage()));
            }
        }
    }

    /**
     * Draw order matters: background, sidebar, list and content backdrop come first, then the
     * active panel, and then super draws the registered widgets (search box, tab and footer
     * buttons) on top.
     */
    @Override
    public void m_88315_(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        // Background
        this.m_280273_(g);
        
        // Left sidebar
        g.m_280509_(0, 0, SIDEBAR_W, this.f_96544_, 0xD0101010);
        
        // Render chapter list
        int listTop = HEADER_H;
        int listBottom = this.f_96544_ - PAD;
        g.m_280509_(PAD, listTop, SIDEBAR_W - PAD, listBottom, 0xE0202020);
        renderChapterList(g, mouseX, mouseY);
        
        // Content area
        int contentX = SIDEBAR_W + PAD;
        int contentY = HEADER_H + PAD;
        int contentW = this.f_96543_ - contentX - PAD;
        int contentH = this.f_96544_ - contentY - FOOTER_H - PAD;
        g.m_280509_(contentX, contentY, contentX + contentW, contentY + contentH, 0xE0181818);
        
        // Render active tab
        renderActiveTab(g, mouseX, mouseY, partialTick);
        
        // Render widgets
        super.m_88315_(g, mouseX, mouseY, partialTick);
        
        // Header
        g.m_280430_(this.f_96547_, this.f_96539_, SIDEBAR_W + PAD, -4, 0xFFFFFFFF);
    }

    /**
     * Reloads the list every frame, so search edits and chapter updates show up without events.
     * Rows are clipped to the list box.
     */
    private void renderChapterList(GuiGraphics g, int mouseX, int mouseY) {
        reloadChapterList();
        
        int listX = PAD;
        int listTop = HEADER_H;
        int listW = SIDEBAR_W - 2 * PAD;
        int listBottom = this.f_96544_ - PAD;
        int lineH = 16;
        
        g.m_280588_(listX, listTop, listX + listW, listBottom);
        
        // maxLines is at least 1. On a 240-high screen, (232 - 32) / 16 = 12 rows. listScroll is
        // then held to 0..size - maxLines, so with 20 chapters the most it can be is 8; this is
        // the upper bound for m_6050_.
        int maxLines = Math.max(1, (listBottom - listTop) / lineH);
        listScroll = Math.max(0, Math.min(listScroll, Math.max(0, filtered.size() - maxLines)));
        
        for (int i = 0; i < Math.min(maxLines, filtered.size() - listScroll); i++) {
            ChapterData ch = filtered.get(listScroll + i);
            // Rows start 2 px below listTop, and their highlight spans y - 1 to y + 15.
            int y = listTop + 2 + i * lineH;
            // Selection is matched by id rather than by object, so a row is highlighted if its id
            // equals the working chapter's.
            boolean selected = workingChapter != null && workingChapter.getId().equals(ch.getId());
            boolean hover = mouseX >= listX && mouseX <= listX + listW && 
                           mouseY >= y && mouseY < y + lineH;
            
            if (selected) {
                g.m_280509_(listX, y - 1, listX + listW, y + lineH - 1, 0xFF3A5A7A);
            } else if (hover) {
                g.m_280509_(listX, y - 1, listX + listW, y + lineH - 1, 0xFF2A2A2A);
            }
            
            String label = ch.getTitle();
            // listW is 224. A title wider than 220 px is cut to 214 px and "..." is appended.
            if (this.f_96547_.m_92895_(label) > listW - 4) {
                label = this.f_96547_.m_92834_(label, listW - 10) + "...";
            }
            g.m_280488_(this.f_96547_, label, listX + 2, y, 0xFFFFFFFF);
        }
        
        // Pops the clip pushed at the start of this method; the two calls must stay paired.
        g.m_280618_();
    }

    private void renderActiveTab(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        switch (activeTab) {
            case GENERAL -> generalTab.render(g, mouseX, mouseY, partialTick);
            case DEFAULTS -> defaultsTab.render(g, mouseX, mouseY, partialTick);
            case IMAGES -> imagesTab.render(g, mouseX, mouseY, partialTick);
            case QUEST_LINKS -> linksTab.render(g, mouseX, mouseY, partialTick);
            case PREVIEW -> previewTab.render(g, mouseX, mouseY, partialTick);
        }
    }

    /**
     * The list hit test repeats renderChapterList's geometry, giving index = listScroll + (mouseY
     * - 34) / 16. For example, mouseY 70 with scroll 3 gives relY 36, row 2, index 5. Clicks below
     * the last row, or outside the list, go first to the active panel and then to super.
     */
    @Override
    public boolean m_6375_(double mouseX, double mouseY, int button) {
        // Handle chapter list clicks
        int listX = PAD;
        int listTop = HEADER_H;
        int listW = SIDEBAR_W - 2 * PAD;
        int listBottom = this.f_96544_ - PAD;
        int lineH = 16;
        
        if (mouseX >= listX && mouseX <= listX + listW && 
            mouseY >= listTop && mouseY < listBottom) {
            int relY = (int)mouseY - listTop - 2;
            int index = listScroll + (relY / lineH);
            if (index >= 0 && index < filtered.size()) {
                selectChapter(filtered.get(index));
                return true;
            }
        }
        
        // Handle tab panel clicks
        boolean tabHandled = switch (activeTab) {
            case GENERAL -> generalTab.mouseClicked(mouseX, mouseY, button);
            case DEFAULTS -> defaultsTab.mouseClicked(mouseX, mouseY, button);
            case IMAGES -> imagesTab.mouseClicked(mouseX, mouseY, button);
            case QUEST_LINKS -> linksTab.mouseClicked(mouseX, mouseY, button);
            case PREVIEW -> previewTab.mouseClicked(mouseX, mouseY, button);
        };
        
        if (tabHandled) return true;
        
        return super.m_6375_(mouseX, mouseY, button);
    }

    /**
     * Over the list, each wheel notch moves three rows by sign only. The lower bound of 0 is
     * applied here and the upper bound at the next render. Elsewhere the active panel gets the
     * scroll first.
     */
    @Override
    public boolean m_6050_(double mouseX, double mouseY, double delta) {
        // Scroll chapter list if mouse is over it
        int listX = PAD;
        int listTop = HEADER_H;
        int listW = SIDEBAR_W - 2 * PAD;
        int listBottom = this.f_96544_ - PAD;
        
        if (mouseX >= listX && mouseX <= listX + listW && 
            mouseY >= listTop && mouseY < listBottom) {
            // For example, listScroll 4 with delta +1 becomes 1, and with delta -1 becomes 7.
            listScroll = (int) Math.max(0.0, listScroll - Math.signum(delta) * 3.0);
            return true;
        }
        
        // Handle tab panel scrolling
        boolean tabHandled = switch (activeTab) {
            case GENERAL -> generalTab.mouseScrolled(mouseX, mouseY, delta);
            case DEFAULTS -> defaultsTab.mouseScrolled(mouseX, mouseY, delta);
            case IMAGES -> imagesTab.mouseScrolled(mouseX, mouseY, delta);
            case QUEST_LINKS -> linksTab.mouseScrolled(mouseX, mouseY, delta);
            case PREVIEW -> previewTab.mouseScrolled(mouseX, mouseY, delta);
        };
        
        if (tabHandled) return true;
        
        return super.m_6050_(mouseX, mouseY, delta);
    }

    @Override
    public boolean m_7043_() {
        return false;
    }
}
