/*
 * Edits a working copy of the chapter's quest ids: loadFromChapter copies them, clicks add or
 * remove ids, and saveToChapter replaces the chapter's list with the copy. Rows list every synced
 * quest sorted by id, so a row index names the same quest in render and in mouseClicked as long as
 * no sync lands in between.
 */
package org.braretec.questory.client.gui;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import net.minecraft.client.gui.GuiGraphics;

import org.braretec.questory.client.ClientQuestManager;
import org.braretec.questory.quest.ChapterData;
import org.braretec.questory.quest.Quest;

/** Quest Links tab: which quests belong to the chapter, toggled by clicking a row of the list of all quests. */
public class ChapterLinksTabPanel extends ChapterTabPanel {
    private static final int ROW_H = 14;
    /**
     * Load order plus toggles in click order; an id that is linked again goes to the end.
     */
    private final List<String> linked = new ArrayList<>();

    public ChapterLinksTabPanel(ChapterArtEditorScreen editor, int x, int y, int w, int h) {
        super(editor, x, y, w, h);
    }

    @Override
    public void loadFromChapter(ChapterData chapter) {
        linked.clear();
        linked.addAll(chapter.getQuestIds());
    }

    @Override
    public void saveToChapter(ChapterData chapter) {
        chapter.getQuestIds().clear();
        // Linked ids of quests missing from the sync stay, because only clicked rows change the
        // list.
        chapter.getQuestIds().addAll(linked);
    }

    private List<Quest> quests() {
        List<Quest> all = new ArrayList<>(ClientQuestManager.getInstance().getAllQuests());
        all.sort(Comparator.comparing(Quest::getId));
        return all;
    }

    private int listTop() {
        return y + 28;
    }

    @Override
    public void render(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        List<Quest> all = quests();
        g.m_280488_(getFont(), "§lQuests in this chapter §r§7(" + linked.size() + " linked, click to toggle)", x + 12, y + 10, 0xFFFFFFAA);
        g.m_280588_(x, listTop(), x + w, y + h);
        for (int i = 0; i < all.size(); i++) {
            Quest q = all.get(i);
            int ry = listTop() + i * ROW_H - scrollOffset;
            if (mouseX >= x && mouseX < x + w && mouseY >= ry && mouseY < ry + ROW_H) {
                g.m_280509_(x + 8, ry, x + w - 8, ry + ROW_H, 0xFF2A2A2A);
            }
            boolean on = linked.contains(q.getId());
            g.m_280488_(getFont(), (on ? "§a[x] " : "§7[ ] ") + q.getId() + " - " + q.getTitle(), x + 12, ry + 3, 0xFFFFFFFF);
        }
        if (all.isEmpty()) g.m_280488_(getFont(), "§7No quests yet", x + 12, listTop() + 3, 0xFFAAAAAA);
        g.m_280618_();
    }

    @Override
    public boolean mouseClicked(double mouseX, double mouseY, int button) {
        // Clicks outside the list area are left unhandled.
        if (mouseX < x || mouseX >= x + w || mouseY < listTop() || mouseY >= y + h) return false;
        List<Quest> all = quests();
        // Index from the offset into the list: mouseY 30 below listTop with scrollOffset 14 gives
        // (30+14)/14 = 3.
        int index = (int) ((mouseY - listTop() + scrollOffset) / ROW_H);
        if (index >= all.size()) return false;
        String id = all.get(index).getId();
        // remove returns false when the id is absent, so one call both unlinks and decides whether
        // to link.
        if (!linked.remove(id)) linked.add(id);
        return true;
    }
}
