/*
 * Runs a full-screen quest editor: a searchable, title-sorted quest list in the left sidebar,
 * seven tab panels on the right that each edit part of one working quest, and footer buttons that
 * send create, update and delete requests to the server. The screen holds one working copy of the
 * selected quest. Each panel reads that copy with loadFromQuest when its tab is shown and writes
 * its fields back with saveToQuest before the tab changes or the quest is saved, so that pair must
 * surround any change of activeTab or workingQuest. Quests with edits not yet sent are parked in a
 * cache keyed by originalId, or by their own id while they have none, so the user can move between
 * quests without losing work. The same cache drives the unsaved markers and the Save All count,
 * and the list is re-read from the client quest manager on every render.
 */
package org.braretec.questory.client.gui;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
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
import org.braretec.questory.network.NetworkManager;
import org.braretec.questory.network.QuestCreateRequestPacket;
import org.braretec.questory.network.QuestDeleteRequestPacket;
import org.braretec.questory.network.QuestUpdateRequestPacket;
import org.braretec.questory.quest.Quest;
import org.braretec.questory.validation.QuestValidator;

public class QuestEditorScreen extends Screen {
    /**
     * Create and update payloads are this pretty-printed JSON text of Quest.toJson(), so the
     * server receives formatted JSON strings.
     */
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();

    /**
     * Pixel layout shared by setup, drawing and hit-testing. The content area starts at SIDEBAR_W
     * + PAD = 248 and the list runs from HEADER_H down to height - PAD, so changing a value moves
     * drawing and click handling together.
     */
    private static final int SIDEBAR_W = 240;
    private static final int TAB_H = 24;
    private static final int HEADER_H = 32;
    private static final int FOOTER_H = 36;
    private static final int PAD = 8;

    private final Screen parent;
    /**
     * The quest every tab edits. When it is taken from the list it is a toJson/fromJson copy, so
     * the manager's object is untouched until a request goes out. When it is restored from the
     * cache it is the very object that was parked.
     */
    private Quest workingQuest;
    /**
     * Id under which the server already holds the working quest, or null for a quest made here and
     * never sent. It decides create versus update in save(), is the id sent with update and delete
     * requests, and is the preferred cache key.
     */
    private String originalId;
    /**
     * Set by every saveCurrentTabToQuest call and by createNew. Cleared only after a send or a
     * delete, or when a clean copy is loaded.
     */
    private boolean isDirty = false; // Track if current quest has unsaved changes
    /**
     * Entries leave the map once save or saveAll has sent them. Its size, plus one for a dirty
     * working quest that is not yet in it, gives the unsaved count shown in the sidebar and on
     * Save All.
     */
    private final Map<String, Quest> unsavedQuestCache = new HashMap<>(); // Cache for unsaved quests

    /**
     * PREVIEW only loads and renders its panel; it never writes back to the quest.
     */
    private enum Tab { GENERAL, DEPENDENCIES, REQUIREMENTS, REWARDS, TEAM, ADVANCED, PREVIEW }
    private Tab activeTab = Tab.GENERAL;

    private EditBox searchBox;
    /**
     * Rebuilt by reloadQuestList on every list render, sorted by title and narrowed by the search
     * text.
     */
    private List<Quest> filtered = new ArrayList<>();
    /**
     * Index in filtered of the first visible row. The scroll handler keeps it at zero or above,
     * and renderQuestList clamps the upper end.
     */
    private int listScroll = 0;

    // Tab panels
    private GeneralTabPanel generalTab;
    private DependenciesTabPanel dependenciesTab;
    private RequirementsTabPanel requirementsTab;
    private RewardsTabPanel rewardsTab;
    private TeamTabPanel teamTab;
    private AdvancedTabPanel advancedTab;
    private PreviewTabPanel previewTab;

    // GUI elements
    private Button tabGeneralBtn;
    private Button tabDepsBtn;
    private Button tabReqsBtn;
    private Button tabRwdsBtn;
    private Button tabTeamBtn;
    private Button tabAdvBtn;
    private Button tabPreviewBtn;
    private Button newBtn;
    private Button saveBtn;
    private Button deleteBtn;
    private Button closeBtn;
    private Button saveAllBtn;

    /**
     * The parent is the screen the Close button returns to.
     */
    public QuestEditorScreen(Screen parent) {
        super(Component.m_237113_("Quest Editor"));
        this.parent = parent;
    }

    /**
     * Tab panels receive this screen in their constructors, so these accessors let them reach the
     * font, the client and the working quest.
     */
    public Font getFont() {
        return this.f_96547_;
    }

    public Minecraft getMinecraft() {
        return this.f_96541_;
    }

    public Quest getWorkingQuest() {
        return workingQuest;
    }

    /**
     * Runs on first open and again whenever the screen is rebuilt at a new size. Widgets and all
     * seven panels are created anew each time from the current width and height. workingQuest,
     * originalId, isDirty, the cache and activeTab carry over, so the open quest is reloaded into
     * the fresh panels instead of being replaced.
     */
    @Override
    protected void m_7856_() {
        super.m_7856_();

        UiScaleUtil.warnIfEditorScaleNotOne(this, "quest_editor");

        System.out.println("[QuestEditor] ============ init() START ============");
        System.out.println("[QuestEditor] init() called. workingQuest: " +
            (workingQuest != null ? workingQuest.getId() + " / " + workingQuest.getTitle() : "null"));
        System.out.println("[QuestEditor] workingQuest object reference: " +
            (workingQuest != null ? System.identityHashCode(workingQuest) : "null"));
        System.out.println("[QuestEditor] originalId: " + originalId);

        // Tab and footer buttons both start at x = 248, beside the 240 px sidebar. The search box
        // below is a new, empty 224 px EditBox at (8, 8) on every run, and reloadQuestList reads
        // it, so it must exist before the list is built.
        int contentX = SIDEBAR_W + PAD;

        // Search box
        searchBox = new EditBox(this.f_96547_, PAD, PAD, SIDEBAR_W - PAD * 2, 18, Component.m_237113_("Search"));
        searchBox.m_257771_(Component.m_237113_("Search quests..."));
        this.m_142416_(searchBox);

        // Tab buttons
        int tabX = contentX;
        // Tabs sit side by side with 2 px gaps: General at 248 (90 wide), Dependencies at 340
        // (110), Requirements at 452 (110), Rewards at 564 (90), Team at 656 (60), Advanced at 718
        // (90) and Preview at 810 (80), ending at 890. Each advance of tabX equals the previous
        // width plus 2.
        int tabY = PAD;
        int tabW = 90;

        tabGeneralBtn = this.m_142416_(Button.m_253074_(Component.m_237113_("General"), b -> switchTab(Tab.GENERAL))
            .m_252987_(tabX, tabY, tabW, 22).m_253136_());
        tabX += tabW + 2;
        tabDepsBtn = this.m_142416_(Button.m_253074_(Component.m_237113_("Dependencies"), b -> switchTab(Tab.DEPENDENCIES))
            .m_252987_(tabX, tabY, tabW + 20, 22).m_253136_());
        tabX += tabW + 22;
        tabReqsBtn = this.m_142416_(Button.m_253074_(Component.m_237113_("Requirements"), b -> switchTab(Tab.REQUIREMENTS))
            .m_252987_(tabX, tabY, tabW + 20, 22).m_253136_());
        tabX += tabW + 22;
        tabRwdsBtn = this.m_142416_(Button.m_253074_(Component.m_237113_("Rewards"), b -> switchTab(Tab.REWARDS))
            .m_252987_(tabX, tabY, tabW, 22).m_253136_());
        tabX += tabW + 2;
        tabTeamBtn = this.m_142416_(Button.m_253074_(Component.m_237113_("Team"), b -> switchTab(Tab.TEAM))
            .m_252987_(tabX, tabY, 60, 22).m_253136_());
        tabX += 62;
        tabAdvBtn = this.m_142416_(Button.m_253074_(Component.m_237113_("Advanced"), b -> switchTab(Tab.ADVANCED))
            .m_252987_(tabX, tabY, tabW, 22).m_253136_());
        tabX += tabW + 2;
        tabPreviewBtn = this.m_142416_(Button.m_253074_(Component.m_237113_("Preview"), b -> switchTab(Tab.PREVIEW))
            .m_252987_(tabX, tabY, tabW - 10, 22).m_253136_());

        // Footer buttons
        int footerY = this.f_96544_ - FOOTER_H + 8;
        // The footer row sits 28 px above the bottom edge (height - 36 + 8). New, Save, Save All
        // and Delete start at 248, 312, 376 and 450, each 4 px after the previous button, and
        // Close is pinned 68 px from the right edge.
        int btnX = contentX;

        newBtn = this.m_142416_(Button.m_253074_(Component.m_237113_("New"), b -> createNew())
            .m_252987_(btnX, footerY, 60, 20).m_253136_());
        btnX += 64;
        saveBtn = this.m_142416_(Button.m_253074_(Component.m_237113_("Save"), b -> save())
            .m_252987_(btnX, footerY, 60, 20).m_253136_());
        btnX += 64;
        saveAllBtn = this.m_142416_(Button.m_253074_(Component.m_237113_("Save All"), b -> saveAll())
            .m_252987_(btnX, footerY, 70, 20).m_253136_());
        btnX += 74;
        deleteBtn = this.m_142416_(Button.m_253074_(Component.m_237113_("Delete"), b -> delete())
            .m_252987_(btnX, footerY, 60, 20).m_253136_());

        int closeX = this.f_96543_ - PAD - 60;
        closeBtn = this.m_142416_(Button.m_253074_(Component.m_237113_("Close"), b -> this.f_96541_.m_91152_(parent))
            .m_252987_(closeX, footerY, 60, 20).m_253136_());

        // No initial focus
        this.m_7522_(null);
        // Refreshing Save All here shows the right count straight after a rebuild, before the
        // first frame is drawn.
        updateSaveAllButton();

        // Initialize tab panels before loading quest data
        System.out.println("[QuestEditor] About to initialize tab panels. Current workingQuest rewards: " +
            (workingQuest != null ? workingQuest.getRewards().size() : "null"));
        // The panels must exist before the loading below, because loadTabFromQuest calls into
        // them. Panels from an earlier run are dropped, so their field contents come only from
        // workingQuest.
        initTabPanels();

        // With no quest open, the fallback below opens the first entry of this title-sorted list,
        // or a blank new quest when the list is empty.
        reloadQuestList();

        // Use existing workingQuest if available (re-init, e.g. window resize)
        // Only create new quest if nothing is loaded and the list is empty
        if (workingQuest != null) {
            // Re-initializing with existing quest (window resize)
            System.out.println("[QuestEditor] Re-init with existing workingQuest: " + workingQuest.getId() +
                " / " + workingQuest.getTitle() + ", Rewards: " + workingQuest.getRewards().size());
            loadTabFromQuest();
        } else if (!filtered.isEmpty()) {
            // Load a copy of the first quest from the list
            workingQuest = Quest.fromJson(filtered.get(0).toJson());
            // originalId becomes the list quest's id, so a later save sends an update for it
            // rather than a create.
            originalId = workingQuest.getId();
            isDirty = false;
            System.out.println("[QuestEditor] Initial quest load: " + workingQuest.getId() +
                " / " + workingQuest.getTitle() + ", Rewards: " + workingQuest.getRewards().size());
            loadTabFromQuest();
        } else {
            // Truly new editor session with no quests
            createNew();
        }

        System.out.println("[QuestEditor] ============ init() END ============");
    }

    private void initTabPanels() {
        // Same geometry as the render pass. For an 854 x 480 screen the panels get x 248, y 40,
        // width 598 and height 396 (480 - 40 - 36 - 8).
        int contentX = SIDEBAR_W + PAD;
        int contentY = HEADER_H + PAD;
        int contentW = this.f_96543_ - contentX - PAD;
        int contentH = this.f_96544_ - contentY - FOOTER_H - PAD;

        System.out.println("[QuestEditor] initTabPanels() - Creating NEW tab panel instances!");

        generalTab = new GeneralTabPanel(this, contentX, contentY, contentW, contentH);
        dependenciesTab = new DependenciesTabPanel(this, contentX, contentY, contentW, contentH);
        requirementsTab = new RequirementsTabPanel(this, contentX, contentY, contentW, contentH);
        rewardsTab = new RewardsTabPanel(this, contentX, contentY, contentW, contentH);
        teamTab = new TeamTabPanel(this, contentX, contentY, contentW, contentH);
        advancedTab = new AdvancedTabPanel(this, contentX, contentY, contentW, contentH);
        previewTab = new PreviewTabPanel(this, contentX, contentY, contentW, contentH);
    }

    private void switchTab(Tab tab) {
        // Clicking the tab that is already active does nothing, so its fields are neither written
        // back nor reloaded.
        if (activeTab == tab) return;

        System.out.println("[QuestEditor] switchTab() from " + activeTab + " to " + tab);

        // Save current tab data before switching
        saveCurrentTabToQuest();

        // The outgoing panel must write back before activeTab changes, because
        // saveCurrentTabToQuest dispatches on activeTab. Any tab change also marks the quest dirty
        // through that call.
        activeTab = tab;

        // Load data for new tab
        loadTabFromQuest();
    }

    /**
     * Sets isDirty without checking whether anything changed. saveTabIfChanged recomputes an exact
     * flag where that matters. Public so other code can flush the active panel's fields into the
     * quest.
     */
    public void saveCurrentTabToQuest() {
        if (workingQuest == null) {
            System.out.println("[QuestEditor] saveCurrentTabToQuest() - workingQuest is NULL!");
            return;
        }

        isDirty = true; // Mark quest as having unsaved changes

        // Special handling for new quests - check if ID has changed in General tab
        // A changed ID is applied by creating a NEW Quest object
        System.out.println("[QuestEditor] saveCurrentTabToQuest() - Tab: " + activeTab +
            ", Quest BEFORE: " + workingQuest.getId() + " / " + workingQuest.getTitle());
        System.out.println("[QuestEditor] Quest object reference BEFORE: " + System.identityHashCode(workingQuest));
        // Runs only for a quest the server has never had (originalId null), and only from the
        // General tab. If the typed id differs, a new Quest is built with that id and the rest is
        // copied over. General's own saveToQuest below then writes its fields onto the
        // replacement. For a quest with an originalId, this branch is skipped.
        if (activeTab == Tab.GENERAL && originalId == null) {
            String newId = generalTab.getIdFieldValue();
            if (!workingQuest.getId().equals(newId)) {
                System.out.println("[QuestEditor] NEW quest ID change detected: " + workingQuest.getId() + " -> " + newId);
                System.out.println("[QuestEditor] Creating new Quest object with updated ID to preserve changes");

                // Create new Quest object with updated ID
                Quest updatedQuest = new Quest(newId, workingQuest.getTitle(), workingQuest.getDescription());

                // Copy all other data from old quest
                copyQuestData(workingQuest, updatedQuest);

                System.out.println("[QuestEditor] Old quest reference: " + System.identityHashCode(workingQuest));
                // Use the updated quest
                workingQuest = updatedQuest;
                System.out.println("[QuestEditor] New quest reference: " + System.identityHashCode(workingQuest));
            }
        }

        // This dispatch must follow the id swap, so that General writes into the replacement
        // object rather than the discarded one.
        switch (activeTab) {
            case GENERAL -> generalTab.saveToQuest(workingQuest);
            case DEPENDENCIES -> dependenciesTab.saveToQuest(workingQuest);
            case REQUIREMENTS -> requirementsTab.saveToQuest(workingQuest);
            case REWARDS -> rewardsTab.saveToQuest(workingQuest);
            case TEAM -> teamTab.saveToQuest(workingQuest);
            case ADVANCED -> advancedTab.saveToQuest(workingQuest);
            case PREVIEW -> {} // No editing in preview tab
        }
        System.out.println("[QuestEditor] saveCurrentTabToQuest() - Quest AFTER: " + workingQuest.getId() + " / " + workingQuest.getTitle());
    }

    /**
     * Writes the active tab back, and counts the quest as unsaved when that changed it, so edits
     * typed without a tab switch are kept when another quest is opened.
     */
    private void saveTabIfChanged() {
        // Example: with isDirty false and untouched fields, the JSON strings before and after
        // match, so isDirty goes back to false even though saveCurrentTabToQuest set it. An edited
        // title makes the strings differ and keeps it true, and a quest that was already dirty
        // stays dirty.
        boolean wasDirty = isDirty;
        String before = workingQuest.toJson().toString();
        saveCurrentTabToQuest();
        isDirty = wasDirty || !before.equals(workingQuest.toJson().toString());
    }

    /**
     * Copy all data from one quest to another (for ID changes)
     */
    private void copyQuestData(Quest from, Quest to) {
        // The replacement starts from the constructor with only id, title and description, so
        // every other property a new quest keeps through an id change has to be set here.
        to.setTitle(from.getTitle());
        to.setDescription(from.getDescription());
        to.setIcon(from.getIcon());
        to.setHidden(from.isHidden());
        to.setGroup(from.getGroup());
        to.setChapterId(from.getChapterId());
        to.setX(from.getX());
        to.setY(from.getY());
        to.setHideDependencyLines(from.isHideDependencyLines());
        to.setHideDependentLines(from.isHideDependentLines());
        to.setIconScale(from.getIconScale());
        to.setLineStyle(from.getLineStyle());

        // Copy lists
        to.getDependencies().clear();
        // addAll adds the source's element references, not copies of the elements.
        to.getDependencies().addAll(from.getDependencies());
        to.getRequirements().clear();
        to.getRequirements().addAll(from.getRequirements());
        to.getRewards().clear();
        to.getRewards().addAll(from.getRewards());
        to.getTags().clear();
        to.getTags().addAll(from.getTags());

        // Copy all other scalar properties
        to.setShape(from.getShape());
        to.setSize(from.getSize());
        to.setOptional(from.isOptional());
        to.setMinWidth(from.getMinWidth());
        to.setCanRepeat(from.getCanRepeat());
        to.setDependencyRequirement(from.getDependencyRequirement());
        to.setMinRequiredDependencies(from.getMinRequiredDependencies());
        to.setMaxCompletableDeps(from.getMaxCompletableDeps());
        to.setProgressionMode(from.getProgressionMode());
        to.setRequireSequentialTasks(from.getRequireSequentialTasks());
        to.setInvisibleUntilCompleted(from.isInvisibleUntilCompleted());
        to.setInvisibleUntilTasks(from.getInvisibleUntilTasks());
        to.setHideTextUntilComplete(from.getHideTextUntilComplete());
        to.setHideDetailsUntilStartable(from.getHideDetailsUntilStartable());
        to.setHideUntilDepsVisible(from.getHideUntilDepsVisible());
        to.setHideUntilDepsComplete(from.getHideUntilDepsComplete());
        to.setDisableJEI(from.getDisableJEI());
        to.setHideLockIcon(from.isHideLockIcon());
        to.setGuidePage(from.getGuidePage());
        to.setIgnoreRewardBlocking(from.isIgnoreRewardBlocking());
    }

    private void loadTabFromQuest() {
        if (workingQuest == null) {
            System.out.println("[QuestEditor] loadTabFromQuest() - workingQuest is NULL!");
            return;
        }

        System.out.println("[QuestEditor] loadTabFromQuest() called for tab: " + activeTab +
            ", Quest: " + workingQuest.getId() + " / " + workingQuest.getTitle() +
            ", Rewards: " + workingQuest.getRewards().size());

        // Only the shown tab loads. The other panels keep what they last loaded until their tab is
        // opened again, when they re-read workingQuest.
        switch (activeTab) {
            case GENERAL -> generalTab.loadFromQuest(workingQuest);
            case DEPENDENCIES -> dependenciesTab.loadFromQuest(workingQuest);
            case REQUIREMENTS -> requirementsTab.loadFromQuest(workingQuest);
            case REWARDS -> rewardsTab.loadFromQuest(workingQuest);
            case TEAM -> teamTab.loadFromQuest(workingQuest);
            case ADVANCED -> advancedTab.loadFromQuest(workingQuest);
            case PREVIEW -> previewTab.loadFromQuest(workingQuest);
        }
    }

    private void reloadQuestList() {
        // Matching is a case-insensitive substring test on id, title or group. For example, "iron"
        // keeps a quest titled "Iron Age" and one with id "smelt_iron". Empty or whitespace-only
        // text shows every quest, and because sorting comes first the filter keeps title order.
        String query = searchBox.m_94155_().trim().toLowerCase();
        List<Quest> all = new ArrayList<>(ClientQuestManager.getInstance().getAllQuests());
        // List.sort is stable, so quests with equal titles keep the order the manager returned
        // them in.
        all.sort((a, b) -> a.getTitle().compareToIgnoreCase(b.getTitle()));
        if (query.isEmpty()) {
            filtered = all;
        } else {
            filtered = all.stream()
                .filter(q -> q.getId().toLowerCase().contains(query) ||
                    q.getTitle().toLowerCase().contains(query) ||
                    q.getGroup().toLowerCase().contains(query))
                .collect(Collectors.toList());
        }
    }

    /**
     * Order matters here. The active tab is flushed first so edits typed since the last tab switch
     * count. A dirty quest is then parked in the cache, and only after that is the target loaded,
     * from the cache if edits wait there, otherwise as a fresh copy. activeTab is kept, so the
     * same tab shows the newly selected quest.
     */
    private void selectQuest(Quest quest) {
        System.out.println("[QuestEditor] selectQuest() called - Switching from " +
            (workingQuest != null ? workingQuest.getId() : "null") +
            " to " + quest.getId());
        System.out.println("[QuestEditor] selectQuest() - Current originalId: " + originalId +
            ", isDirty: " + isDirty);

        // Save current working quest and tab data to cache before switching
        // IMPORTANT: Only cache if the quest has unsaved changes (isDirty == true)
        if (workingQuest != null) saveTabIfChanged();
        // saveTabIfChanged has just written the tab. In this branch isDirty is already true, so
        // the second write only repeats it.
        if (workingQuest != null && isDirty) {
            saveCurrentTabToQuest(); // Save current tab data first

            // Cache the current working quest with the correct key
            // Use originalId if available (for existing quests being edited)
            String cacheKey = (originalId != null && !originalId.isEmpty()) ? originalId : workingQuest.getId();
            // Parked under originalId, so a later click on the same list entry finds it. A new
            // quest has no originalId and is keyed by its current id.
            unsavedQuestCache.put(cacheKey, workingQuest);
            System.out.println("[QuestEditor] Cached quest (dirty): " + cacheKey +
                " (Title: " + workingQuest.getTitle() + ")");
        } else if (workingQuest != null) {
            System.out.println("[QuestEditor] Quest not dirty, skipping cache: " + workingQuest.getId());
        }

        // Check if we have a cached version of this quest
        String targetCacheKey = quest.getId();
        // The lookup uses the list entry's id, which matches the keys of existing quests, so their
        // parked edits return. Clicking the entry that is already open parks the quest and
        // immediately restores the same object.
        if (unsavedQuestCache.containsKey(targetCacheKey)) {
            workingQuest = unsavedQuestCache.get(targetCacheKey);
            isDirty = true; // Cached quest has unsaved changes
            System.out.println("[QuestEditor] Restored quest from cache: " + workingQuest.getId() +
                " (Title: " + workingQuest.getTitle() + ") - marked as dirty");
        } else {
            // Edit a copy of the quest from the list
            workingQuest = Quest.fromJson(quest.toJson());
            // The toJson/fromJson copy above leaves the manager's quest unchanged, and with
            // nothing cached the copy starts clean.
            isDirty = false; // No local changes
        }

        // Set from the list entry even when the quest came from the cache, so save() addresses the
        // update to that id.
        originalId = quest.getId();

        System.out.println("[QuestEditor] Selected quest: " + quest.getId() + ", Rewards: " + quest.getRewards().size());
        loadTabFromQuest();
        updateSaveAllButton();
    }

    /**
     * Parks a dirty current quest the same way selectQuest does. It then opens a blank quest with
     * no originalId on the General tab, so the id field shows first, and that quest counts as
     * unsaved at once.
     */
    private void createNew() {
        System.out.println("[QuestEditor] createNew() called - Current working quest: " +
            (workingQuest != null ? workingQuest.getId() + " / " + workingQuest.getTitle() : "null"));
        System.out.println("[QuestEditor] createNew() - originalId: " + originalId + ", isDirty: " + isDirty);

        // Save current working quest to cache before creating new one
        // Only cache if it has unsaved changes
        if (workingQuest != null) saveTabIfChanged();
        if (workingQuest != null && isDirty) {
            saveCurrentTabToQuest(); // Save current tab data first

            String cacheKey = (originalId != null && !originalId.isEmpty()) ? originalId : workingQuest.getId();
            unsavedQuestCache.put(cacheKey, workingQuest);
            System.out.println("[QuestEditor] Cached quest before creating new: " + cacheKey +
                " (Title: " + workingQuest.getTitle() + ")");
        }

        // The id is "new_quest_" followed by System.currentTimeMillis(); the title is "New Quest"
        // and the description is empty.
        Quest newQuest = new Quest("new_quest_" + System.currentTimeMillis(), "New Quest", "");
        System.out.println("[QuestEditor] createNew() - Created new quest: " + newQuest.getId());

        workingQuest = newQuest;
        originalId = null;
        isDirty = true; // New quest has unsaved changes
        activeTab = Tab.GENERAL;

        loadTabFromQuest();
        updateSaveAllButton();
    }

    /**
     * Example: two parked quests plus a dirty new quest give "Save All (3)". With nothing unsaved
     * the label is plain "Save All" and the button is disabled. The null check skips the update
     * while the button has not been built, and render also calls this method every frame.
     */
    private void updateSaveAllButton() {
        if (saveAllBtn != null) {
            int unsavedCount = unsavedQuestCache.size();

            // Add current working quest if it's unsaved and not in cache
            if (isDirty && workingQuest != null) {
                String cacheKey = (originalId != null && !originalId.isEmpty()) ?
                    originalId : workingQuest.getId();
                if (!unsavedQuestCache.containsKey(cacheKey)) {
                    unsavedCount++;
                }
            }

            // Disable if no unsaved changes
            saveAllBtn.f_93623_ = unsavedCount > 0;

            // Update label to show count
            if (unsavedCount > 0) {
                saveAllBtn.m_93666_(Component.m_237113_("Save All (" + unsavedCount + ")"));
            } else {
                saveAllBtn.m_93666_(Component.m_237113_("Save All"));
            }
        }
    }

    private void saveAll() {
        // An empty cache and a clean working quest mean there is nothing to send.
        if (unsavedQuestCache.isEmpty() && !isDirty) {
            return;
        }

        System.out.println("[QuestEditor] saveAll() - Saving " + unsavedQuestCache.size() + " quests");

        // First, add current working quest to cache
        if (workingQuest != null) {
            // Whenever a working quest exists it is flushed and put into the cache, so it is sent
            // with the parked ones even when it was not dirty.
            saveCurrentTabToQuest();
            String cacheKey = (originalId != null && !originalId.isEmpty()) ?
                originalId : workingQuest.getId();
            unsavedQuestCache.put(cacheKey, workingQuest);
        }

        int successCount = 0;
        int failCount = 0;

        // Save all quests in cache
        for (Map.Entry<String, Quest> entry : new ArrayList<>(unsavedQuestCache.entrySet())) {
            // The loop walks a copy of the entries, which lets each one be removed inside it
            // without a ConcurrentModificationException.
            String questId = entry.getKey();
            Quest quest = entry.getValue();

            try {
                String payload = GSON.toJson(quest.toJson());

                // Check if this is a new quest or existing
                Quest existingQuest = ClientQuestManager.getInstance().getQuest(questId);
                // Create versus update depends on whether the client manager knows the cache key
                // as a quest id. A parked new quest is keyed by its own id, is not found, and goes
                // out as a create. Unlike save(), no QuestValidator check runs on this path.
                if (existingQuest == null) {
                    // New quest
                    NetworkManager.sendToServer(new QuestCreateRequestPacket(payload));
                } else {
                    // Update existing quest
                    NetworkManager.sendToServer(new QuestUpdateRequestPacket(questId, payload));
                }

                // Remove from cache after successful save
                unsavedQuestCache.remove(questId);
                // The identity test means only the object actually open in the editor gets
                // originalId set to its key and its dirty flag cleared, so its next save is an
                // update.
                if (quest == workingQuest) { originalId = questId; isDirty = false; }
                // A quest counts as saved once its request is handed to NetworkManager. A throw
                // from serialising or sending leaves it in the cache and adds to failCount.
                successCount++;
                System.out.println("[QuestEditor] Saved quest: " + questId);

            } catch (Exception e) {
                failCount++;
                System.out.println("[QuestEditor] Failed to save quest " + questId + ": " + e.getMessage());
            }
        }

        // Show result message to player
        if (this.f_96541_ != null && this.f_96541_.f_91074_ != null) {
            // Results go to the local player only when the client and its player exist. "§a" and
            // "§e" are Minecraft formatting codes for green and yellow text.
            if (failCount == 0) {
                this.f_96541_.f_91074_.m_213846_(
                    Component.m_237113_("§aSuccessfully saved " + successCount + " quest(s)")
                );
            } else {
                this.f_96541_.f_91074_.m_213846_(
                    Component.m_237113_("§eSaved " + successCount + " quest(s), " + failCount + " failed")
                );
            }
        }

        updateSaveAllButton();
    }

    /**
     * Unlike saveAll, this sends only the open quest, and only after it passes validation.
     */
    private void save() {
        if (workingQuest == null) return;

        // Save unsaved changes from current tab
        saveCurrentTabToQuest();

        // Debug: Check ID
        String cacheKey = (originalId != null && !originalId.isEmpty()) ? originalId : workingQuest.getId();
        System.out.println("[QuestEditor] Preparing to save quest: " + workingQuest.getId() + " (cache key: " + cacheKey + ")");

        // Build quest map for validation
        Map<String, Quest> allQuests = new HashMap<>();
        // The validator gets every known quest, with the edited version put in place under its
        // current id.
        for (Quest q : ClientQuestManager.getInstance().getAllQuests()) {
            allQuests.put(q.getId(), q);
        }
        allQuests.put(workingQuest.getId(), workingQuest);

        // Validate quest before saving
        QuestValidator.ValidationResult validation =
            QuestValidator.validate(workingQuest, allQuests);

        // On failure, the errors are joined with ", " into one red chat line and nothing is sent.
        // The cache stays as it was.
        if (!validation.isValid()) {
            if (this.f_96541_ != null && this.f_96541_.f_91074_ != null) {
                this.f_96541_.f_91074_.m_213846_(
                    Component.m_237113_("§cValidation errors: " + String.join(", ", validation.getErrors()))
                );
            }
            return;
        }

        try {
            String payload = GSON.toJson(workingQuest.toJson());

            // No originalId means the server never had this quest, so it is created; otherwise the
            // update is addressed by originalId.
            if (originalId == null || originalId.isEmpty()) {
                NetworkManager.sendToServer(new QuestCreateRequestPacket(payload));
            } else {
                NetworkManager.sendToServer(new QuestUpdateRequestPacket(originalId, payload));
            }

            // This message reports that the request was sent. No reply from the server is awaited
            // here.
            if (this.f_96541_ != null && this.f_96541_.f_91074_ != null) {
                this.f_96541_.f_91074_.m_213846_(Component.m_237113_("§aQuest saved successfully"));
            }

            // Update originalId and remove from cache after successful save
            originalId = workingQuest.getId();
            // The cache entry is removed under the key computed before the send: the current id
            // for a new quest, the originalId for an existing one. originalId has just moved to
            // the current id, so the next save sends an update.
            unsavedQuestCache.remove(cacheKey); // Remove from unsaved cache
            isDirty = false; // Mark as saved
            System.out.println("[QuestEditor] Quest saved successfully, removed from cache: " + cacheKey);

            updateSaveAllButton();
        } catch (Exception e) {
            if (this.f_96541_ != null && this.f_96541_.f_91074_ != null) {
                this.f_96541_.f_91074_.m_213846_(Component.m_237113_("§cSave failed: " + e.getMessage()));
            }
            System.out.println("[QuestEditor] Save failed, quest remains in cache: " + e.getMessage());
        }
    }

    private void delete() {
        // Does nothing for a quest the server never had. After the request, the quest's unsaved
        // edits are dropped and a fresh new quest replaces the editor contents.
        if (originalId == null || originalId.isEmpty()) return;
        NetworkManager.sendToServer(new QuestDeleteRequestPacket(originalId));
        unsavedQuestCache.remove(originalId);
        // With isDirty cleared, createNew parks the deleted quest again only if the active tab's
        // fields differ from it.
        isDirty = false;
        if (this.f_96541_ != null && this.f_96541_.f_91074_ != null) {
            this.f_96541_.f_91074_.m_213846_(Component.m_237113_("§aQuest deletion requested"));
        }
        createNew();
    }

    /**
     * Draw order decides what covers what: background, sidebar, list, unsaved badge, content
     * panel, active tab, then the screen's widgets, and the title last. The Save All button is
     * refreshed every frame here as well.
     */
    @Override
    public void m_88315_(GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTick) {
        // Render background (dark overlay)
        this.m_280273_(guiGraphics);

        // Sidebar
        guiGraphics.m_280509_(0, 0, SIDEBAR_W, this.f_96544_, 0xD0101010);

        // Quest list
        int listTop = HEADER_H;
        int listBottom = this.f_96544_ - PAD;
        guiGraphics.m_280509_(PAD, listTop, SIDEBAR_W - PAD, listBottom, 0xE0202020);
        renderQuestList(guiGraphics, mouseX, mouseY);

        // Unsaved changes indicator in sidebar (top right corner)
        int unsavedCount = unsavedQuestCache.size();
        // Same count as updateSaveAllButton. For example, one parked quest plus a dirty uncached
        // working quest shows "2 unsaved", right-aligned at x = 232 minus the text width and y =
        // 36, just below the search box.
        if (isDirty && workingQuest != null) {
            String cacheKey = (originalId != null && !originalId.isEmpty()) ?
                originalId : workingQuest.getId();
            if (!unsavedQuestCache.containsKey(cacheKey)) {
                unsavedCount++;
            }
        }

        if (unsavedCount > 0) {
            String unsavedText = unsavedCount + " unsaved";
            int textW = this.f_96547_.m_92895_(unsavedText);
            int textX = SIDEBAR_W - PAD - textW;
            int textY = 4 + HEADER_H; // Below search box

            // Background for visibility
            guiGraphics.m_280509_(textX - 4, textY - 2, textX + textW + 4, textY + 10, 0xAA000000);
            guiGraphics.m_280488_(this.f_96547_, unsavedText, textX, textY, 0xFFFFAA00);
        }

        updateSaveAllButton(); // Update count display

        // Content area
        int contentX = SIDEBAR_W + PAD;
        int contentY = HEADER_H + PAD;
        int contentW = this.f_96543_ - contentX - PAD;
        int contentH = this.f_96544_ - contentY - FOOTER_H - PAD;

        guiGraphics.m_280509_(contentX, contentY, contentX + contentW, contentY + contentH, 0xE0181818);

        // Render active tab
        renderActiveTab(guiGraphics, mouseX, mouseY, partialTick);

        // Render widgets
        super.m_88315_(guiGraphics, mouseX, mouseY, partialTick);

        // Draw title
        guiGraphics.m_280430_(this.f_96547_, this.f_96539_, SIDEBAR_W + PAD, -4, 0xFFFFFFFF);
    }

    /**
     * Reloads the list on each call, so search text and changes in the manager show on the next
     * frame. Rows are 16 px tall, and a quest that is parked, or is the selected dirty one, gets a
     * "* " prefix and orange text.
     */
    private void renderQuestList(GuiGraphics guiGraphics, int mouseX, int mouseY) {
        reloadQuestList();
        int listX = PAD;
        int listTop = HEADER_H;
        int listW = SIDEBAR_W - PAD * 2;
        int listBottom = this.f_96544_ - PAD;
        int lineH = 16;

        // Row drawing sits between this call, which takes the list bounds, and the closing call
        // after the loop.
        guiGraphics.m_280588_(listX, listTop, listX + listW, listBottom);

        // Example: a height of 480 gives (472 - 32) / 16 = 27 rows. With 30 quests listScroll is
        // held between 0 and 3; with 10 it is forced to 0. At least one row is allowed on very
        // short screens.
        int maxLines = Math.max(1, (listBottom - listTop) / lineH);
        listScroll = Math.max(0, Math.min(listScroll, Math.max(0, filtered.size() - maxLines)));

        // After the clamp, filtered.size() - listScroll is never negative, so an empty list draws
        // no rows.
        for (int i = 0; i < Math.min(maxLines, filtered.size() - listScroll); i++) {
            Quest q = filtered.get(listScroll + i);
            int y = listTop + 2 + i * lineH;

            // Rows are matched by id, so a new quest whose id is not in the list highlights no
            // row.
            boolean selected = workingQuest != null && workingQuest.getId().equals(q.getId());
            boolean hover = mouseX >= listX && mouseX <= listX + listW && mouseY >= y && mouseY < y + lineH;

            // Check if this quest has unsaved changes
            // Either in cache OR currently being edited (selected + dirty)
            boolean hasUnsavedChanges = unsavedQuestCache.containsKey(q.getId()) ||
                (selected && isDirty);

            if (selected) {
                guiGraphics.m_280509_(listX, y - 1, listX + listW, y + lineH - 1, 0xFF3A5A7A);
            } else if (hover) {
                guiGraphics.m_280509_(listX, y - 1, listX + listW, y + lineH - 1, 0xFF2A2A2A);
            }

            String label = q.getTitle();

            // Add unsaved indicator if quest has unsaved changes
            if (hasUnsavedChanges) {
                label = "* " + label; // Add asterisk prefix to show unsaved status
            }

            // Labels wider than listW - 4 = 220 px are cut to 214 px and then given "...".
            if (this.f_96547_.m_92895_(label) > listW - 4) {
                label = this.f_96547_.m_92834_(label, listW - 10) + "...";
            }

            // Draw with different color for unsaved quests
            int textColor = 0xFFFFFFFF; // Default white
            if (hasUnsavedChanges) {
                textColor = 0xFFFFAA00; // Orange/yellow for unsaved
            }
            guiGraphics.m_280488_(this.f_96547_, label, listX + 2, y, textColor);
        }

        guiGraphics.m_280618_();
    }

    private void renderActiveTab(GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTick) {
        switch (activeTab) {
            case GENERAL -> generalTab.render(guiGraphics, mouseX, mouseY, partialTick);
            case DEPENDENCIES -> dependenciesTab.render(guiGraphics, mouseX, mouseY, partialTick);
            case REQUIREMENTS -> requirementsTab.render(guiGraphics, mouseX, mouseY, partialTick);
            case REWARDS -> rewardsTab.render(guiGraphics, mouseX, mouseY, partialTick);
            case TEAM -> teamTab.render(guiGraphics, mouseX, mouseY, partialTick);
            case ADVANCED -> advancedTab.render(guiGraphics, mouseX, mouseY, partialTick);
            case PREVIEW -> previewTab.render(guiGraphics, mouseX, mouseY, partialTick);
        }
    }

    /**
     * Clicks go first to the screen's widgets (tab and footer buttons, search box), then to the
     * active panel, and only then to the quest list. A panel that reports a click as handled
     * therefore keeps it from selecting a quest.
     */
    @Override
    public boolean m_6375_(double mouseX, double mouseY, int button) {
        if (super.m_6375_(mouseX, mouseY, button)) return true;

        // Delegate to active tab
        boolean tabHandled = switch (activeTab) {
            case GENERAL -> generalTab.mouseClicked(mouseX, mouseY, button);
            case DEPENDENCIES -> dependenciesTab.mouseClicked(mouseX, mouseY, button);
            case REQUIREMENTS -> requirementsTab.mouseClicked(mouseX, mouseY, button);
            case REWARDS -> rewardsTab.mouseClicked(mouseX, mouseY, button);
            case TEAM -> teamTab.mouseClicked(mouseX, mouseY, button);
            case ADVANCED -> advancedTab.mouseClicked(mouseX, mouseY, button);
            case PREVIEW -> previewTab.mouseClicked(mouseX, mouseY, button);
        };

        if (tabHandled) {
            // When a tab panel handles the click, unfocus the search box
            searchBox.m_93692_(false);
            return true;
        }

        // Check quest list
        int listX = PAD;
        int listTop = HEADER_H;
        int listW = SIDEBAR_W - PAD * 2;
        int listBottom = this.f_96544_ - PAD;
        int lineH = 16;

        if (mouseX >= listX && mouseX <= listX + listW && mouseY >= listTop && mouseY < listBottom) {
            // Rows start 2 px below listTop. A click in those 2 px gives relY of -1 or -2, which
            // integer division turns into 0, the first visible row. Example: a click at listTop +
            // 37 gives relY 35, and 35 / 16 = 2, so index listScroll + 2.
            int relY = (int) mouseY - listTop - 2;
            int index = listScroll + (relY / lineH);
            // Clicks below the last quest fall outside filtered and go unhandled.
            if (index >= 0 && index < filtered.size()) {
                selectQuest(filtered.get(index));
                return true;
            }
        }

        return false;
    }

    /**
     * Inside the list, scrolling goes to the list before the active panel. Elsewhere the panel
     * gets it first and the screen's default handling last.
     */
    @Override
    public boolean m_6050_(double mouseX, double mouseY, double delta) {
        int listX = PAD;
        int listTop = HEADER_H;
        int listW = SIDEBAR_W - PAD * 2;
        int listBottom = this.f_96544_ - PAD;

        if (mouseX >= listX && mouseX <= listX + listW && mouseY >= listTop && mouseY < listBottom) {
            // Each wheel step moves three rows whatever its size: delta -1 from 0 gives 3, and
            // delta 1 from 2 gives 0. Only the lower bound is applied here; the next
            // renderQuestList applies the upper one.
            listScroll = (int) Math.max(0, listScroll - Math.signum(delta) * 3);
            return true;
        }

        // Delegate to active tab
        boolean tabHandled = switch (activeTab) {
            case GENERAL -> generalTab.mouseScrolled(mouseX, mouseY, delta);
            case DEPENDENCIES -> dependenciesTab.mouseScrolled(mouseX, mouseY, delta);
            case REQUIREMENTS -> requirementsTab.mouseScrolled(mouseX, mouseY, delta);
            case REWARDS -> rewardsTab.mouseScrolled(mouseX, mouseY, delta);
            case TEAM -> teamTab.mouseScrolled(mouseX, mouseY, delta);
            case ADVANCED -> advancedTab.mouseScrolled(mouseX, mouseY, delta);
            case PREVIEW -> previewTab.mouseScrolled(mouseX, mouseY, delta);
        };

        if (tabHandled) return true;

        return super.m_6050_(mouseX, mouseY, delta);
    }

    @Override public boolean m_7043_() { return false; }

    @Override
    public boolean m_7933_(int keyCode, int scanCode, int modifiers) {
        // Enter is swallowed while the search box or any field of the active tab has focus, so it
        // goes no further. The Preview tab has no fields to check.
        if (keyCode == 257) { // KEY_ENTER
            // Check if any text field is focused
            boolean anyFieldFocused = false;
            if (searchBox != null && searchBox.m_93696_()) {
                anyFieldFocused = true;
            } else {
                anyFieldFocused = switch (activeTab) {
                    case GENERAL -> generalTab.getFields().stream().anyMatch(f -> f.m_93696_());
                    case DEPENDENCIES -> dependenciesTab.getFields().stream().anyMatch(f -> f.m_93696_());
                    case REQUIREMENTS -> requirementsTab.getFields().stream().anyMatch(f -> f.m_93696_());
                    case REWARDS -> rewardsTab.getFields().stream().anyMatch(f -> f.m_93696_());
                    case TEAM -> teamTab.getFields().stream().anyMatch(f -> f.m_93696_());
                    case ADVANCED -> advancedTab.getFields().stream().anyMatch(f -> f.m_93696_());
                    default -> false;
                };
            }

            if (anyFieldFocused) {
                return true; // Consume the event to prevent widget activation
            }
        }

        // Try active tab fields first
        boolean tabHandled = switch (activeTab) {
            // Each field of the active tab is offered the key in turn until one reports it
            // handled; whether an unfocused field accepts it is up to that field. Team and Preview
            // skip this step, so their keys go straight to the default handling, which is also the
            // route to the search box.
            case GENERAL -> generalTab.getFields().stream().anyMatch(f -> f.m_7933_(keyCode, scanCode, modifiers));
            case DEPENDENCIES -> dependenciesTab.getFields().stream().anyMatch(f -> f.m_7933_(keyCode, scanCode, modifiers));
            case REQUIREMENTS -> requirementsTab.getFields().stream().anyMatch(f -> f.m_7933_(keyCode, scanCode, modifiers));
            case REWARDS -> rewardsTab.getFields().stream().anyMatch(f -> f.m_7933_(keyCode, scanCode, modifiers));
            case TEAM -> false; // Team tab fields are not forwarded
            case ADVANCED -> advancedTab.getFields().stream().anyMatch(f -> f.m_7933_(keyCode, scanCode, modifiers));
            case PREVIEW -> false; // No text fields in preview tab
        };
        if (tabHandled) return true;

        // Let parent handle other keys (tab switching, etc.)
        return super.m_7933_(keyCode, scanCode, modifiers);
    }

    @Override
    public boolean m_5534_(char chr, int modifiers) {
        // Try active tab first
        boolean tabHandled = switch (activeTab) {
            // Typed characters follow the same route as key presses: the active tab's fields first
            // (none for Team or Preview), then the default handling, which reaches the search box.
            case GENERAL -> generalTab.getFields().stream().anyMatch(f -> f.m_5534_(chr, modifiers));
            case DEPENDENCIES -> dependenciesTab.getFields().stream().anyMatch(f -> f.m_5534_(chr, modifiers));
            case REQUIREMENTS -> requirementsTab.getFields().stream().anyMatch(f -> f.m_5534_(chr, modifiers));
            case REWARDS -> rewardsTab.getFields().stream().anyMatch(f -> f.m_5534_(chr, modifiers));
            case TEAM -> false; // Team tab fields are not forwarded
            case ADVANCED -> advancedTab.getFields().stream().anyMatch(f -> f.m_5534_(chr, modifiers));
            case PREVIEW -> false; // No text fields in preview tab
        };
        if (tabHandled) return true;

        return super.m_5534_(chr, modifiers);
    }
}
