/*
 * Keeps an editable copy of a quest's requirement list and its sequential flag, draws the list as
 * scrollable 40-pixel rows, and puts add, edit, remove, reorder and toggle buttons along the
 * bottom edge. loadFromQuest fills the copy and resets selection and scroll, and saveToQuest
 * writes the list and flag back into the Quest. Adding and editing hand off to
 * RequirementTypePickerScreen or RequirementEditorScreen. Their callbacks change the copy, call
 * editor.saveCurrentTabToQuest, then pass the editor back to m_91152_. selectedIndex is shared by
 * the click handler, the action methods and render, which sets each button's f_93623_ from it.
 */
package org.braretec.questory.client.gui;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.network.chat.Component;

import org.braretec.questory.quest.AdvancementRequirement;
import org.braretec.questory.quest.BiomeRequirement;
import org.braretec.questory.quest.CommandRequirement;
import org.braretec.questory.quest.CraftingRequirement;
import org.braretec.questory.quest.CurrencyRequirement;
import org.braretec.questory.quest.CustomRequirement;
import org.braretec.questory.quest.DimensionRequirement;
import org.braretec.questory.quest.EnergyRequirement;
import org.braretec.questory.quest.EntityKillRequirement;
import org.braretec.questory.quest.FluidRequirement;
import org.braretec.questory.quest.ItemRequirement;
import org.braretec.questory.quest.ItemTagRequirement;
import org.braretec.questory.quest.LocationRequirement;
import org.braretec.questory.quest.ObservationRequirement;
import org.braretec.questory.quest.Quest;
import org.braretec.questory.quest.RegionRequirement;
import org.braretec.questory.quest.Requirement;
import org.braretec.questory.quest.StageRequirement;
import org.braretec.questory.quest.StatisticRequirement;
import org.braretec.questory.quest.StructureRequirement;
import org.braretec.questory.quest.TimeRequirement;
import org.braretec.questory.quest.WeatherRequirement;
import org.braretec.questory.quest.XpRequirement;

/**
 * Panel for managing quest requirements.
 */
public class RequirementsTabPanel extends TabPanel {
    /**
     * Working copy, filled by loadFromQuest and copied into the Quest by saveToQuest.
     */
    private List<Requirement> requirements = new ArrayList<>();
    /**
     * -1 means no row is selected; otherwise it is an index into requirements.
     */
    private int selectedIndex = -1;
    /**
     * Index of the first visible row; mouseScrolled only bounds it below, and render clamps the
     * top end before drawing.
     */
    private int listScroll = 0;

    private Button addBtn, editBtn, removeBtn, moveUpBtn, moveDownBtn, sequentialBtn;
    private boolean sequential = false;

    public RequirementsTabPanel(QuestEditorScreen editor, int x, int y, int w, int h) {
        super(editor, x, y, w, h);
        initWidgets();
    }

    private void initWidgets() {
        // All six buttons share one row 32 px above the panel's bottom edge; the list box used by
        // render, mouseClicked and mouseScrolled ends above it at y + h - 48.
        int btnY = y + h - 32;
        addBtn = Button.m_253074_(Component.m_237113_("+ Add"), b -> openAddDialog())
                .m_252987_(x + 12, btnY, 60, 20).m_253136_();

        editBtn = Button.m_253074_(Component.m_237113_("Edit"), b -> openEditDialog())
                .m_252987_(x + 76, btnY, 60, 20).m_253136_();

        removeBtn = Button.m_253074_(Component.m_237113_("Remove"), b -> removeSelected())
                .m_252987_(x + 140, btnY, 70, 20).m_253136_();

        moveUpBtn = Button.m_253074_(Component.m_237113_("↑"), b -> moveUp())
                .m_252987_(x + 214, btnY, 30, 20).m_253136_();

        moveDownBtn = Button.m_253074_(Component.m_237113_("↓"), b -> moveDown())
                .m_252987_(x + 248, btnY, 30, 20).m_253136_();

        // Right-aligned: it starts 150 px from the right edge and is 140 px wide, leaving a 10 px
        // margin.
        sequentialBtn = Button.m_253074_(Component.m_237113_("Sequential: No"), b -> toggleSequential())
                .m_252987_(x + w - 150, btnY, 140, 20).m_253136_();
    }

    private void toggleSequential() {
        sequential = !sequential;
        // The label is rebuilt from the flag on every toggle, and loadFromQuest builds the same
        // text, so label and flag stay in step.
        sequentialBtn.m_93666_(Component.m_237113_("Sequential: " + (sequential ? "Yes" : "No")));
    }

    private void openAddDialog() {
        // Let the user pick a requirement type, then add a default instance of it
        editor.saveCurrentTabToQuest();
        getMinecraft().m_91152_(new RequirementTypePickerScreen(editor, type -> {
            Requirement req = createRequirementOfType(type);
            // An unknown type gives null, so nothing is added, but the editor is still passed back
            // to m_91152_.
            if (req != null) {
                requirements.add(req);
                editor.saveCurrentTabToQuest();
            }
            getMinecraft().m_91152_(editor);
        }));
    }

    /**
     * Maps a type key to a requirement with fixed starter values; any unlisted key gives null, and
     * a null key makes the string switch throw NullPointerException.
     */
    private Requirement createRequirementOfType(String type) {
        return switch (type) {
            case "item" -> new ItemRequirement("minecraft:dirt", 1);
            case "kill" -> new EntityKillRequirement("minecraft:zombie", 10);
            case "location" -> new LocationRequirement(0, 64, 0, 10, "minecraft:overworld");
            case "xp" -> new XpRequirement(100L, false);
            case "advancement" -> new AdvancementRequirement("minecraft:story/mine_stone");
            case "biome" -> new BiomeRequirement("minecraft:plains");
            case "dimension" -> new DimensionRequirement("minecraft:the_nether");
            case "crafting" -> new CraftingRequirement("minecraft:crafting_table", 1);
            case "fluid" -> new FluidRequirement("minecraft:water", 1000L);
            case "energy" -> new EnergyRequirement(10000L);
            case "currency" -> new CurrencyRequirement("coins", 100L);
            case "statistic" -> new StatisticRequirement("minecraft:walk_one_cm", 100000);
            case "custom" -> new CustomRequirement("custom_task", "Complete custom task", 1L);
            // The id includes the current time in milliseconds, so command requirements added in
            // different milliseconds get distinct ids.
            case "command" -> new CommandRequirement("cmd_" + System.currentTimeMillis(), "Triggered by command");
            case "time" -> new TimeRequirement(0L, 12000L);
            case "weather" -> new WeatherRequirement(WeatherRequirement.Mode.CLEAR);
            case "structure" -> new StructureRequirement("minecraft:village");
            case "stage" -> new StageRequirement("stage_name");
            case "region" -> new RegionRequirement("minecraft:overworld", 0, 0, 0, 100, 100, 100);
            case "observation" -> new ObservationRequirement("minecraft:cow", "entity", 100);
            case "item_tag" -> new ItemTagRequirement("#minecraft:logs", 64);
            default -> null;
        };
    }

    private void openEditDialog() {
        if (selectedIndex >= 0 && selectedIndex < requirements.size()) {
            Requirement req = requirements.get(selectedIndex);
            editor.saveCurrentTabToQuest();
            // The callback reads selectedIndex when it runs, not when the dialog opens, and
            // replaces whatever row is selected at that moment.
            getMinecraft().m_91152_(new RequirementEditorScreen(editor, req, updated -> {
                requirements.set(selectedIndex, updated);
                editor.saveCurrentTabToQuest();
                getMinecraft().m_91152_(editor);
            }));
        }
    }

    private void removeSelected() {
        if (selectedIndex >= 0 && selectedIndex < requirements.size()) {
            requirements.remove(selectedIndex);
            // The selection is cleared rather than moved to a neighbour, so edit, remove and move
            // need a new click.
            selectedIndex = -1;
        }
    }

    private void moveUp() {
        // The selection follows the moved item: with index 2 selected, rows 1 and 2 swap and
        // selectedIndex becomes 1.
        if (selectedIndex > 0) {
            Requirement temp = requirements.get(selectedIndex);
            requirements.set(selectedIndex, requirements.get(selectedIndex - 1));
            requirements.set(selectedIndex - 1, temp);
            selectedIndex--;
        }
    }

    private void moveDown() {
        // On an empty list size() - 1 is -1, so no selection passes; on the last row the upper
        // bound stops the move.
        if (selectedIndex >= 0 && selectedIndex < requirements.size() - 1) {
            Requirement temp = requirements.get(selectedIndex);
            requirements.set(selectedIndex, requirements.get(selectedIndex + 1));
            requirements.set(selectedIndex + 1, temp);
            selectedIndex++;
        }
    }

    @Override
    public void loadFromQuest(Quest quest) {
        requirements.clear();
        requirements.addAll(quest.getRequirements());
        // Only the exact string "true" turns the flag on; "false", "default" and null all leave it
        // off.
        sequential = "true".equals(quest.getRequireSequentialTasks());
        sequentialBtn.m_93666_(Component.m_237113_("Sequential: " + (sequential ? "Yes" : "No")));
        selectedIndex = -1;
        listScroll = 0;
    }

    @Override
    public void saveToQuest(Quest quest) {
        // The list returned by getRequirements is emptied and refilled in place rather than
        // replaced.
        quest.getRequirements().clear();
        quest.getRequirements().addAll(requirements);
        // When off, an explicit "false" the quest already held is kept; otherwise "default" is
        // written.
        quest.setRequireSequentialTasks(sequential ? "true" : "false".equals(quest.getRequireSequentialTasks()) ? "false" : "default");
    }

    @Override
    public void render(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        int listX = x + 12;
        int listY = y + 12;
        int listW = w - 24;
        // 60 px is kept back for the button row; the 20 px header then comes off too, so rows fill
        // y + 32 to y + h - 48, the same box mouseClicked and mouseScrolled test.
        int listH = h - 60;

        // Header
        g.m_280488_(getFont(), "§lRequirements (" + requirements.size() + ")", listX, listY, 0xFFFFFFAA);
        listY += 20;
        listH -= 20;

        // Requirement list
        g.m_280509_(listX, listY, listX + listW, listY + listH, 0xD0202020);
        g.m_280588_(listX, listY, listX + listW, listY + listH);

        int lineH = 40;
        // Example: h = 300 gives listH 220 after the header, so 220 / 40 = 5 rows fit; at least
        // one row is always drawn.
        int maxVisible = Math.max(1, listH / lineH);
        // Keeps the first visible row in [0, size - maxVisible]: with 8 items and 5 visible,
        // listScroll ends up between 0 and 3.
        listScroll = Math.max(0, Math.min(listScroll, Math.max(0, requirements.size() - maxVisible)));

        // Draws only rows that exist, so a short list or the end of a scrolled list draws fewer
        // than maxVisible rows.
        for (int i = 0; i < Math.min(maxVisible, requirements.size() - listScroll); i++) {
            int index = listScroll + i;
            Requirement req = requirements.get(index);
            int itemY = listY + 4 + i * lineH;

            boolean selected = index == selectedIndex;
            // Horizontal bounds include both edges; vertical bounds include the top but not the
            // bottom, so a y value is never inside two rows.
            boolean hover = mouseX >= listX && mouseX <= listX + listW &&
                           mouseY >= itemY && mouseY < itemY + lineH;

            if (selected) {
                g.m_280509_(listX + 2, itemY, listX + listW - 2, itemY + lineH - 2, 0xFF3A5A7A);
            } else if (hover) {
                g.m_280509_(listX + 2, itemY, listX + listW - 2, itemY + lineH - 2, 0xFF2A2A2A);
            }

            // Requirement type and summary
            String typeLabel = "[" + req.getType().toUpperCase() + "]";
            String summary = getRequirementSummary(req);
            // Rows are numbered from 1 for display, while selectedIndex and index count from 0.
            g.m_280488_(getFont(), (index + 1) + ". " + typeLabel + " " + summary, listX + 8, itemY + 4, 0xFFFFFFFF);

            // Additional details
            String details = getRequirementDetails(req);
            g.m_280488_(getFont(), "  └─ " + details, listX + 12, itemY + 18, 0xFFCCCCCC);
        }

        // Pairs with the m_280588_ call made with the list rectangle before the rows.
        g.m_280618_();

        // Buttons
        addBtn.m_88315_(g, mouseX, mouseY, partialTick);
        // f_93623_ is set every frame with the same conditions the action methods check, so the
        // buttons follow the current selection.
        editBtn.f_93623_ = selectedIndex >= 0;
        editBtn.m_88315_(g, mouseX, mouseY, partialTick);
        removeBtn.f_93623_ = selectedIndex >= 0;
        removeBtn.m_88315_(g, mouseX, mouseY, partialTick);
        moveUpBtn.f_93623_ = selectedIndex > 0;
        moveUpBtn.m_88315_(g, mouseX, mouseY, partialTick);
        moveDownBtn.f_93623_ = selectedIndex >= 0 && selectedIndex < requirements.size() - 1;
        moveDownBtn.m_88315_(g, mouseX, mouseY, partialTick);
        sequentialBtn.m_88315_(g, mouseX, mouseY, partialTick);
    }

    /**
     * Only eight requirement classes get a specific summary; every other type falls through to the
     * generic text at the end.
     */
    private String getRequirementSummary(Requirement req) {
        if (req instanceof ItemRequirement ir) {
            return "Collect " + ir.getCount() + " " + ir.getItem();
        } else if (req instanceof EntityKillRequirement kr) {
            return "Kill " + kr.getCount() + " " + kr.getEntity();
        } else if (req instanceof LocationRequirement) {
            return "Reach location";
        } else if (req instanceof XpRequirement xr) {
            return "Collect " + xr.getAmount() + " " + (xr.isLevels() ? "levels" : "XP");
        } else if (req instanceof AdvancementRequirement) {
            return "Complete advancement";
        } else if (req instanceof BiomeRequirement) {
            return "Visit biome";
        } else if (req instanceof DimensionRequirement) {
            return "Enter dimension";
        } else if (req instanceof CraftingRequirement cr) {
            return "Craft " + cr.getCount() + " " + cr.getItem();
        }
        // Example: a TimeRequirement shows its getType() value followed by " requirement".
        return req.getType() + " requirement";
    }

    private String getRequirementDetails(Requirement req) {
        if (req instanceof ItemRequirement ir) {
            return "Item: " + ir.getItem() + " | Count: " + ir.getCount() + " | Consume: " + (ir.shouldConsume() ? "Yes" : "No");
        } else if (req instanceof EntityKillRequirement kr) {
            return "Entity: " + kr.getEntity() + " | Count: " + kr.getCount();
        } else if (req instanceof LocationRequirement lr) {
            return "X: " + lr.getX() + ", Y: " + lr.getY() + ", Z: " + lr.getZ() +
                   " | Range: " + lr.getRange() + " | Dim: " + lr.getDimension();
        } else if (req instanceof XpRequirement xr) {
            return "Amount: " + xr.getAmount() + " | Type: " + (xr.isLevels() ? "Levels" : "Points");
        } else if (req instanceof AdvancementRequirement ar) {
            return "Advancement: " + ar.getAdvancement();
        } else if (req instanceof BiomeRequirement br) {
            return "Biome: " + br.getBiomeId() + (br.isTag() ? " (tag)" : "");
        } else if (req instanceof DimensionRequirement dr) {
            return "Dimension: " + dr.getDimensionId();
        } else if (req instanceof CraftingRequirement cr) {
            return "Item: " + cr.getItem() + " | Count: " + cr.getCount();
        }
        return "Type: " + req.getType();
    }

    @Override
    public boolean mouseClicked(double mouseX, double mouseY, int button) {
        // Buttons are tried in order and the first that reports the click ends handling, so a
        // button click never reaches the list check.
        if (addBtn.m_6375_(mouseX, mouseY, button)) return true;
        if (editBtn.m_6375_(mouseX, mouseY, button)) return true;
        if (removeBtn.m_6375_(mouseX, mouseY, button)) return true;
        if (moveUpBtn.m_6375_(mouseX, mouseY, button)) return true;
        if (moveDownBtn.m_6375_(mouseX, mouseY, button)) return true;
        if (sequentialBtn.m_6375_(mouseX, mouseY, button)) return true;

        // Check list clicks
        int listX = x + 12;
        int listY = y + 32;
        int listW = w - 24;
        int listH = h - 80;

        if (mouseX >= listX && mouseX <= listX + listW && mouseY >= listY && mouseY < listY + listH) {
            int lineH = 40;
            // Example: a click 50 px below listY gives (50 - 4) / 40 = 1, which is row listScroll
            // + 1. A click in the top 4 px gives a small negative number, which integer division
            // truncates to 0.
            int index = listScroll + ((int)mouseY - listY - 4) / lineH;
            if (index >= 0 && index < requirements.size()) {
                selectedIndex = index;
                if (button == 0 && mouseY - listY - 4 - (index - listScroll) * lineH < lineH) {
                    return true;
                }
            }
            // Every click inside the list box is consumed, even below the last row, where
            // selectedIndex is left unchanged.
            return true;
        }

        // Only clicks outside both the buttons and the list reach TabPanel.
        return super.mouseClicked(mouseX, mouseY, button);
    }

    @Override
    public boolean mouseScrolled(double mouseX, double mouseY, double delta) {
        int listX = x + 12;
        int listY = y + 32;
        int listW = w - 24;
        int listH = h - 80;

        if (mouseX >= listX && mouseX <= listX + listW && mouseY >= listY && mouseY < listY + listH) {
            // Moves one row per event whatever the size of delta; a positive delta scrolls toward
            // the top, and the upper bound is left to render's clamp.
            listScroll = (int)Math.max(0, listScroll - Math.signum(delta));
            return true;
        }

        // Scrolls outside the list box return false without calling super.
        return false;
    }
}
