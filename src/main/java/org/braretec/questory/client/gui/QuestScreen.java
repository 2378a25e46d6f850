/*
 * Shows the visible quests as a scrolling list on the left and, once one is picked, its
 * description, requirements, rewards and status on the right. The list is built in m_7856_ or by a
 * group button through filterByGroup, and both sort incomplete quests before completed ones, then
 * by title. m_6375_ maps a click to a row using scrollOffset, m_6050_ moves scrollOffset, and the
 * Complete button sends a QuestCompleteRequestPacket for the selected quest. Row colors and
 * details are read from ClientQuestManager on every draw, while list order changes only when the
 * list is rebuilt.
 */
package org.braretec.questory.client.gui;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;

import org.braretec.questory.client.ClientQuestManager;
import org.braretec.questory.network.NetworkManager;
import org.braretec.questory.network.QuestCompleteRequestPacket;
import org.braretec.questory.quest.Quest;
import org.braretec.questory.quest.QuestProgress;
import org.braretec.questory.quest.Requirement;
import org.braretec.questory.quest.Reward;

/**
 * Screen for viewing and managing quests.
 */
public class QuestScreen extends Screen {
    private static final ResourceLocation BACKGROUND = new ResourceLocation("questory", "textures/gui/quest_background.png");

    /**
     * List column geometry shared by drawing, click mapping in m_6375_ and scroll limits in
     * m_6050_; the details panel starts 20 units right of the list.
     */
    private static final int QUEST_LIST_X = 10;
    private static final int QUEST_LIST_Y = 30;
    private static final int QUEST_LIST_WIDTH = 200;
    private static final int QUEST_ITEM_HEIGHT = 25;

    /**
     * Sorted copy of what the list shows, replaced by m_7856_ and filterByGroup.
     */
    private List<Quest> visibleQuests;
    private Quest selectedQuest;
    /**
     * Index in visibleQuests of the top drawn row; clamped by m_6050_ and reset to 0 by
     * filterByGroup.
     */
    private int scrollOffset = 0;
    /**
     * Either "all" or a group name, so a rebuild in m_7856_ can reapply the last filter.
     */
    private String selectedGroup = "all";

    public QuestScreen() {
        super(Component.m_237113_("Quests"));
    }

    @Override
    protected void m_7856_() {
        super.m_7856_();
        
        // Load visible quests
        visibleQuests = new ArrayList<>(ClientQuestManager.getInstance().getVisibleQuests());
        // Incomplete quests come first, then titles in String.compareTo order, which puts
        // uppercase before lowercase; an incomplete "Zeta" precedes a completed "Alpha".
        visibleQuests.sort((a, b) -> {
            // Sort completed quests last
            boolean aComplete = ClientQuestManager.getInstance().isQuestCompleted(a.getId());
            boolean bComplete = ClientQuestManager.getInstance().isQuestCompleted(b.getId());
            if (aComplete != bComplete) {
                return aComplete ? 1 : -1;
            }
            return a.getTitle().compareTo(b.getTitle());
        });
        // A re-init (window resize) keeps the chosen group filter.
        if (!"all".equals(selectedGroup)) filterByGroup(selectedGroup);

        // Add close button
        this.m_142416_(Button.m_253074_(Component.m_237113_("Close"), button -> this.m_7379_())
            .m_252987_(this.f_96543_ - 80, this.f_96544_ - 30, 70, 20).m_253136_());
        
        // Add complete quest button
        this.m_142416_(Button.m_253074_(Component.m_237113_("Complete"), button -> completeSelectedQuest())
            .m_252987_(this.f_96543_ - 160, this.f_96544_ - 30, 70, 20).m_253136_());

        // Add group filter buttons
        int groupX = 10;
        // All is 50 wide at x 10; group buttons are 80 wide, one every 85 units from x 65.
        this.m_142416_(Button.m_253074_(Component.m_237113_("All"), button -> filterByGroup("all"))
            .m_252987_(groupX, 5, 50, 20).m_253136_());
        
        groupX += 55;
        for (String group : ClientQuestManager.getInstance().getQuestGroups()) {
            // Each lambda captures its own loop variable, so every button filters by its own
            // group.
            this.m_142416_(Button.m_253074_(Component.m_237113_(group), button -> filterByGroup(group))
                .m_252987_(groupX, 5, 80, 20).m_253136_());
            groupX += 85;
            // The check follows the add, so one button may start as far right as f_96543_ - 100;
            // with f_96543_ 400, group buttons go at 65, 150 and 235 and the loop stops.
            if (groupX > this.f_96543_ - 100) break; // Don't overflow
        }
    }

    @Override
    public void m_88315_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        this.m_280273_(graphics);
        
        // Render quest list
        renderQuestList(graphics, mouseX, mouseY);

        // Render quest details if selected
        if (selectedQuest != null) {
            renderQuestDetails(graphics);
        }

        // Widgets are drawn after the list and details, so buttons stay on top.
        super.m_88315_(graphics, mouseX, mouseY, partialTick);
        
        // Title
        graphics.m_280653_(this.f_96547_, this.f_96539_, this.f_96543_ / 2, 10, 0xFFFFFF);
    }

    private void renderQuestList(GuiGraphics graphics, int mouseX, int mouseY) {
        int x = QUEST_LIST_X;
        int y = QUEST_LIST_Y;
        // Rows that fit above the 40-unit bottom strip: with f_96544_ 240, (240 - 30 - 40) / 25 =
        // 6.
        int maxVisible = (this.f_96544_ - y - 40) / QUEST_ITEM_HEIGHT;

        // Background
        graphics.m_280509_(x - 2, y - 2, x + QUEST_LIST_WIDTH + 2, this.f_96544_ - 35, 0x80000000);

        // Render quest items
        for (int i = scrollOffset; i < Math.min(scrollOffset + maxVisible, visibleQuests.size()); i++) {
            // The min bound stops at the list end when fewer rows remain than fit.
            Quest quest = visibleQuests.get(i);
            int itemY = y + (i - scrollOffset) * QUEST_ITEM_HEIGHT;
            
            renderQuestListItem(graphics, quest, x, itemY, mouseX, mouseY);
        }
    }

    private void renderQuestListItem(GuiGraphics graphics, Quest quest, int x, int y, int mouseX, int mouseY) {
        boolean isCompleted = ClientQuestManager.getInstance().isQuestCompleted(quest.getId());
        boolean canComplete = ClientQuestManager.getInstance().canCompleteQuest(quest.getId());
        // Hover is tested on the full row box with inclusive edges.
        boolean isHovered = mouseX >= x && mouseX <= x + QUEST_LIST_WIDTH && 
                            mouseY >= y && mouseY <= y + QUEST_ITEM_HEIGHT;
        boolean isSelected = quest.equals(selectedQuest);

        // Background
        int bgColor;
        // Selection outranks hover, and hover hides the completed and ready colors.
        if (isSelected) {
            bgColor = 0xFF4444FF;
        } else if (isHovered) {
            bgColor = 0xFF333333;
        } else if (isCompleted) {
            bgColor = 0xFF00AA00;
        } else if (canComplete) {
            bgColor = 0xFFFFAA00;
        } else {
            bgColor = 0xFF222222;
        }
        
        // Each row is filled one unit short of its 25-unit slot, leaving a gap between rows.
        graphics.m_280509_(x, y, x + QUEST_LIST_WIDTH, y + QUEST_ITEM_HEIGHT - 1, bgColor);

        // Quest icon
        QuestIconRenderer.render(graphics, quest.getIcon(), x + 4, y + 4, 16);

        // Quest title
        String title = quest.getTitle();
        // Titles wider than 170 units are cut to 165 plus an ellipsis, leaving room for the
        // 16-unit icon at x + 4 with the text at x + 25.
        if (f_96547_.m_92895_(title) > QUEST_LIST_WIDTH - 30) {
            title = f_96547_.m_92834_(title, QUEST_LIST_WIDTH - 35) + "...";
        }
        graphics.m_280488_(this.f_96547_, title, x + 25, y + 8, 0xFFFFFF);
    }

    private void renderQuestDetails(GuiGraphics graphics) {
        // The panel starts at x 230 and reaches to 20 units short of f_96543_.
        int x = QUEST_LIST_X + QUEST_LIST_WIDTH + 20;
        int y = QUEST_LIST_Y;
        int width = this.f_96543_ - x - 20;
        int height = this.f_96544_ - y - 40;

        // Background
        graphics.m_280509_(x - 2, y - 2, x + width + 2, y + height + 2, 0x80000000);

        // contentY advances past each block: 15 after the title, 10 per text line, 12 after a
        // heading, with 5 or 10 units between sections.
        int contentY = y + 5;

        // Title
        graphics.m_280488_(this.f_96547_, selectedQuest.getTitle(), x + 5, contentY, 0xFFFFFF);
        contentY += 15;

        // Description
        String desc = selectedQuest.getDescription();
        List<String> descLines = splitText(desc, width - 10);
        for (String line : descLines) {
            graphics.m_280488_(this.f_96547_, line, x + 5, contentY, 0xCCCCCC);
            contentY += 10;
        }
        contentY += 5;

        // Requirements
        graphics.m_280488_(this.f_96547_, "Requirements:", x + 5, contentY, 0xFFFF55);
        contentY += 12;
        
        QuestProgress progress = ClientQuestManager.getInstance().getProgress();
        for (Requirement req : selectedQuest.getRequirements()) {
            // Each requirement formats its own progress text from the shared progress and this
            // quest's id.
            String reqText = req.getProgressDisplay(progress, selectedQuest.getId());
            graphics.m_280488_(this.f_96547_, "  • " + reqText, x + 5, contentY, 0xFFFFFF);
            contentY += 10;
        }
        contentY += 5;

        // Rewards
        if (!selectedQuest.getRewards().isEmpty()) {
            graphics.m_280488_(this.f_96547_, "Rewards:", x + 5, contentY, 0xFFFF55);
            contentY += 12;
            
            for (Reward reward : selectedQuest.getRewards()) {
                String rewardText = reward.getDisplayString();
                graphics.m_280488_(this.f_96547_, "  • " + rewardText, x + 5, contentY, 0x55FF55);
                contentY += 10;
            }
        }
        contentY += 10;

        // Status
        boolean isCompleted = ClientQuestManager.getInstance().isQuestCompleted(selectedQuest.getId());
        boolean canComplete = ClientQuestManager.getInstance().canCompleteQuest(selectedQuest.getId());
        String status;
        int statusColor;
        // Completed outranks ready, matching the row colors in the list.
        if (isCompleted) {
            status = "✓ Completed";
            statusColor = 0x00FF00;
        } else if (canComplete) {
            status = "Ready to complete!";
            statusColor = 0xFFAA00;
        } else {
            status = "In progress";
            statusColor = 0xFFFFFF;
        }
        graphics.m_280488_(this.f_96547_, "Status: " + status, x + 5, contentY, statusColor);
    }

    /**
     * The list is tested before super, so a row click is consumed before any widget sees it.
     */
    @Override
    public boolean m_6375_(double mouseX, double mouseY, int button) {
        // Check if clicking on quest list
        if (mouseX >= QUEST_LIST_X && mouseX <= QUEST_LIST_X + QUEST_LIST_WIDTH && mouseY >= QUEST_LIST_Y) {
            // mouseY 82 with scrollOffset 2 gives (82 - 30) / 25 + 2 = 4. Any mouse button
            // selects, since button is not checked here.
            int clickedIndex = ((int)mouseY - QUEST_LIST_Y) / QUEST_ITEM_HEIGHT + scrollOffset;
            // Only the rows renderQuestList draws can be picked.
            int maxVisible = (this.f_96544_ - QUEST_LIST_Y - 40) / QUEST_ITEM_HEIGHT;
            if (clickedIndex >= 0 && clickedIndex < Math.min(scrollOffset + maxVisible, visibleQuests.size())) {
                selectedQuest = visibleQuests.get(clickedIndex);
                return true;
            }
        }

        return super.m_6375_(mouseX, mouseY, button);
    }

    @Override
    public boolean m_6050_(double mouseX, double mouseY, double delta) {
        if (mouseX >= QUEST_LIST_X && mouseX <= QUEST_LIST_X + QUEST_LIST_WIDTH) {
            // Positive delta moves toward the top by (int)delta rows, so a delta between -1 and 1
            // changes nothing.
            scrollOffset = Math.max(0, scrollOffset - (int)delta);
            // The top row may go no further than size minus the rows that fit: 10 quests with 6
            // rows gives at most 4, and a list that fits gives 0.
            int maxScroll = Math.max(0, visibleQuests.size() - (this.f_96544_ - QUEST_LIST_Y - 40) / QUEST_ITEM_HEIGHT);
            scrollOffset = Math.min(scrollOffset, maxScroll);
            return true;
        }
        return super.m_6050_(mouseX, mouseY, delta);
    }

    private void completeSelectedQuest() {
        // With nothing selected the button does nothing.
        if (selectedQuest == null) return;
        
        // The request is sent only when the client already sees the quest as completable; nothing
        // local changes, so completion shows only once ClientQuestManager reports it.
        if (ClientQuestManager.getInstance().canCompleteQuest(selectedQuest.getId())) {
            NetworkManager.sendToServer(new QuestCompleteRequestPacket(selectedQuest.getId()));
        }
    }

    private void filterByGroup(String group) {
        selectedGroup = group;
        // The offset resets so a shorter list never starts past its end.
        scrollOffset = 0;
        
        // "all" copies the manager's visible quests; a group takes its quests and keeps those
        // visible under the current progress.
        if ("all".equals(group)) {
            visibleQuests = new ArrayList<>(ClientQuestManager.getInstance().getVisibleQuests());
        } else {
            visibleQuests = ClientQuestManager.getInstance().getQuestsByGroup(group).stream()
                .filter(q -> q.isVisible(ClientQuestManager.getInstance().getProgress()))
                .collect(Collectors.toList());
        }
        
        // Same order as m_7856_, so the list reads alike under every filter.
        visibleQuests.sort((a, b) -> {
            boolean aComplete = ClientQuestManager.getInstance().isQuestCompleted(a.getId());
            boolean bComplete = ClientQuestManager.getInstance().isQuestCompleted(b.getId());
            if (aComplete != bComplete) {
                return aComplete ? 1 : -1;
            }
            return a.getTitle().compareTo(b.getTitle());
        });
    }

    /**
     * Greedy word wrap on single spaces: a word joins the current line if the joined text fits
     * maxWidth, otherwise the line is flushed and the word starts the next; if "one two" fits but
     * "one two three" does not, the result is ["one two", "three"].
     */
    private List<String> splitText(String text, int maxWidth) {
        List<String> lines = new ArrayList<>();
        String[] words = text.split(" ");
        StringBuilder currentLine = new StringBuilder();

        for (String word : words) {
            String testLine = currentLine.length() == 0 ? word : currentLine + " " + word;
            if (f_96547_.m_92895_(testLine) <= maxWidth) {
                if (currentLine.length() > 0) {
                    currentLine.append(" ");
                }
                currentLine.append(word);
            } else {
                // A word too wide on its own is never cut: on an empty line it becomes a line by
                // itself, and after a flush it starts the next line and is emitted later.
                if (currentLine.length() > 0) {
                    lines.add(currentLine.toString());
                    currentLine = new StringBuilder(word);
                } else {
                    lines.add(word);
                }
            }
        }

        // Empty text yields no lines, since its one empty word leaves the builder empty.
        if (currentLine.length() > 0) {
            lines.add(currentLine.toString());
        }

        return lines;
    }

    @Override
    public boolean m_7043_() {
        return false;
    }
}
