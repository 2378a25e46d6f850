/*
 * Lets the player drag one quest's node across a zoomable, pannable grid and hands the picked
 * coordinates to a callback. The pending position lives in questX/questY. It is seeded from the
 * quest and changed only by dragging or Reset, and nothing here writes to the quest itself. World
 * coordinates map to the screen as world * zoom - scroll, which every draw method and the hit test
 * in m_6375_ share, while m_7979_ and m_6050_ invert it. m_6375_ arms either a quest drag or a
 * pan, m_7979_ acts on whichever flag is set, and m_6348_ clears both.
 */
package org.braretec.questory.client.gui;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BiConsumer;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

import org.braretec.questory.client.ClientQuestManager;
import org.braretec.questory.client.QuestoryKeybindings;
import org.braretec.questory.quest.Quest;

/**
 * Screen for interactively positioning a quest in the quest book.
 * Allows dragging the quest to a new position.
 */
public class QuestPositionPickerScreen extends Screen {
    /**
     * Only handed to f_96541_.m_91152_ by the Apply and Cancel buttons.
     */
    private final Screen parent;
    /**
     * Its stored coordinates are read only to seed the pending position and by Reset; its id keeps
     * it out of the faded nodes and finds the quests that depend on it.
     */
    private final Quest questBeingPositioned;
    /**
     * Receives the pending (x, y) only when Apply is pressed; Cancel never calls it.
     */
    private final BiConsumer<Integer, Integer> onPositionSelected;

    // Position of the quest being positioned
    private int questX;
    /**
     * Pending world position of the node's top-left corner; every drag rounds it to a multiple of
     * 10, though the seeded value is used as stored.
     */
    private int questY;

    // Zoom and scroll
    private double zoom = 1.0;
    /**
     * Together with zoom these give screen = world * zoom - scroll; for example questX 200 at zoom
     * 1.5 with scrollX 100 lands at screen x 200.
     */
    private double scrollX = 0;
    private double scrollY = 0;

    // Interaction state
    private boolean draggingQuest = false;
    private boolean panning = false;
    /**
     * Last pan position, cut to int, so each pan step moves the scroll by whole units.
     */
    private int prevMouseX = 0;
    private int prevMouseY = 0;
    /**
     * World-unit distance from the grab point to the node corner; never positive, since the grab
     * always lies inside the node.
     */
    private int dragOffsetX = 0;
    private int dragOffsetY = 0;

    /**
     * Node side length and grid spacing in world units; both are scaled by zoom when drawn.
     */
    private static final int QUEST_SIZE = 32;
    private static final int GRID_SIZE = 100;

    /**
     * Create a position picker screen.
     * @param parent The parent screen to return to
     * @param quest The quest being positioned
     * @param onPositionSelected Callback when position is selected (x, y)
     */
    public QuestPositionPickerScreen(Screen parent, Quest quest, BiConsumer<Integer, Integer> onPositionSelected) {
        super(Component.m_237113_("Position Quest: " + quest.getTitle()));
        this.parent = parent;
        this.questBeingPositioned = quest;
        // The starting position is read once here; Reset is the only later read of the quest's
        // coordinates.
        this.questX = quest.getX();
        this.questY = quest.getY();
        this.onPositionSelected = onPositionSelected;
    }

    @Override
    protected void m_7856_() {
        super.m_7856_();

        // Add buttons
        int btnY = this.f_96544_ - 30;
        // The three 60-wide buttons with 5-unit gaps span 190 units starting at f_96543_ / 2 -
        // 110.
        int btnX = this.f_96543_ / 2 - 110;

        this.m_142416_(Button.m_253074_(
            Component.m_237113_("Apply"),
            button -> {
                // The callback runs before the parent is passed on, so the caller has the position
                // first.
                onPositionSelected.accept(questX, questY);
                f_96541_.m_91152_(parent);
            }
        ).m_252987_(btnX, btnY, 60, 20).m_253136_());

        this.m_142416_(Button.m_253074_(
            Component.m_237113_("Reset"),
            button -> {
                // Reset restores the quest's stored coordinates, not the last applied ones, since
                // nothing here writes to the quest.
                questX = questBeingPositioned.getX();
                questY = questBeingPositioned.getY();
            }
        ).m_252987_(btnX + 65, btnY, 60, 20).m_253136_());

        this.m_142416_(Button.m_253074_(
            Component.m_237113_("Cancel"),
            button -> f_96541_.m_91152_(parent)
        ).m_252987_(btnX + 130, btnY, 60, 20).m_253136_());

        // Center view on the quest
        centerOnQuest();
    }

    /**
     * Puts the node's top-left corner, not its center, at the middle: for questX 400 at zoom 1
     * with f_96543_ 800, scrollX becomes 0 and the corner maps to 400. It runs last in m_7856_, so
     * each call re-centers on the pending position and drops any pan.
     */
    private void centerOnQuest() {
        scrollX = questX * zoom - this.f_96543_ / 2.0;
        scrollY = questY * zoom - this.f_96544_ / 2.0;
    }

    /**
     * Draw order sets layering: grid, faded other quests, dependency lines, then the highlighted
     * node so it covers the line ends, then widgets and text on top.
     */
    @Override
    public void m_88315_(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        // Background
        this.m_280273_(g);

        // Grid
        renderGrid(g);

        // Render all other quests (faded)
        List<Quest> allQuests = new ArrayList<>(ClientQuestManager.getInstance().getAllQuests());
        // Every other quest is drawn at its stored position; only the positioned one uses the
        // pending coordinates.
        for (Quest q : allQuests) {
            if (q.getId().equals(questBeingPositioned.getId())) {
                continue; // Skip the quest being positioned
            }
            renderQuestNode(g, q, q.getX(), q.getY(), false);
        }

        // Render dependency lines
        renderDependencyLines(g);

        // Render the quest being positioned (highlighted)
        renderQuestNode(g, questBeingPositioned, questX, questY, true);

        // UI
        super.m_88315_(g, mouseX, mouseY, partialTick);

        // Instructions
        g.m_280488_(this.f_96547_, "Drag the highlighted quest to position it", 10, 10, 0xFFFFFFFF);
        g.m_280488_(this.f_96547_, "Pan (" + QuestoryKeybindings.getPanViewDisplayName() + ") to move view, scroll to zoom", 10, 22, 0xFFAAAAAA);

        // Position display
        g.m_280488_(this.f_96547_, String.format("Position: X=%d, Y=%d", questX, questY), 10, 34, 0xFFFFFF00);
    }

    private void renderGrid(GuiGraphics g) {
        // Spacing below 10 screen units skips the grid entirely.
        int gridSpacing = (int)(GRID_SIZE * zoom);
        if (gridSpacing < 10) return;

        // Java's % keeps the dividend's sign, so lines fall on world multiples of 100: scrollX 250
        // at zoom 1 gives -50, then 50, which maps back to world 300.
        int startX = (int)(-scrollX % gridSpacing);
        int startY = (int)(-scrollY % gridSpacing);

        int gridColor = 0x20FFFFFF;

        // Lines stop 40 units above f_96544_, leaving the strip where the buttons sit at f_96544_
        // - 30.
        for (int x = startX; x < this.f_96543_; x += gridSpacing) {
            g.m_280509_(x, 0, x + 1, this.f_96544_ - 40, gridColor);
        }

        for (int y = startY; y < this.f_96544_ - 40; y += gridSpacing) {
            g.m_280509_(0, y, this.f_96543_, y + 1, gridColor);
        }
    }

    private void renderQuestNode(GuiGraphics g, Quest quest, int qx, int qy, boolean highlighted) {
        int screenX = (int)(qx * zoom - scrollX);
        int screenY = (int)(qy * zoom - scrollY);
        int size = (int)(QUEST_SIZE * zoom);

        // Nodes entirely outside the drawing area are skipped; one that is partly visible is still
        // drawn whole.
        if (screenX + size < 0 || screenX > this.f_96543_ ||
            screenY + size < 0 || screenY > this.f_96544_ - 40) {
            return;
        }

        boolean completed = ClientQuestManager.getInstance().isQuestCompleted(quest.getId());
        int color = highlighted ? 0xFFFFFF00 : (completed ? 0xFF00FF00 : 0xFF888888);
        int alpha = highlighted ? 255 : 128;

        // Only the low 24 bits of color are kept and alpha replaces the top byte, so faded grey
        // becomes 0x80888888.
        g.m_280509_(screenX, screenY, screenX + size, screenY + size, (alpha << 24) | (color & 0x00FFFFFF));

        int borderColor = highlighted ? 0xFFFFFFFF : 0xFF444444;
        // Four one-unit strips along the edges form the border over the fill.
        g.m_280509_(screenX, screenY, screenX + size, screenY + 1, borderColor);
        g.m_280509_(screenX, screenY + size - 1, screenX + size, screenY + size, borderColor);
        g.m_280509_(screenX, screenY, screenX + 1, screenY + size, borderColor);
        g.m_280509_(screenX + size - 1, screenY, screenX + size, screenY + size, borderColor);

        // Titles appear only above zoom 0.5; one wider than the node is cut to size - 4 units plus
        // an ellipsis, so at zoom 1 the limit is 32 and the cut 28.
        if (zoom > 0.5) {
            String title = quest.getTitle();
            if (f_96547_.m_92895_(title) > size) {
                title = f_96547_.m_92834_(title, size - 4) + "...";
            }
            g.m_280488_(this.f_96547_, title, screenX + 2, screenY + size + 2,
                        highlighted ? 0xFFFFFFFF : 0xFFAAAAAA);
        }
    }

    /**
     * Cyan lines run from each dependency to the pending position, orange lines from the pending
     * position to each quest that lists this one as a dependency; the other ends use stored
     * coordinates.
     */
    private void renderDependencyLines(GuiGraphics g) {
        List<Quest> allQuests = new ArrayList<>(ClientQuestManager.getInstance().getAllQuests());

        // Render dependencies of this quest, pointing to it
        for (String depId : questBeingPositioned.getDependencies()) {
            // Each dependency id is found by a linear scan; an id with no loaded quest draws
            // nothing.
            Quest dep = allQuests.stream()
                .filter(q -> q.getId().equals(depId))
                .findFirst()
                .orElse(null);

            if (dep != null) {
                renderLine(g, dep.getX(), dep.getY(), questX, questY, 0xFF00FFFF, "→");
            }
        }

        // Render quests that depend on this quest
        for (Quest q : allQuests) {
            if (q.getDependencies().contains(questBeingPositioned.getId())) {
                renderLine(g, questX, questY, q.getX(), q.getY(), 0xFFFFAA00, "→");
            }
        }
    }

    private void renderLine(GuiGraphics g, int x1, int y1, int x2, int y2, int color, String arrow) {
        // Both ends are shifted by half the scaled node size so lines join node centers; at zoom 1
        // that is 16 units.
        int halfSize = (int)(QUEST_SIZE * zoom) / 2;
        int screenX1 = (int)(x1 * zoom - scrollX) + halfSize;
        int screenY1 = (int)(y1 * zoom - scrollY) + halfSize;
        int screenX2 = (int)(x2 * zoom - scrollX) + halfSize;
        int screenY2 = (int)(y2 * zoom - scrollY) + halfSize;

        drawLine(g, screenX1, screenY1, screenX2, screenY2, color);
    }

    // Bresenham line drawn with 2x2 pixel fills
    private void drawLine(GuiGraphics g, int x1, int y1, int x2, int y2, int color) {
        int dx = Math.abs(x2 - x1);
        int dy = Math.abs(y2 - y1);
        int sx = x1 < x2 ? 1 : -1;
        int sy = y1 < y2 ? 1 : -1;
        // err tracks the gap to the ideal line: from (0,0) to (3,1), dx 3 and dy 1 start err at 2,
        // and squares go at (0,0), (1,0), (2,1), (3,1).
        int err = dx - dy;

        while (true) {
            g.m_280509_(x1, y1, x1 + 2, y1 + 2, color);

            // Each step moves at most one unit per axis toward the end point, so the exact match
            // is always reached.
            if (x1 == x2 && y1 == y2) break;

            // Doubling err avoids half-unit comparisons; both conditions can hold, giving a
            // diagonal step.
            int e2 = 2 * err;
            if (e2 > -dy) {
                err -= dy;
                x1 += sx;
            }
            if (e2 < dx) {
                err += dx;
                y1 += sy;
            }
        }
    }

    @Override
    public boolean m_6375_(double mouseX, double mouseY, int button) {
        // Widgets get the press first, so pressing a button never starts a drag or pan.
        if (super.m_6375_(mouseX, mouseY, button)) return true;

        // The hit test uses the pending position and includes the node's edges.
        int screenX = (int)(questX * zoom - scrollX);
        int screenY = (int)(questY * zoom - scrollY);
        int size = (int)(QUEST_SIZE * zoom);

        // Button 0 never reaches the pan check, so a left press off the node returns false.
        if (button == 0) {
            // Left click - drag quest
            if (mouseX >= screenX && mouseX <= screenX + size &&
                mouseY >= screenY && mouseY <= screenY + size) {
                draggingQuest = true;

                // Calculate offset from the quest's corner, where m_7979_ applies it
                dragOffsetX = (int)((screenX - mouseX) / zoom);
                dragOffsetY = (int)((screenY - mouseY) / zoom);
                // At zoom 2 with the corner at screen x 100, a press at 120 stores -10, so m_7979_
                // keeps the grab point 10 world units right of the corner.
                return true;
            }
        } else if (QuestoryKeybindings.isPanButton(button)) {
            // Pan button - pan
            panning = true;
            prevMouseX = (int)mouseX;
            prevMouseY = (int)mouseY;
            return true;
        }

        return false;
    }

    @Override
    public boolean m_7979_(double mouseX, double mouseY, int button, double dragX, double dragY) {
        // A quest drag is checked first, so it wins when both flags are set.
        if (draggingQuest) {
            // Calculate world position
            int worldMouseX = (int)((mouseX + scrollX) / zoom);
            int worldMouseY = (int)((mouseY + scrollY) / zoom);

            // Apply offset
            questX = worldMouseX + dragOffsetX;
            // The cursor's world point is (mouse + scroll) / zoom, the inverse of the draw
            // mapping, cut toward zero by the int cast.
            questY = worldMouseY + dragOffsetY;

            // Snap to a 10-unit grid
            questX = Math.round(questX / 10.0f) * 10;
            questY = Math.round(questY / 10.0f) * 10;

            return true;
        }

        if (panning) {
            // Subtracting the movement makes content follow the cursor: moving right by 5 lowers
            // scrollX by 5 and shifts every node right by 5.
            scrollX -= mouseX - prevMouseX;
            scrollY -= mouseY - prevMouseY;
            prevMouseX = (int)mouseX;
            prevMouseY = (int)mouseY;
            return true;
        }

        return super.m_7979_(mouseX, mouseY, button, dragX, dragY);
    }

    @Override
    public boolean m_6348_(double mouseX, double mouseY, int button) {
        // Both flags clear on release of any button, not only the one that set them.
        draggingQuest = false;
        panning = false;
        return super.m_6348_(mouseX, mouseY, button);
    }

    @Override
    public boolean m_6050_(double mouseX, double mouseY, double delta) {
        double oldZoom = zoom;
        // Each wheel unit scales zoom by 10 percent, so delta 1 from zoom 1 gives 1.1.
        zoom *= (1.0 + delta * 0.1);
        zoom = Math.max(0.1, Math.min(3.0, zoom));

        // The ratio is taken after clamping, so at a limit it is 1 and the scroll stays unchanged.
        // The world point under the cursor, (mouse + scroll) / zoom, stays under it.
        double zoomChange = zoom / oldZoom;
        // From mouse 100, scroll 0, zoom 1 to 1.1, scrollX becomes 110 - 100 = 10, and (100 + 10)
        // / 1.1 is still world 100.
        scrollX = (mouseX + scrollX) * zoomChange - mouseX;
        scrollY = (mouseY + scrollY) * zoomChange - mouseY;

        return true;
    }

    @Override
    public boolean m_7043_() {
        return false;
    }
}
