/*
 * Keeps an editable copy of a quest's rewards and draws it as a scrollable, selectable list above
 * a row of buttons. loadFromQuest copies the quest's rewards in, and saveToQuest writes the whole
 * list back. Adding a reward and finishing the edit dialog both ask the editor to save at once.
 * Removing and reordering only change the local list. selectedIndex is shared by list clicks, the
 * buttons and render, with -1 meaning no selection. render also clamps listScroll, which
 * mouseScrolled only keeps from going negative.
 */
package org.braretec.questory.client.gui;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.network.chat.Component;

import org.braretec.questory.quest.CommandReward;
import org.braretec.questory.quest.CurrencyReward;
import org.braretec.questory.quest.ItemReward;
import org.braretec.questory.quest.Quest;
import org.braretec.questory.quest.Reward;
import org.braretec.questory.quest.StageReward;
import org.braretec.questory.quest.XpReward;

/**
 * Panel for managing quest rewards, shaped like RequirementsTabPanel: "Kind" picks which of the five
 * reward kinds "+ Add" adds, Edit opens RewardEditorScreen.
 */
public class RewardsTabPanel extends TabPanel {
    /**
     * The order matters: kind indexes this array, the Kind button cycles through it, and add
     * switches on the chosen string, so any unmatched entry becomes a stage reward.
     */
    private static final String[] KINDS = {"item", "xp", "command", "currency", "stage"};

    private final List<Reward> rewards = new ArrayList<>();
    /**
     * Set to -1 by load and remove, to the new entry by add, and to the clicked row by a list
     * click.
     */
    private int selectedIndex = -1;
    /**
     * Index of the first visible row; scrolling can push it past the end, and render pulls it back
     * into range.
     */
    private int listScroll = 0;
    private int kind = 0;

    private Button addBtn, editBtn, removeBtn, moveUpBtn, moveDownBtn, kindBtn;

    public RewardsTabPanel(QuestEditorScreen editor, int x, int y, int w, int h) {
        super(editor, x, y, w, h);
        // All buttons share one row 32 pixels above the panel's bottom edge, with 4-pixel gaps;
        // the Kind button sits 10 pixels in from the right edge.
        int btnY = y + h - 32;
        addBtn = Button.m_253074_(Component.m_237113_("+ Add"), b -> add())
                .m_252987_(x + 12, btnY, 60, 20).m_253136_();
        editBtn = Button.m_253074_(Component.m_237113_("Edit"), b -> openEditDialog())
                .m_252987_(x + 76, btnY, 60, 20).m_253136_();
        removeBtn = Button.m_253074_(Component.m_237113_("Remove"), b -> removeSelected())
                .m_252987_(x + 140, btnY, 70, 20).m_253136_();
        moveUpBtn = Button.m_253074_(Component.m_237113_("↑"), b -> move(-1))
                .m_252987_(x + 214, btnY, 30, 20).m_253136_();
        moveDownBtn = Button.m_253074_(Component.m_237113_("↓"), b -> move(1))
                .m_252987_(x + 248, btnY, 30, 20).m_253136_();
        kindBtn = Button.m_253074_(Component.m_237113_("Kind: item"), b -> {
            // Wraps from stage back to item, e.g. (4 + 1) % 5 = 0, and rewrites the label so it
            // always names the kind add will create.
            kind = (kind + 1) % KINDS.length;
            kindBtn.m_93666_(Component.m_237113_("Kind: " + KINDS[kind]));
        }).m_252987_(x + w - 150, btnY, 140, 20).m_253136_();
    }

    private void add() {
        rewards.add(switch (KINDS[kind]) {
            case "item" -> new ItemReward("minecraft:diamond", 1);
            case "xp" -> new XpReward(100, false);
            case "command" -> new CommandReward("/say {player} finished a quest", "Announcement");
            case "currency" -> new CurrencyReward("coins", 100L);
            default -> new StageReward("stage_name", false);
        });
        // The new reward is last, so with three rewards before it the selection becomes 3.
        selectedIndex = rewards.size() - 1;
        editor.saveCurrentTabToQuest();
    }

    private void openEditDialog() {
        if (selectedIndex >= 0 && selectedIndex < rewards.size()) {
            // Saves first so the quest matches the list before the editor screen is replaced.
            editor.saveCurrentTabToQuest();
            // The callback puts the edited reward back at selectedIndex, saves again and returns
            // to the quest editor.
            getMinecraft().m_91152_(new RewardEditorScreen(editor, rewards.get(selectedIndex), updated -> {
                rewards.set(selectedIndex, updated);
                editor.saveCurrentTabToQuest();
                getMinecraft().m_91152_(editor);
            }));
        }
    }

    private void removeSelected() {
        if (selectedIndex >= 0 && selectedIndex < rewards.size()) {
            rewards.remove(selectedIndex);
            // Later indices shift down after a removal, so the selection is dropped rather than
            // left pointing at a different reward.
            selectedIndex = -1;
        }
    }

    /**
     * Swaps the selection with the neighbour step places away and follows it; at either end the
     * target falls outside the list and nothing moves, e.g. moving index 0 up gives -1.
     */
    private void move(int step) {
        int to = selectedIndex + step;
        if (selectedIndex >= 0 && to >= 0 && to < rewards.size()) {
            Collections.swap(rewards, selectedIndex, to);
            selectedIndex = to;
        }
    }

    @Override
    public void loadFromQuest(Quest quest) {
        rewards.clear();
        // Copies the references into the local list, so reordering here leaves the quest's list
        // alone until saveToQuest.
        rewards.addAll(quest.getRewards());
        selectedIndex = -1;
        listScroll = 0;
    }

    @Override
    public void saveToQuest(Quest quest) {
        // Refills the quest's own list in place instead of replacing it.
        quest.getRewards().clear();
        quest.getRewards().addAll(rewards);
    }

    @Override
    public void render(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        int listX = x + 12;
        int listY = y + 32;
        int listW = w - 24;
        // Leaves 32 pixels above the list for the title and 48 below for the button row.
        int listH = h - 80;
        g.m_280488_(getFont(), "§lRewards (" + rewards.size() + ")", listX, y + 12, 0xFFFFFFAA);
        g.m_280509_(listX, listY, listX + listW, listY + listH, 0xD0202020);
        g.m_280588_(listX, listY, listX + listW, listY + listH);

        int lineH = 24;
        // At least one row is shown even when the box is shorter than a row; e.g. listH 200 gives
        // 8 rows.
        int maxVisible = Math.max(1, listH / lineH);
        // With 10 rewards and 8 visible rows, scroll stays within 0..2; with fewer rewards than
        // rows it is 0.
        listScroll = Math.max(0, Math.min(listScroll, Math.max(0, rewards.size() - maxVisible)));
        for (int i = 0; i < Math.min(maxVisible, rewards.size() - listScroll); i++) {
            int index = listScroll + i;
            Reward reward = rewards.get(index);
            // Rows start 4 pixels into the box, 24 apart, and each highlight is 22 tall, leaving a
            // 2-pixel gap.
            int itemY = listY + 4 + i * lineH;
            if (index == selectedIndex) {
                g.m_280509_(listX + 2, itemY, listX + listW - 2, itemY + lineH - 2, 0xFF3A5A7A);
            } else if (mouseX >= listX && mouseX <= listX + listW && mouseY >= itemY && mouseY < itemY + lineH) {
                g.m_280509_(listX + 2, itemY, listX + listW - 2, itemY + lineH - 2, 0xFF2A2A2A);
            }
            g.m_280488_(getFont(), (index + 1) + ". [" + reward.getType().toUpperCase() + "] " + reward.getDisplayString(),
                    listX + 8, itemY + 7, 0xFFFFFFFF);
        }
        g.m_280618_();

        addBtn.m_88315_(g, mouseX, mouseY, partialTick);
        // Enabled state is recomputed from the selection every frame: ↑ needs a selection below
        // the top row, and ↓ needs one above the last.
        editBtn.f_93623_ = selectedIndex >= 0;
        editBtn.m_88315_(g, mouseX, mouseY, partialTick);
        removeBtn.f_93623_ = selectedIndex >= 0;
        removeBtn.m_88315_(g, mouseX, mouseY, partialTick);
        moveUpBtn.f_93623_ = selectedIndex > 0;
        moveUpBtn.m_88315_(g, mouseX, mouseY, partialTick);
        moveDownBtn.f_93623_ = selectedIndex >= 0 && selectedIndex < rewards.size() - 1;
        moveDownBtn.m_88315_(g, mouseX, mouseY, partialTick);
        kindBtn.m_88315_(g, mouseX, mouseY, partialTick);
    }

    @Override
    public boolean mouseClicked(double mouseX, double mouseY, int button) {
        // Buttons are tried first, so a click on the button row never selects a list row.
        for (Button b : List.of(addBtn, editBtn, removeBtn, moveUpBtn, moveDownBtn, kindBtn)) {
            if (b.m_6375_(mouseX, mouseY, button)) return true;
        }
        int listX = x + 12;
        int listY = y + 32;
        if (mouseX >= listX && mouseX <= listX + w - 24 && mouseY >= listY && mouseY < listY + h - 80) {
            // Mirrors the render layout: subtract the 4-pixel padding, then divide by the 24-pixel
            // row height. E.g. a click 30 pixels below listY with scroll 2 gives (30 - 4) / 24 =
            // 1, which is index 3.
            int index = listScroll + ((int) mouseY - listY - 4) / 24;
            // A click below the last reward changes nothing but is still consumed.
            if (index >= 0 && index < rewards.size()) selectedIndex = index;
            return true;
        }
        return super.mouseClicked(mouseX, mouseY, button);
    }

    @Override
    public boolean mouseScrolled(double mouseX, double mouseY, double delta) {
        if (mouseX >= x + 12 && mouseX <= x + w - 12 && mouseY >= y + 32 && mouseY < y + h - 48) {
            // A positive delta moves one row toward the top; only the lower bound is applied here.
            listScroll = (int) Math.max(0, listScroll - Math.signum(delta));
            return true;
        }
        return false;
    }
}
