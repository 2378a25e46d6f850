/*
 * Edits one reward in a centred 500 by 220 panel whose fields depend on the reward's runtime
 * class. Item, XP, command, currency and stage rewards each get their own layout, and m_7856_ and
 * the render method branch on the same instanceof chain, so inputs and labels match. save parses
 * the fields back and gives the result to onSave: item, XP and command rewards are built anew,
 * while currency and stage rewards are changed in place. A value that fails to parse is swallowed,
 * so onSave is not called. Cancel passes parent to m_91152_ without touching the reward.
 */
package org.braretec.questory.client.gui;

import java.util.function.Consumer;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

import org.braretec.questory.quest.CommandReward;
import org.braretec.questory.quest.CurrencyReward;
import org.braretec.questory.quest.ItemReward;
import org.braretec.questory.quest.Reward;
import org.braretec.questory.quest.StageReward;
import org.braretec.questory.quest.XpReward;

/**
 * Screen for editing a single reward based on its type.
 */
public class RewardEditorScreen extends Screen {
    /**
     * Screen passed to m_91152_ by Cancel; when Save succeeds, onSave receives the result instead,
     * and parent is not used.
     */
    private final Screen parent;
    private final Reward reward;
    private final Consumer<Reward> onSave;

    /**
     * What each field holds depends on the reward type, and fields a type does not use stay null.
     */
    private EditBox field1, field2, field3;
    private Button saveBtn, cancelBtn, toggleBtn;
    /**
     * Stands for "levels" on an XP reward and for "remove" on a stage reward; it starts from the
     * reward's current value.
     */
    private boolean toggleState = false;

    public RewardEditorScreen(Screen parent, Reward reward, Consumer<Reward> onSave) {
        // The title is built from reward.getType(), so the reward must be non-null.
        super(Component.m_237113_("Edit " + reward.getType().toUpperCase() + " Reward"));
        this.parent = parent;
        this.reward = reward;
        this.onSave = onSave;
    }

    @Override
    protected void m_7856_() {
        super.m_7856_();
        int panelW = 500;
        // Uses the same centring formula as the render method, so fields line up with the panel
        // drawn there.
        int panelX = f_96543_ / 2 - panelW / 2;
        int fieldY = f_96544_ / 2 - 60;

        // Initialize fields based on reward type
        if (reward instanceof ItemReward ir) {
            field1 = new EditBox(f_96547_, panelX + 100, fieldY, 380, 18, Component.m_237113_("item"));
            field1.m_94144_(ir.getItem());
            field1.m_257771_(Component.m_237113_("minecraft:item_id"));
            m_142416_(field1);

            field2 = new EditBox(f_96547_, panelX + 100, fieldY + 24, 100, 18, Component.m_237113_("count"));
            field2.m_94144_(String.valueOf(ir.getCount()));
            field2.m_257771_(Component.m_237113_("Amount"));
            m_142416_(field2);

        } else if (reward instanceof XpReward xr) {
            field1 = new EditBox(f_96547_, panelX + 100, fieldY, 150, 18, Component.m_237113_("amount"));
            field1.m_94144_(String.valueOf(xr.getAmount()));
            field1.m_257771_(Component.m_237113_("XP amount"));
            m_142416_(field1);

            toggleState = xr.isLevels();
            // The state and the button label are changed together in the press handler, so the
            // label always shows what save will use.
            toggleBtn = Button.m_253074_(Component.m_237113_("Type: " + (toggleState ? "Levels" : "Points")), b -> {
                toggleState = !toggleState;
                toggleBtn.m_93666_(Component.m_237113_("Type: " + (toggleState ? "Levels" : "Points")));
            }).m_252987_(panelX + 260, fieldY, 120, 20).m_253136_();
            m_142416_(toggleBtn);

        } else if (reward instanceof CommandReward cr) {
            field1 = new EditBox(f_96547_, panelX + 100, fieldY, 380, 18, Component.m_237113_("command"));
            field1.m_94144_(cr.getCommand());
            field1.m_257771_(Component.m_237113_("/command {player}"));
            m_142416_(field1);

            field2 = new EditBox(f_96547_, panelX + 100, fieldY + 24, 380, 18, Component.m_237113_("display"));
            field2.m_94144_(cr.getDisplayName());
            field2.m_257771_(Component.m_237113_("Display Name"));
            m_142416_(field2);

        } else if (reward instanceof CurrencyReward cur) {
            field1 = new EditBox(f_96547_, panelX + 100, fieldY, 200, 18, Component.m_237113_("currency"));
            field1.m_94144_(cur.getCurrencyId());
            field1.m_257771_(Component.m_237113_("Currency ID"));
            m_142416_(field1);

            // Unlike the other types, currency puts its second field on the same row, to the right
            // of the id.
            field2 = new EditBox(f_96547_, panelX + 310, fieldY, 100, 18, Component.m_237113_("amount"));
            field2.m_94144_(String.valueOf(cur.getAmount()));
            field2.m_257771_(Component.m_237113_("Amount"));
            m_142416_(field2);

        } else if (reward instanceof StageReward sr) {
            field1 = new EditBox(f_96547_, panelX + 100, fieldY, 380, 18, Component.m_237113_("stage"));
            field1.m_94144_(sr.getStage());
            field1.m_257771_(Component.m_237113_("stage_name"));
            m_142416_(field1);

            toggleState = sr.isRemove();
            toggleBtn = Button.m_253074_(Component.m_237113_("Action: " + (toggleState ? "Remove" : "Grant")), b -> {
                toggleState = !toggleState;
                toggleBtn.m_93666_(Component.m_237113_("Action: " + (toggleState ? "Remove" : "Grant")));
            }).m_252987_(panelX + 100, fieldY + 24, 140, 20).m_253136_();
            m_142416_(toggleBtn);
        }

        // Buttons
        int btnY = f_96544_ / 2 + 80;
        saveBtn = Button.m_253074_(Component.m_237113_("Save"), b -> save())
                .m_252987_(panelX + panelW - 140, btnY, 60, 20).m_253136_();
        m_142416_(saveBtn);

        cancelBtn = Button.m_253074_(Component.m_237113_("Cancel"), b -> f_96541_.m_91152_(parent))
                .m_252987_(panelX + panelW - 70, btnY, 60, 20).m_253136_();
        m_142416_(cancelBtn);
    }

    private void save() {
        try {
            if (reward instanceof ItemReward) {
                // parseInt throws on non-numeric text or values outside the int range. The catch
                // below swallows it, so nothing is saved and the screen stays open.
                onSave.accept(new ItemReward(field1.m_94155_().trim(), Integer.parseInt(field2.m_94155_().trim())));
                // Item, XP and command rewards return here, so the shared onSave call below only
                // handles rewards changed in place.
                return;
            } else if (reward instanceof XpReward) {
                onSave.accept(new XpReward(Integer.parseInt(field1.m_94155_().trim()), toggleState));
                return;
            } else if (reward instanceof CommandReward) {
                onSave.accept(new CommandReward(field1.m_94155_().trim(), field2.m_94155_().trim()));
                return;
            } else if (reward instanceof CurrencyReward cur) {
                // The amount is parsed before the id is set, so a bad amount leaves the reward as
                // it was.
                long amount = Long.parseLong(field2.m_94155_().trim());
                cur.setCurrencyId(field1.m_94155_().trim());
                cur.setAmount(amount);
            } else if (reward instanceof StageReward sr) {
                // Stage values need no parsing, so this branch cannot fail partway through.
                sr.setStage(field1.m_94155_().trim());
                sr.setRemove(toggleState);
            }

            // Reached for currency and stage rewards, and for any other reward type, which is
            // passed back unchanged.
            onSave.accept(reward);
        } catch (Exception ignored) {
        }
    }

    @Override
    public void m_88315_(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        // Runs before the panel fill, so the panel is drawn over whatever m_280273_ draws.
        m_280273_(g);

        int panelW = 500;
        int panelH = 220;
        int panelX = f_96543_ / 2 - panelW / 2;
        int panelY = f_96544_ / 2 - panelH / 2;

        // Panel background
        g.m_280509_(panelX, panelY, panelX + panelW, panelY + panelH, 0xE0101010);

        // Title
        g.m_280653_(f_96547_, f_96539_, f_96543_ / 2, panelY + 12, 0xFFFFFFFF);

        // Labels
        int fieldY = panelY + 40;
        if (reward instanceof ItemReward) {
            g.m_280488_(f_96547_, "Item ID:", panelX + 12, fieldY + 5, 0xFFFFFFFF);
            g.m_280488_(f_96547_, "Count:", panelX + 12, fieldY + 29, 0xFFFFFFFF);
        } else if (reward instanceof XpReward) {
            g.m_280488_(f_96547_, "Amount:", panelX + 12, fieldY + 5, 0xFFFFFFFF);
        } else if (reward instanceof CommandReward) {
            g.m_280488_(f_96547_, "Command:", panelX + 12, fieldY + 5, 0xFFFFFFFF);
            g.m_280488_(f_96547_, "Display:", panelX + 12, fieldY + 29, 0xFFFFFFFF);
        } else if (reward instanceof CurrencyReward) {
            g.m_280488_(f_96547_, "Currency:", panelX + 12, fieldY + 5, 0xFFFFFFFF);
            g.m_280488_(f_96547_, "Amount:", panelX + 220, fieldY + 5, 0xFFFFFFFF);
        } else if (reward instanceof StageReward) {
            g.m_280488_(f_96547_, "Stage Name:", panelX + 12, fieldY + 5, 0xFFFFFFFF);
            g.m_280488_(f_96547_, "Action:", panelX + 12, fieldY + 29, 0xFFFFFFFF);
        }

        // Called last, after the panel background and labels are drawn.
        super.m_88315_(g, mouseX, mouseY, partialTick);
    }

    @Override
    public boolean m_7043_() {
        return false;
    }
}
