/*
 * Edits a single Requirement in a centred panel. m_7856_ creates the edit boxes, and for item and
 * XP requirements a toggle button, that match the requirement's concrete class, filling them from
 * its getters. m_88315_ draws labels beside those widgets, and save() reads the boxes back. Item,
 * kill and crafting requirements are replaced by a new object handed to onSave, while location, XP
 * and stage requirements are changed in place and the same object is handed on. Input that fails
 * to parse is swallowed and onSave is not called. Cancel returns to parent without calling onSave.
 */
package org.braretec.questory.client.gui;

import java.util.function.Consumer;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

import org.braretec.questory.quest.CraftingRequirement;
import org.braretec.questory.quest.EntityKillRequirement;
import org.braretec.questory.quest.ItemRequirement;
import org.braretec.questory.quest.LocationRequirement;
import org.braretec.questory.quest.Requirement;
import org.braretec.questory.quest.StageRequirement;
import org.braretec.questory.quest.XpRequirement;

public class RequirementEditorScreen extends Screen {
    private final Screen parent;
    private final Requirement requirement;
    private final Consumer<Requirement> onSave;

    /**
     * Only the boxes the current type needs are created, and the others stay null, so save() must
     * read only the boxes its matching branch created in m_7856_.
     */
    private EditBox firstField, secondField, thirdField, fourthField;
    private Button saveBtn, cancelBtn, toggleBtn;
    /**
     * Shared between the toggle button lambdas and save(): it holds the consume flag for item
     * requirements and the levels flag for XP requirements.
     */
    private boolean toggleState = false;

    public RequirementEditorScreen(Screen parent, Requirement requirement, Consumer<Requirement> onSave) {
        // The title is built from getType() in upper case, so a type of "xp" would give "Edit XP
        // Requirement".
        super(Component.m_237113_("Edit " + requirement.getType().toUpperCase() + " Requirement"));
        this.parent = parent;
        this.requirement = requirement;
        this.onSave = onSave;
    }

    @Override
    protected void m_7856_() {
        super.m_7856_();
        int panelW = 500;
        int panelX = f_96543_ / 2 - panelW / 2;
        // Boxes start 80 above the vertical centre. m_88315_ puts panelY at 125 above centre and
        // its label row at panelY + 40 + 5, which is also 80 above centre, so the first label
        // lines up with the first box.
        int fieldY = f_96544_ / 2 - 80;

        // The instanceof chain here must test the same classes as save() and m_88315_, or a type
        // would get boxes with no labels or a save path that reads null fields.
        if (requirement instanceof ItemRequirement ir) {
            firstField = new EditBox(f_96547_, panelX + 100, fieldY, 380, 18, Component.m_237113_("item"));
            firstField.m_94144_(ir.getItem());
            firstField.m_257771_(Component.m_237113_("minecraft:item_id"));
            m_142416_(firstField);

            secondField = new EditBox(f_96547_, panelX + 100, fieldY + 24, 100, 18, Component.m_237113_("count"));
            secondField.m_94144_(String.valueOf(ir.getCount()));
            secondField.m_257771_(Component.m_237113_("Amount"));
            m_142416_(secondField);

            // Seeding the flag from the stored value makes an unchanged save keep the existing
            // consume setting.
            toggleState = ir.shouldConsume();
            // The lambda flips the shared flag and relabels the same button; toggleBtn is assigned
            // before any click can run it.
            toggleBtn = Button.m_253074_(Component.m_237113_("Consume: " + (toggleState ? "Yes" : "No")), b -> {
                toggleState = !toggleState;
                toggleBtn.m_93666_(Component.m_237113_("Consume: " + (toggleState ? "Yes" : "No")));
            }).m_252987_(panelX + 100, fieldY + 48, 120, 20).m_253136_();
            m_142416_(toggleBtn);
        } else if (requirement instanceof EntityKillRequirement kr) {
            firstField = new EditBox(f_96547_, panelX + 100, fieldY, 380, 18, Component.m_237113_("entity"));
            firstField.m_94144_(kr.getEntity());
            firstField.m_257771_(Component.m_237113_("minecraft:entity_id"));
            m_142416_(firstField);

            secondField = new EditBox(f_96547_, panelX + 100, fieldY + 24, 100, 18, Component.m_237113_("count"));
            secondField.m_94144_(String.valueOf(kr.getCount()));
            secondField.m_257771_(Component.m_237113_("Amount to kill"));
            m_142416_(secondField);
        } else if (requirement instanceof LocationRequirement lr) {
            firstField = new EditBox(f_96547_, panelX + 100, fieldY, 100, 18, Component.m_237113_("x"));
            firstField.m_94144_(String.valueOf(lr.getX()));
            m_142416_(firstField);

            secondField = new EditBox(f_96547_, panelX + 210, fieldY, 100, 18, Component.m_237113_("y"));
            secondField.m_94144_(String.valueOf(lr.getY()));
            m_142416_(secondField);

            thirdField = new EditBox(f_96547_, panelX + 320, fieldY, 100, 18, Component.m_237113_("z"));
            thirdField.m_94144_(String.valueOf(lr.getZ()));
            m_142416_(thirdField);

            fourthField = new EditBox(f_96547_, panelX + 100, fieldY + 24, 100, 18, Component.m_237113_("radius"));
            fourthField.m_94144_(String.valueOf(lr.getRange()));
            fourthField.m_257771_(Component.m_237113_("Radius"));
            m_142416_(fourthField);
        } else if (requirement instanceof XpRequirement xr) {
            firstField = new EditBox(f_96547_, panelX + 100, fieldY, 150, 18, Component.m_237113_("amount"));
            firstField.m_94144_(String.valueOf(xr.getAmount()));
            firstField.m_257771_(Component.m_237113_("XP amount"));
            m_142416_(firstField);

            // As with the item toggle, starting from isLevels() keeps the stored choice unless the
            // user flips it.
            toggleState = xr.isLevels();
            toggleBtn = Button.m_253074_(Component.m_237113_("Type: " + (toggleState ? "Levels" : "Points")), b -> {
                toggleState = !toggleState;
                toggleBtn.m_93666_(Component.m_237113_("Type: " + (toggleState ? "Levels" : "Points")));
            }).m_252987_(panelX + 260, fieldY, 120, 20).m_253136_();
            m_142416_(toggleBtn);
        } else if (requirement instanceof CraftingRequirement cr) {
            firstField = new EditBox(f_96547_, panelX + 100, fieldY, 380, 18, Component.m_237113_("item"));
            firstField.m_94144_(cr.getItem());
            firstField.m_257771_(Component.m_237113_("minecraft:item_id"));
            m_142416_(firstField);

            secondField = new EditBox(f_96547_, panelX + 100, fieldY + 24, 100, 18, Component.m_237113_("count"));
            secondField.m_94144_(String.valueOf(cr.getCount()));
            secondField.m_257771_(Component.m_237113_("Amount to craft"));
            m_142416_(secondField);
        } else if (requirement instanceof StageRequirement sr) {
            firstField = new EditBox(f_96547_, panelX + 100, fieldY, 380, 18, Component.m_237113_("stage"));
            firstField.m_94144_(sr.getStage());
            firstField.m_257771_(Component.m_237113_("stage_name"));
            m_142416_(firstField);
        }

        // The Save and Cancel buttons sit at x offsets 360 and 430 in the 500-wide panel, and each
        // is 60 wide, so they end at 420 and 490, inside the right edge.
        int btnY = f_96544_ / 2 + 100;
        saveBtn = Button.m_253074_(Component.m_237113_("Save"), b -> save())
                .m_252987_(panelX + panelW - 140, btnY, 60, 20).m_253136_();
        m_142416_(saveBtn);
        // This leaves without calling onSave, so in-place types keep their old values.
        cancelBtn = Button.m_253074_(Component.m_237113_("Cancel"), b -> f_96541_.m_91152_(parent))
                .m_252987_(panelX + panelW - 70, btnY, 60, 20).m_253136_();
        m_142416_(cancelBtn);
    }

    private void save() {
        try {
            if (requirement instanceof ItemRequirement) {
                // The consume flag is not a constructor argument, so it is set on the new object
                // before it is handed to onSave.
                ItemRequirement newIr = new ItemRequirement(firstField.m_94155_().trim(), Integer.parseInt(secondField.m_94155_().trim()));
                newIr.setConsume(toggleState);
                onSave.accept(newIr);
                return;
            } else if (requirement instanceof EntityKillRequirement) {
                // Integer.parseInt throws on empty or non-numeric text and on values outside int
                // range, which lands in the catch and saves nothing.
                onSave.accept(new EntityKillRequirement(firstField.m_94155_().trim(), Integer.parseInt(secondField.m_94155_().trim())));
                return;
            } else if (requirement instanceof LocationRequirement lr) {
                // All four are parsed before any is set, so a bad value leaves the requirement as
                // it was.
                int lx = Integer.parseInt(firstField.m_94155_().trim());
                int ly = Integer.parseInt(secondField.m_94155_().trim());
                int lz = Integer.parseInt(thirdField.m_94155_().trim());
                lr.setRange(Integer.parseInt(fourthField.m_94155_().trim()));
                lr.setX(lx);
                lr.setY(ly);
                lr.setZ(lz);
            } else if (requirement instanceof XpRequirement xr) {
                // Amount is parsed as a long, so values above the int range are accepted. If
                // parsing fails, setLevels is never reached and both fields stay as they were.
                xr.setAmount(Long.parseLong(firstField.m_94155_().trim()));
                xr.setLevels(toggleState);
            } else if (requirement instanceof CraftingRequirement) {
                onSave.accept(new CraftingRequirement(firstField.m_94155_().trim(), Integer.parseInt(secondField.m_94155_().trim())));
                return;
            } else if (requirement instanceof StageRequirement sr) {
                sr.setStage(firstField.m_94155_().trim());
            }
            // Reached only by the in-place branches and by requirement classes that match no
            // branch, which are passed on unchanged.
            onSave.accept(requirement);
        } catch (Exception ignored) {
            // Invalid input - nothing is saved and the screen stays open
        }
    }

    @Override
    public void m_88315_(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        // Draws in a fixed order: background, a 500 by 250 panel centred on the screen, the title,
        // then the per-type labels.
        m_280273_(g);
        int panelW = 500;
        int panelH = 250;
        int panelX = f_96543_ / 2 - panelW / 2;
        int panelY = f_96544_ / 2 - panelH / 2;
        g.m_280509_(panelX, panelY, panelX + panelW, panelY + panelH, 0xE0101010);
        g.m_280653_(f_96547_, f_96539_, f_96543_ / 2, panelY + 12, 0xFFFFFFFF);

        int fieldY = panelY + 40;
        if (requirement instanceof ItemRequirement) {
            g.m_280488_(f_96547_, "Item ID:", panelX + 12, fieldY + 5, 0xFFFFFFFF);
            g.m_280488_(f_96547_, "Count:", panelX + 12, fieldY + 29, 0xFFFFFFFF);
            g.m_280488_(f_96547_, "Consume:", panelX + 12, fieldY + 53, 0xFFFFFFFF);
        } else if (requirement instanceof EntityKillRequirement) {
            g.m_280488_(f_96547_, "Entity ID:", panelX + 12, fieldY + 5, 0xFFFFFFFF);
            g.m_280488_(f_96547_, "Count:", panelX + 12, fieldY + 29, 0xFFFFFFFF);
        } else if (requirement instanceof LocationRequirement) {
            g.m_280488_(f_96547_, "X:", panelX + 12, fieldY + 5, 0xFFFFFFFF);
            g.m_280488_(f_96547_, "Y:", panelX + 122, fieldY + 5, 0xFFFFFFFF);
            g.m_280488_(f_96547_, "Z:", panelX + 232, fieldY + 5, 0xFFFFFFFF);
            g.m_280488_(f_96547_, "Radius:", panelX + 12, fieldY + 29, 0xFFFFFFFF);
        } else if (requirement instanceof XpRequirement) {
            g.m_280488_(f_96547_, "Amount:", panelX + 12, fieldY + 5, 0xFFFFFFFF);
        } else if (requirement instanceof CraftingRequirement) {
            g.m_280488_(f_96547_, "Item ID:", panelX + 12, fieldY + 5, 0xFFFFFFFF);
            g.m_280488_(f_96547_, "Count:", panelX + 12, fieldY + 29, 0xFFFFFFFF);
        } else if (requirement instanceof StageRequirement) {
            g.m_280488_(f_96547_, "Stage Name:", panelX + 12, fieldY + 5, 0xFFFFFFFF);
        }

        // Calling super last draws the widgets registered in m_7856_ on top of the panel and
        // labels.
        super.m_88315_(g, mouseX, mouseY, partialTick);
    }

    @Override
    public boolean m_7043_() { return false; }
}
