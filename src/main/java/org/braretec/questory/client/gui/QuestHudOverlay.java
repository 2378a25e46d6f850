/*
 * Draws the HUD panel on each render call. Placement and style come from ClientConfig and quest
 * data from ClientQuestManager's last sync. Unclaimed visible quests are listed, each followed by
 * its requirements, until the 100-unit panel is full.
 */
package org.braretec.questory.client.gui;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;

import org.braretec.questory.client.ClientConfig;
import org.braretec.questory.client.ClientQuestManager;
import org.braretec.questory.config.QuestoryConfig;
import org.braretec.questory.quest.Quest;
import org.braretec.questory.quest.QuestProgress;
import org.braretec.questory.quest.Requirement;

/** The player's open visible quests with their requirement progress, in a 240x100 (200x100 compact) panel. */
public final class QuestHudOverlay {
    private QuestHudOverlay() {}

    public static void render(GuiGraphics g, float partialTick) {
        Minecraft mc = Minecraft.m_91087_();
        Font font = mc.f_91062_;
        ClientQuestManager cqm = ClientQuestManager.getInstance();
        QuestProgress progress = cqm.getProgress();
        boolean percent = QuestoryConfig.getInstance().showProgressPercentage;

        int w = ClientConfig.isHudCompactMode() ? 200 : 240;
        int h = 100;
        float scale = ClientConfig.getHudScale();
        String pos = ClientConfig.getHudPosition();
        // RIGHT anchors the scaled width to the right edge: a screen width of 427, w=240, scale
        // 1.0 and offset 10 give x = 177.
        int x = pos.contains("RIGHT") ? g.m_280182_() - Math.round(w * scale) - ClientConfig.getHudOffsetX() : ClientConfig.getHudOffsetX();
        int y = pos.contains("BOTTOM") ? g.m_280206_() - Math.round(h * scale) - ClientConfig.getHudOffsetY() : ClientConfig.getHudOffsetY();
        // Opacity percent is clamped to 0–100 and turned into an alpha byte: 80 gives 80*255/100 =
        // 204.
        int alpha = Math.max(0, Math.min(100, ClientConfig.getHudOpacity())) * 255 / 100;

        g.m_280168_().m_85836_();
        g.m_280168_().m_252880_(x, y, 0.0F);
        g.m_280168_().m_85841_(scale, scale, 1.0F);
        g.m_280509_(0, 0, w, h, alpha << 24 | 0x101010);
        g.m_280488_(font, "Quests", 5, 5, 0xFFFF55);
        int cy = 17;
        for (Quest quest : cqm.getVisibleQuests()) {
            if (cqm.isQuestCompleted(quest.getId())) continue;
            // Layout uses unscaled panel units, so the 100-unit limit holds at any hudScale;
            // quests that don't fit are simply not drawn.
            if (cy + 10 > h) break;
            int tx = 5;
            if (ClientConfig.isHudShowIcons()) {
                QuestIconRenderer.render(g, quest.getIcon(), 5, cy - 1, 9);
                tx = 17;
            }
            int color = cqm.canCompleteQuest(quest.getId()) ? 0xFFAA00 : 0xFFFFFF;
            g.m_280488_(font, font.m_92834_(quest.getTitle(), w - tx - 5), tx, cy, color);
            cy += 10;
            for (Requirement req : quest.getRequirements()) {
                if (cy + 10 > h) break;
                // target is at least 1 so the divisions below never divide by zero; done is capped
                // at target, so the percentage and bar stop at 100.
                long target = Math.max(1, req.getTarget());
                long done = Math.min(target, progress.getProgress(quest.getId(), req.getKey()));
                // Integer division rounds down: 2 of 3 shows 66%.
                String text = req.getProgressDisplay(progress, quest.getId()) + (percent ? " (" + done * 100 / target + "%)" : "");
                g.m_280488_(font, font.m_92834_(text, w - 15), 10, cy, 0xCCCCCC);
                cy += 10;
                if (ClientConfig.isHudShowProgressBars()) {
                    g.m_280509_(10, cy, w - 10, cy + 2, 0xFF333333);
                    // Fills (w-20)*done/target units: at w=240 and half done, 110 of 220.
                    g.m_280509_(10, cy, 10 + (int) ((w - 20) * done / target), cy + 2, 0xFF55FF55);
                    cy += 4;
                }
            }
        }
        g.m_280168_().m_85849_();
    }
}
