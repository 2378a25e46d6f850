/*
 * Read-only tab that renders a text summary of the quest last given to loadFromQuest; saveToQuest
 * changes nothing. render draws, from top to bottom, the title, basic fields, a word-wrapped
 * description, dependencies, up to five requirements and rewards with a remainder count, and the
 * advanced fields. A running contentY is advanced after each line. The panel keeps a reference to
 * the quest, so every frame shows that object's current values.
 */
package org.braretec.questory.client.gui;

import net.minecraft.client.gui.GuiGraphics;

import org.braretec.questory.quest.Quest;
import org.braretec.questory.quest.Requirement;
import org.braretec.questory.quest.Reward;

/**
 * Info panel showing quest summary and statistics.
 */
public class PreviewTabPanel extends TabPanel {

    /**
     * Set by loadFromQuest; while it is null, render shows a centered placeholder instead of the
     * summary.
     */
    private Quest previewQuest; // Quest shown in the preview

    public PreviewTabPanel(QuestEditorScreen editor, int x, int y, int w, int h) {
        super(editor, x, y, w, h);
    }

    @Override
    public void loadFromQuest(Quest quest) {
        // Store reference for preview rendering
        this.previewQuest = quest;
    }

    @Override
    public void saveToQuest(Quest quest) {
        // Info tab is read-only
    }

    @Override
    public void render(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        if (previewQuest == null) {
            g.m_280137_(getFont(), "§7No quest loaded", x + w/2, y + h/2, 0xFFFFFFFF);
            return;
        }

        // Content is inset 20 px on each side; contentY is a running cursor advanced after every
        // drawn line.
        int contentX = x + 20;
        int contentY = y + 20;
        int contentW = w - 40;

        // Clip drawing to the panel bounds
        g.m_280588_(x, y, x + w, y + h);

        // Title
        g.m_280488_(getFont(), "§l§6" + previewQuest.getTitle(), contentX, contentY, 0xFFFFFFFF);
        contentY += 20;

        // Basic info
        g.m_280488_(getFont(), "§7ID: §f" + previewQuest.getId(), contentX, contentY, 0xFFFFFFFF);
        contentY += 12;
        
        g.m_280488_(getFont(), "§7Group: §f" + previewQuest.getGroup(), contentX, contentY, 0xFFFFFFFF);
        contentY += 12;
        
        g.m_280488_(getFont(), "§7Position: §f" + previewQuest.getX() + ", " + previewQuest.getY(), contentX, contentY, 0xFFFFFFFF);
        contentY += 12;
        
        g.m_280488_(getFont(), "§7Hidden: §f" + (previewQuest.isHidden() ? "Yes" : "No"), contentX, contentY, 0xFFFFFFFF);
        contentY += 20;

        // Description
        g.m_280488_(getFont(), "§lDescription:", contentX, contentY, 0xFFFFFFAA);
        contentY += 12;
        
        String desc = previewQuest.getDescription();
        // An empty description is replaced with a grey placeholder so the section always has text.
        if (desc.isEmpty()) {
            desc = "§7No description";
        }
        
        // Word wrap description
        String[] words = desc.split(" ");
        StringBuilder line = new StringBuilder();
        for (String word : words) {
            if (getFont().m_92895_(line + word) > contentW - 40) {
                g.m_280488_(getFont(), line.toString(), contentX + 4, contentY, 0xFFCCCCCC);
                contentY += 10;
                line = new StringBuilder(word + " ");
            } else {
                line.append(word).append(" ");
            }
        }
        if (line.length() > 0) {
            g.m_280488_(getFont(), line.toString(), contentX + 4, contentY, 0xFFCCCCCC);
            contentY += 12;
        }
        contentY += 8;

        // Dependencies
        if (!previewQuest.getDependencies().isEmpty()) {
            g.m_280488_(getFont(), "§lDependencies (" + previewQuest.getDependencies().size() + "):", contentX, contentY, 0xFFFFFFAA);
            contentY += 12;
            
            for (String dep : previewQuest.getDependencies()) {
                g.m_280488_(getFont(), "  §7→ §f" + dep, contentX + 4, contentY, 0xFFFFFFFF);
                contentY += 10;
            }
            contentY += 8;
        }

        // Requirements
        if (!previewQuest.getRequirements().isEmpty()) {
            g.m_280488_(getFont(), "§lRequirements (" + previewQuest.getRequirements().size() + "):", contentX, contentY, 0xFFFFFFAA);
            contentY += 12;
            
            int reqNum = 1;
            for (Requirement req : previewQuest.getRequirements()) {
                g.m_280488_(getFont(), "  §7" + reqNum + ". §f[" + req.getType().toUpperCase() + "]", contentX + 4, contentY, 0xFFFFFFFF);
                contentY += 10;
                reqNum++;
                // reqNum runs one ahead, so after the fifth entry it is 6, and when more than five
                // exist a summary line ends the list; e.g. 8 requirements give 5 lines plus "...
                // and 3 more".
                if (reqNum > 5 && previewQuest.getRequirements().size() > 5) {
                    g.m_280488_(getFont(), "  §7... and " + (previewQuest.getRequirements().size() - 5) + " more", contentX + 4, contentY, 0xFF888888);
                    contentY += 10;
                    break;
                }
            }
            contentY += 8;
        }

        // Rewards
        if (!previewQuest.getRewards().isEmpty()) {
            g.m_280488_(getFont(), "§lRewards (" + previewQuest.getRewards().size() + "):", contentX, contentY, 0xFFFFFFAA);
            contentY += 12;
            
            int rwdNum = 1;
            for (Reward rwd : previewQuest.getRewards()) {
                g.m_280488_(getFont(), "  §7" + rwdNum + ". §f[" + rwd.getType().toUpperCase() + "]", contentX + 4, contentY, 0xFFFFFFFF);
                contentY += 10;
                rwdNum++;
                // Rewards use the same five-entry cap and remainder count as requirements.
                if (rwdNum > 5 && previewQuest.getRewards().size() > 5) {
                    g.m_280488_(getFont(), "  §7... and " + (previewQuest.getRewards().size() - 5) + " more", contentX + 4, contentY, 0xFF888888);
                    contentY += 10;
                    break;
                }
            }
            contentY += 8;
        }

        // Advanced fields
        contentY += 4;
        g.m_280488_(getFont(), "§lAdvanced Properties:", contentX, contentY, 0xFFFFFFAA);
        contentY += 12;
        
        // An empty shape string is shown as "default".
        g.m_280488_(getFont(), "§7Shape: §f" + (previewQuest.getShape().isEmpty() ? "default" : previewQuest.getShape()), contentX + 4, contentY, 0xFFFFFFFF);
        contentY += 10;
        
        g.m_280488_(getFont(), "§7Size: §f" + previewQuest.getSize(), contentX + 4, contentY, 0xFFFFFFFF);
        contentY += 10;
        
        g.m_280488_(getFont(), "§7Optional: §f" + (previewQuest.isOptional() ? "Yes" : "No"), contentX + 4, contentY, 0xFFFFFFFF);
        contentY += 10;
        
        g.m_280488_(getFont(), "§7Can Repeat: §f" + previewQuest.getCanRepeat(), contentX + 4, contentY, 0xFFFFFFFF);

        g.m_280618_();
    }
}
