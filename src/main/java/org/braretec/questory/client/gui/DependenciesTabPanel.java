/*
 * Edits which other quests the quest being edited depends on, and how those dependencies are
 * required. loadFromQuest copies the quest's dependency ids and settings into state held by the
 * panel, leaving the quest itself out of the candidate list. The search box, the buttons and
 * clicks on the left list change only that state, and saveToQuest writes all of it back. The left
 * list shows the candidates whose lower-cased title or id contains the search text, and the right
 * list shows the chosen ids. render and mouseClicked each compute the same layout rectangles, so a
 * change to one must be mirrored in the other.
 */
package org.braretec.questory.client.gui;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.network.chat.Component;

import org.braretec.questory.client.ClientQuestManager;
import org.braretec.questory.quest.Quest;

/**
 * Dependencies tab panel for quest dependency graph editing.
 */
public class DependenciesTabPanel extends TabPanel {
    
    private List<Quest> availableQuests = new ArrayList<>();
    /**
     * Ids of the chosen dependency quests. Being a set, adding an id that is already chosen has no
     * effect, and the right-hand list follows the hash set's iteration order rather than the order
     * of selection.
     */
    private Set<String> selectedDeps = new HashSet<>();
    private int availableScroll = 0;
    /**
     * Always lower-case, because the search box callback lower-cases it, so the filters compare it
     * against lower-cased titles and ids.
     */
    private String searchQuery = "";
    private EditBox searchBox;
    private Button addBtn;
    private Button removeBtn;
    private Button clearBtn;
    private Button modeAllBtn;
    private Button modeOneBtn;
    private Button modeStartedBtn;
    private String depMode = "all_completed";
    /**
     * Along with maxCompletable, hideLines and lineStyle, kept only so that saveToQuest writes
     * back what loadFromQuest read; nothing in this panel changes them.
     */
    private int minRequired = 0;
    private int maxCompletable = 0;
    private boolean hideLines = false;
    private String lineStyle = "solid";
    
    public DependenciesTabPanel(QuestEditorScreen editor, int x, int y, int w, int h) {
        super(editor, x, y, w, h);
        initWidgets();
    }
    
    private void initWidgets() {
        // With w = 800 this gives 800/2 - 28 = 372, eight pixels narrower than the 380-wide list
        // drawn below it, which starts four pixels further left.
        int searchW = w / 2 - 20 - 8;
        searchBox = new EditBox(editor.getMinecraft().f_91062_, x + 16, y + 32,
                searchW, 16, Component.m_237113_("Search"));
        searchBox.m_257771_(Component.m_237113_("Search quests..."));
        // Lower-cases the text on every change so that matching is case-insensitive.
        searchBox.m_94151_(text -> searchQuery = text.toLowerCase());
        // Kept in the inherited fields list; mouseClicked relies on super.mouseClicked to handle
        // clicks on the box.
        fields.add(searchBox);
        
        // Add/Remove/Clear buttons
        int btnY = y + h - 32;
        // Adds every quest the current search lists, not one clicked row.
        addBtn = Button.m_253074_(Component.m_237113_("Add Selected \u2192"), b -> addSelectedDeps())
                .m_252987_(x + 12, btnY, 120, 20).m_253136_();
        removeBtn = Button.m_253074_(Component.m_237113_("\u2190 Remove"), b -> removeSelectedDeps())
                .m_252987_(x + 140, btnY, 100, 20).m_253136_();
        clearBtn = Button.m_253074_(Component.m_237113_("Clear All"), b -> clearAllDeps())
                .m_252987_(x + 248, btnY, 80, 20).m_253136_();
        
        // Dependency mode buttons
        int modeX = x + w - 400;
        // Mode buttons are anchored to the right edge and span modeX to modeX + 298; render draws
        // their label 120 pixels left of modeX and must use the same modeX.
        int modeY = y + 12;
        modeAllBtn = Button.m_253074_(Component.m_237113_("All Complete"), b -> setDepMode("all_completed"))
                .m_252987_(modeX, modeY, 100, 18).m_253136_();
        modeOneBtn = Button.m_253074_(Component.m_237113_("One Complete"), b -> setDepMode("one_completed"))
                .m_252987_(modeX + 104, modeY, 100, 18).m_253136_();
        modeStartedBtn = Button.m_253074_(Component.m_237113_("All Started"), b -> setDepMode("all_started"))
                .m_252987_(modeX + 208, modeY, 90, 18).m_253136_();
    }
    
    private void setDepMode(String mode) {
        this.depMode = mode;
    }
    
    private void addSelectedDeps() {
        // With an empty query, contains("") is true for every string, so every available quest is
        // added.
        searchFiltered().forEach(q -> selectedDeps.add(q.getId()));
    }
    
    private void removeSelectedDeps() {
        // Removes only the quests the current search lists; chosen ids that the search hides stay
        // chosen.
        searchFiltered().forEach(q -> selectedDeps.remove(q.getId()));
    }
    
    /** The available quests the search currently lists. */
    private List<Quest> searchFiltered() {
        // Same predicate as the inline filters in renderAvailableList and mouseClicked; all three
        // must match, or the row a click resolves to differs from the row drawn there.
        return availableQuests.stream()
                .filter(q -> q.getTitle().toLowerCase().contains(searchQuery) || q.getId().toLowerCase().contains(searchQuery))
                .collect(Collectors.toList());
    }
    
    private void clearAllDeps() {
        selectedDeps.clear();
    }
    
    @Override
    public void loadFromQuest(Quest quest) {
        // A new list, so removing the edited quest below leaves the manager's collection alone.
        availableQuests = new ArrayList<>(ClientQuestManager.getInstance().getAllQuests());
        // Leaves the edited quest out, so this panel never offers it as its own dependency.
        availableQuests.removeIf(q -> q.getId().equals(quest.getId()));
        
        // Cleared before filling so ids from a previously loaded quest do not carry over.
        selectedDeps.clear();
        selectedDeps.addAll(quest.getDependencies());
        
        depMode = quest.getDependencyRequirement();
        minRequired = quest.getMinRequiredDependencies();
        maxCompletable = quest.getMaxCompletableDeps();
        hideLines = quest.isHideDependencyLines();
        lineStyle = quest.getLineStyle();
    }
    
    @Override
    public void saveToQuest(Quest quest) {
        // Refills the quest's own collection in place; duplicates cannot arise because the source
        // is a set.
        quest.getDependencies().clear();
        quest.getDependencies().addAll(selectedDeps);
        quest.setDependencyRequirement(depMode);
        quest.setMinRequiredDependencies(minRequired);
        quest.setMaxCompletableDeps(maxCompletable);
        quest.setHideDependencyLines(hideLines);
        quest.setLineStyle(lineStyle);
    }
    
    @Override
    public void render(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        // Example: w = 800 and h = 300 give leftW = rightW = 380, the left list from x+12 to
        // x+392, the right list starting at x+408, and rows in a region 196 pixels high from y+54.
        int leftW = w / 2 - 20;
        int rightW = w / 2 - 20;
        int leftX = x + 12;
        int rightX = x + w / 2 + 8;
        int listY = y + 54;
        int listH = h - 104;
        
        // Left panel - Available quests
        g.m_280509_(leftX, listY, leftX + leftW, listY + listH, 0xD0202020);
        g.m_280488_(getFont(), "\u00a7lAvailable Quests", leftX, y + 12, 0xFFFFFFAA);
        
        // Search box
        searchBox.m_264152_(x + 16, y + 32);
        searchBox.m_88315_(g, mouseX, mouseY, partialTick);
        
        renderAvailableList(g, leftX, listY, leftW, listH, mouseX, mouseY);
        
        // Right panel - Selected dependencies
        g.m_280509_(rightX, listY, rightX + rightW, listY + listH, 0xD0202020);
        g.m_280488_(getFont(), "\u00a7lSelected Dependencies", rightX, y + 12, 0xFFFFFFAA);
        renderSelectedList(g, rightX, listY, rightW, listH, mouseX, mouseY);
        
        // Dependency mode options
        int modeX = x + w - 400;
        int modeY = y + 12;
        g.m_280488_(getFont(), "Dependency Mode:", modeX - 120, modeY + 5, 0xFFFFFFFF);
        modeAllBtn.m_88315_(g, mouseX, mouseY, partialTick);
        modeOneBtn.m_88315_(g, mouseX, mouseY, partialTick);
        modeStartedBtn.m_88315_(g, mouseX, mouseY, partialTick);
        
        // Buttons
        addBtn.m_88315_(g, mouseX, mouseY, partialTick);
        removeBtn.m_88315_(g, mouseX, mouseY, partialTick);
        clearBtn.m_88315_(g, mouseX, mouseY, partialTick);
    }
    
    private void renderAvailableList(GuiGraphics g, int lx, int ly, int lw, int lh, int mx, int my) {
        g.m_280588_(lx, ly, lx + lw, ly + lh);
        
        int lineH = 16;
        int y = ly + 4;
        
        // Filter available quests by search
        List<Quest> filteredQuests = availableQuests;
        if (!searchQuery.isEmpty()) {
            filteredQuests = availableQuests.stream()
                    .filter(q -> q.getTitle().toLowerCase().contains(searchQuery) ||
                                q.getId().toLowerCase().contains(searchQuery))
                    .collect(Collectors.toList());
        }
        
        for (Quest q : filteredQuests) {
            // A row may start exactly at the bottom edge. With lh = 196, rows start at offsets 4,
            // 20, … 196, so 13 rows are drawn at most.
            if (y > ly + lh) break;
            
            // Membership alone decides the mark and colour, so selections made by a click or by
            // Add both show here.
            boolean inDeps = selectedDeps.contains(q.getId());
            String label = (inDeps ? "\u2713 " : "  ") + q.getTitle();
            
            // Selected quests get a check mark and a green label
            g.m_280488_(getFont(), label, lx + 4, y, inDeps ? 0xFF88FF88 : 0xFFFFFFFF);
            y += lineH;
        }
        
        g.m_280618_();
    }
    
    private void renderSelectedList(GuiGraphics g, int rx, int ry, int rw, int rh, int mx, int my) {
        g.m_280588_(rx, ry, rx + rw, ry + rh);
        
        int lineH = 16;
        int y = ry + 4;
        
        for (String depId : selectedDeps) {
            if (y > ry + rh) break;
            
            Quest dep = ClientQuestManager.getInstance().getQuest(depId);
            // Falls back to the raw id when the manager returns no quest for it.
            String label = dep != null ? dep.getTitle() : depId;
            
            g.m_280488_(getFont(), "\u2192 " + label, rx + 4, y, 0xFFFFFFFF);
            y += lineH;
        }
        
        g.m_280618_();
    }
    
    @Override
    public boolean mouseClicked(double mouseX, double mouseY, int button) {
        // Update search box position before checking clicks
        // Uses the same coordinates as render, so the parent's hit test matches where the box is
        // drawn.
        searchBox.m_264152_(x + 16, y + 32);
        
        // Check search box first
        if (super.mouseClicked(mouseX, mouseY, button)) return true;
        
        // Widgets are checked in this order and the first that accepts the click ends handling, so
        // where widgets overlap, the earlier one wins.
        if (addBtn.m_6375_(mouseX, mouseY, button)) return true;
        if (removeBtn.m_6375_(mouseX, mouseY, button)) return true;
        if (clearBtn.m_6375_(mouseX, mouseY, button)) return true;
        if (modeAllBtn.m_6375_(mouseX, mouseY, button)) return true;
        if (modeOneBtn.m_6375_(mouseX, mouseY, button)) return true;
        if (modeStartedBtn.m_6375_(mouseX, mouseY, button)) return true;
        
        // Available quests list
        int leftX = x + 12;
        // These values must match render's left-list rectangle, or clicks land on rows other than
        // the ones drawn.
        int leftW = w / 2 - 20;
        int listY = y + 54;
        int listH = h - 104;
        
        // The right edge is inclusive and the bottom edge exclusive.
        if (mouseX >= leftX && mouseX <= leftX + leftW && mouseY >= listY && mouseY < listY + listH) {
            int lineH = 16;
            
            // Filter available quests by search (same logic as rendering)
            List<Quest> filteredQuests = availableQuests;
            if (!searchQuery.isEmpty()) {
                filteredQuests = availableQuests.stream()
                        .filter(q -> q.getTitle().toLowerCase().contains(searchQuery) ||
                                    q.getId().toLowerCase().contains(searchQuery))
                        .collect(Collectors.toList());
            }
            
            // Example: mouseY = listY + 39 gives (39 - 4) / 16 = 2, the third row. Clicks in the
            // 4-pixel top margin give -4..-1 divided by 16, which truncates toward zero to 0, so
            // they hit the first row.
            int index = ((int) mouseY - listY - 4) / lineH;
            // Clicks below the last filtered row fall through and return false.
            if (index >= 0 && index < filteredQuests.size()) {
                Quest q = filteredQuests.get(index);
                // Toggle selection: if already selected, remove; otherwise add
                if (selectedDeps.contains(q.getId())) {
                    selectedDeps.remove(q.getId());
                } else {
                    selectedDeps.add(q.getId());
                }
                return true;
            }
        }
        
        // Returning false lets the caller keep handling a click that missed every widget and row.
        return false;
    }
}
