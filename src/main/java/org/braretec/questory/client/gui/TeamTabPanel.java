/*
 * Shows without editing anything how the configured team setting applies to the loaded quest. The
 * global config is read on every frame, and the last loaded quest is kept only to count its
 * rewards. Lines are drawn top-down, with ty advanced by fixed steps.
 */
package org.braretec.questory.client.gui;

import net.minecraft.client.gui.GuiGraphics;

import org.braretec.questory.config.QuestoryConfig;
import org.braretec.questory.quest.Quest;

/**
 * Read-only: how the team system treats this quest. Quest has no team property, so nothing is saved.
 */
public class TeamTabPanel extends TabPanel {
    /**
     * Null until loadFromQuest; render then reports 0 rewards.
     */
    private Quest quest;

    public TeamTabPanel(QuestEditorScreen editor, int x, int y, int w, int h) {
        super(editor, x, y, w, h);
    }

    @Override
    public void loadFromQuest(Quest quest) {
        this.quest = quest;
    }

    @Override
    public void saveToQuest(Quest quest) {
    }

    @Override
    public void render(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        // Read each frame, so a config reload shows up without reloading the tab.
        QuestoryConfig config = QuestoryConfig.getInstance();
        int tx = x + 12;
        int ty = y + 12;
        g.m_280488_(getFont(), "§lTeam", tx, ty, 0xFFFFFFAA);
        ty += 20;
        g.m_280488_(getFont(), "Team system: " + (config.teamSystemEnabled ? "§aOn" : "§cOff")
                + " §7(teamSystemEnabled in questory-common.json)", tx, ty, 0xFFFFFFFF);
        ty += 14;
        if (config.teamSystemEnabled) {
            g.m_280488_(getFont(), "Max team size: " + config.maxTeamSize, tx, ty, 0xFFFFFFFF);
            ty += 20;
            g.m_280488_(getFont(), "A claim of this quest counts for every member of the claimer's team.", tx, ty, 0xFFCCCCCC);
            ty += 12;
            int rewards = quest == null ? 0 : quest.getRewards().size();
            g.m_280488_(getFont(), "Its " + rewards + " reward(s) go to online members at once,", tx, ty, 0xFFCCCCCC);
            ty += 12;
            g.m_280488_(getFont(), "and to offline members at their next login.", tx, ty, 0xFFCCCCCC);
        } else {
            ty += 6;
            g.m_280488_(getFont(), "Each player claims this quest and receives its rewards alone.", tx, ty, 0xFFCCCCCC);
        }
    }
}
