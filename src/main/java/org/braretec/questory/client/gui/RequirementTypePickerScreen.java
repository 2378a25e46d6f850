/*
 * Shows the requirement types as a scrolling column of hand-drawn rows instead of widgets.
 * m_88315_ draws the rows, m_6375_ repeats the same panel geometry to find the clicked row or the
 * Cancel area, and m_6050_ moves scroll one row per wheel step. A picked row passes its types
 * entry to onSelect. The size constants are repeated in all three methods and must stay equal.
 */
package org.braretec.questory.client.gui;

import java.util.function.Consumer;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

public class RequirementTypePickerScreen extends Screen {
    private final Screen parent;
    private final Consumer<String> onSelect;

    /**
     * Parallel to typeLabels: the same index gives the id passed to onSelect and the label drawn,
     * and both hold 21 entries.
     */
    private final String[] types = {"item", "kill", "location", "xp", "advancement", "biome", "dimension",
            "crafting", "fluid", "energy", "currency", "statistic", "custom", "command", "time", "weather", "structure", "stage", "region", "observation", "item_tag"};
    private final String[] typeLabels = {"Item Collection", "Kill Entity", "Location", "Experience", "Advancement", "Biome Visit", "Dimension", "Crafting", "Fluid Collection", "Energy", "Currency", "Statistic", "Custom", "Command Trigger", "Time of Day", "Weather", "Structure", "GameStage", "Region", "Observation", "Item Tag"};
    /**
     * Index of the first visible row; it is clamped only while drawing.
     */
    private int scroll = 0;

    public RequirementTypePickerScreen(Screen parent, Consumer<String> onSelect) {
        super(Component.m_237113_("Select Requirement Type"));
        this.parent = parent;
        this.onSelect = onSelect;
    }

    @Override
    public void m_88315_(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        m_280273_(g);
        int panelW = 300;
        int panelH = 400;
        int panelX = f_96543_ / 2 - panelW / 2;
        int panelY = f_96544_ / 2 - panelH / 2;
        g.m_280509_(panelX, panelY, panelX + panelW, panelY + panelH, 0xE0101010);
        g.m_280653_(f_96547_, f_96539_, f_96543_ / 2, panelY + 12, 0xFFFFFFFF);

        int listY = panelY + 32;
        int listH = panelH - 64;
        int lineH = 20;
        g.m_280588_(panelX, listY, panelX + panelW, listY + listH);
        // With listH = 400 - 64 = 336 and lineH = 20, 16 rows fit, so for 21 types scroll is
        // clamped to 0..5.
        int maxVisible = listH / lineH;
        scroll = Math.max(0, Math.min(scroll, Math.max(0, types.length - maxVisible)));
        // Draws min(16, 21 - scroll) rows, so a short list near the end never reads past the
        // arrays.
        for (int i = 0; i < Math.min(maxVisible, types.length - scroll); i++) {
            int index = scroll + i;
            int itemY = listY + i * lineH;
            boolean hover = mouseX >= panelX + 8 && mouseX <= panelX + panelW - 8 && mouseY >= itemY && mouseY < itemY + lineH;
            if (hover) g.m_280509_(panelX + 8, itemY, panelX + panelW - 8, itemY + lineH, 0xFF3A5A7A);
            g.m_280488_(f_96547_, typeLabels[index], panelX + 12, itemY + 6, 0xFFFFFFFF);
        }
        g.m_280618_();

        // Cancel is painted as a plain rectangle, so m_6375_ must hit-test it with the same
        // coordinates.
        int btnW = 80;
        int btnX = f_96543_ / 2 - btnW / 2;
        int btnY = panelY + panelH - 28;
        g.m_280509_(btnX, btnY, btnX + btnW, btnY + 20, 0xFF444444);
        g.m_280137_(f_96547_, "Cancel", f_96543_ / 2, btnY + 6, 0xFFFFFFFF);

        super.m_88315_(g, mouseX, mouseY, partialTick);
    }

    @Override
    public boolean m_6375_(double mouseX, double mouseY, int button) {
        int panelW = 300;
        int panelH = 400;
        int panelX = f_96543_ / 2 - panelW / 2;
        int panelY = f_96544_ / 2 - panelH / 2;
        int listY = panelY + 32;
        int listH = panelH - 64;
        int lineH = 20;
        if (mouseX >= panelX + 8 && mouseX <= panelX + panelW - 8 && mouseY >= listY && mouseY < listY + listH) {
            // Dividing the pixel offset by the row height gives the row, so a click at listY + 45
            // is row 2 and picks types[scroll + 2].
            int row = ((int) mouseY - listY) / lineH;
            int index = scroll + row;
            // Only the listH / lineH rows that m_88315_ draws can be picked.
            if (row < listH / lineH && index >= 0 && index < types.length) {
                onSelect.accept(types[index]);
                return true;
            }
        }
        int btnW = 80;
        int btnX = f_96543_ / 2 - btnW / 2;
        int btnY = panelY + panelH - 28;
        if (mouseX >= btnX && mouseX <= btnX + btnW && mouseY >= btnY && mouseY < btnY + 20) {
            f_96541_.m_91152_(parent);
            return true;
        }
        return super.m_6375_(mouseX, mouseY, button);
    }

    @Override
    public boolean m_6050_(double mouseX, double mouseY, double delta) {
        int panelW = 300;
        int panelX = f_96543_ / 2 - panelW / 2;
        if (mouseX >= panelX && mouseX <= panelX + panelW) {
            // Each wheel step moves by one row, and a positive delta scrolls up. Only the floor of
            // 0 is applied here; the upper bound waits for the next draw, and until then the index
            // check in m_6375_ rejects rows past the end.
            scroll = (int) Math.max(0, scroll - Math.signum(delta));
            return true;
        }
        return false;
    }

    @Override
    public boolean m_7043_() { return false; }
}
