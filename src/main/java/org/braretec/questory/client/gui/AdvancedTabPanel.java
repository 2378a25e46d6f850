/*
 * Edits a quest's advanced settings through a panel of toggle buttons, cycle buttons and numeric
 * text boxes. Each button keeps its value in a field of this panel and rebuilds its caption string
 * on click. loadFromQuest copies a quest into those fields and boxes, and saveToQuest writes them
 * back, so edits stay in the panel until saveToQuest runs. Widget positions are recomputed from
 * the panel origin before every render and click, so render and updateFieldPositions must step
 * through the rows with the same offsets.
 */
package org.braretec.questory.client.gui;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.network.chat.Component;

import org.braretec.questory.quest.Quest;

/**
 * Advanced tab: optional, canRepeat, ignoreRewardBlocking, hideUntilDepsVisible,
 * hideUntilDepsComplete, invisibleUntilCompleted, hideLockIcon, minRequiredDependencies,
 * maxCompletableDeps, progressionMode, minWidth, hideDependentLines.
 */
public class AdvancedTabPanel extends TabPanel {

    // Buttons (toggles)
    private Button optionalBtn;
    private boolean optional = false;

    private Button canRepeatBtn;
    /**
     * Three states rather than a boolean, so a quest can be left at "default" and not forced to
     * true or false.
     */
    private String canRepeat = "default";   // "default" | "true" | "false"

    private Button ignoreRewardBlockingBtn;
    private boolean ignoreRewardBlocking = false;

    private Button hideUntilDepsVisibleBtn;
    private boolean hideUntilDepsVisible = false;

    private Button hideUntilDepsCompleteBtn;
    private boolean hideUntilDepsComplete = false;

    private Button invisibleUntilCompletedBtn;
    private boolean invisibleUntilCompleted = false;

    private Button hideLockIconBtn;
    private boolean hideLockIcon = false;

    // Fields
    private EditBox minRequiredDepsField;
    private EditBox maxCompletableDepsField;
    private Button progressionModeBtn;
    /**
     * A fourth value loaded from a quest is kept as is until the button is clicked, which turns it
     * into "default".
     */
    private String progressionMode = "default";   // "default" | "linear" | "flexible"

    private EditBox minWidthField;

    private Button hideDependentLinesBtn;
    private boolean hideDependentLines = false;

    public AdvancedTabPanel(QuestEditorScreen parent, int x, int y, int w, int h) {
        super(parent, x, y, w, h);
        // Widgets are built once here; loadFromQuest and render dereference them, so this must run
        // before either.
        initWidgets();
    }

    private void initWidgets() {
        // These coordinates only last until the first render or click. updateFieldPositions then
        // overwrites x and y with a different row spacing (20 + 28 between groups instead of 40),
        // so only the widths and the height of 18 set here persist.
        int fieldX = x + 160;
        int fieldY = y + 32;
        int btnW = 120;

        // === Quest behavior ===
        optionalBtn = Button.m_253074_(Component.m_237113_("Optional: No"), btn -> {
            optional = !optional;
            optionalBtn.m_93666_(Component.m_237113_("Optional: " + (optional ? "Yes" : "No")));
        }).m_252987_(fieldX, fieldY, btnW, 18).m_253136_();
        fieldY += 22;

        canRepeatBtn = Button.m_253074_(Component.m_237113_("Can Repeat: Default"), btn -> {
            // Cycles default → true → false → default; any other string also falls to "default",
            // so one click normalises an unknown value.
            canRepeat = switch (canRepeat) {
                case "default" -> "true";
                case "true" -> "false";
                default -> "default";
            };
            // Maps "default" to Default and "true" to Yes; every other value, including "false",
            // shows as No.
            canRepeatBtn.m_93666_(Component.m_237113_("Can Repeat: " +
                (canRepeat.equals("default") ? "Default" : canRepeat.equals("true") ? "Yes" : "No")));
        }).m_252987_(fieldX, fieldY, btnW + 40, 18).m_253136_();
        fieldY += 22;

        ignoreRewardBlockingBtn = Button.m_253074_(Component.m_237113_("Ignore Reward Blocking: No"), btn -> {
            ignoreRewardBlocking = !ignoreRewardBlocking;
            ignoreRewardBlockingBtn.m_93666_(Component.m_237113_("Ignore Reward Blocking: " +
                (ignoreRewardBlocking ? "Yes" : "No")));
        }).m_252987_(fieldX, fieldY, btnW + 80, 18).m_253136_();
        fieldY += 40;

        // === Visibility / gating ===
        hideUntilDepsVisibleBtn = Button.m_253074_(Component.m_237113_("Hide Until Deps Visible: No"), btn -> {
            hideUntilDepsVisible = !hideUntilDepsVisible;
            hideUntilDepsVisibleBtn.m_93666_(Component.m_237113_("Hide Until Deps Visible: " +
                (hideUntilDepsVisible ? "Yes" : "No")));
        }).m_252987_(fieldX, fieldY, btnW + 80, 18).m_253136_();
        fieldY += 22;

        hideUntilDepsCompleteBtn = Button.m_253074_(Component.m_237113_("Hide Until Deps Complete: No"), btn -> {
            hideUntilDepsComplete = !hideUntilDepsComplete;
            hideUntilDepsCompleteBtn.m_93666_(Component.m_237113_("Hide Until Deps Complete: " +
                (hideUntilDepsComplete ? "Yes" : "No")));
        }).m_252987_(fieldX, fieldY, btnW + 80, 18).m_253136_();
        fieldY += 22;

        invisibleUntilCompletedBtn = Button.m_253074_(Component.m_237113_("Invisible Until Completed: No"), btn -> {
            invisibleUntilCompleted = !invisibleUntilCompleted;
            invisibleUntilCompletedBtn.m_93666_(Component.m_237113_("Invisible Until Completed: " +
                (invisibleUntilCompleted ? "Yes" : "No")));
        }).m_252987_(fieldX, fieldY, btnW + 80, 18).m_253136_();
        fieldY += 22;

        hideLockIconBtn = Button.m_253074_(Component.m_237113_("Hide Lock Icon: No"), btn -> {
            hideLockIcon = !hideLockIcon;
            hideLockIconBtn.m_93666_(Component.m_237113_("Hide Lock Icon: " +
                (hideLockIcon ? "Yes" : "No")));
        }).m_252987_(fieldX, fieldY, btnW + 40, 18).m_253136_();
        fieldY += 40;

        // === Numeric fields ===
        minRequiredDepsField = createField(fieldX, fieldY, 80, "0");
        fieldY += 26;

        maxCompletableDepsField = createField(fieldX, fieldY, 80, "0");
        fieldY += 26;

        progressionModeBtn = Button.m_253074_(Component.m_237113_("Progression: Default"), btn -> {
            // Cycles default → linear → flexible → default; an unrecognised mode also resets to
            // "default".
            progressionMode = switch (progressionMode) {
                case "default" -> "linear";
                case "linear" -> "flexible";
                default -> "default";
            };
            // Capitalises only the first letter, e.g. "flexible" becomes "Flexible"; charAt(0)
            // needs a non-empty mode string.
            progressionModeBtn.m_93666_(Component.m_237113_("Progression: " +
                Character.toUpperCase(progressionMode.charAt(0)) + progressionMode.substring(1)));
        }).m_252987_(fieldX, fieldY, btnW + 40, 18).m_253136_();
        fieldY += 40;

        minWidthField = createField(fieldX, fieldY, 80, "0");
        fieldY += 26;

        hideDependentLinesBtn = Button.m_253074_(Component.m_237113_("Hide Dependent Lines: No"), btn -> {
            hideDependentLines = !hideDependentLines;
            hideDependentLinesBtn.m_93666_(Component.m_237113_("Hide Dependent Lines: " +
                (hideDependentLines ? "Yes" : "No")));
        }).m_252987_(fieldX, fieldY, btnW + 80, 18).m_253136_();
    }

    @Override
    public void loadFromQuest(Quest quest) {
        // Each caption is rebuilt with the same text as its click handler, so the label matches
        // the loaded state without a click.
        optional = quest.isOptional();
        optionalBtn.m_93666_(Component.m_237113_("Optional: " + (optional ? "Yes" : "No")));

        // A value other than "default" or "true" shows as No but is stored unchanged, so saving
        // without a click writes it back as it was.
        canRepeat = quest.getCanRepeat();
        canRepeatBtn.m_93666_(Component.m_237113_("Can Repeat: " +
            (canRepeat.equals("default") ? "Default" : canRepeat.equals("true") ? "Yes" : "No")));

        ignoreRewardBlocking = quest.isIgnoreRewardBlocking();
        ignoreRewardBlockingBtn.m_93666_(Component.m_237113_("Ignore Reward Blocking: " +
            (ignoreRewardBlocking ? "Yes" : "No")));

        // Only the string "true" checks the box; "false" and "default" both load as unchecked,
        // which is why saveToQuest reads the quest again to keep an explicit "false".
        hideUntilDepsVisible = "true".equals(quest.getHideUntilDepsVisible());
        hideUntilDepsVisibleBtn.m_93666_(Component.m_237113_("Hide Until Deps Visible: " +
            (hideUntilDepsVisible ? "Yes" : "No")));

        hideUntilDepsComplete = "true".equals(quest.getHideUntilDepsComplete());
        hideUntilDepsCompleteBtn.m_93666_(Component.m_237113_("Hide Until Deps Complete: " +
            (hideUntilDepsComplete ? "Yes" : "No")));

        invisibleUntilCompleted = quest.isInvisibleUntilCompleted();
        invisibleUntilCompletedBtn.m_93666_(Component.m_237113_("Invisible Until Completed: " +
            (invisibleUntilCompleted ? "Yes" : "No")));

        hideLockIcon = quest.isHideLockIcon();
        hideLockIconBtn.m_93666_(Component.m_237113_("Hide Lock Icon: " +
            (hideLockIcon ? "Yes" : "No")));

        // The ints are written as decimal text; the boxes are parsed back in saveToQuest.
        minRequiredDepsField.m_94144_(String.valueOf(quest.getMinRequiredDependencies()));
        maxCompletableDepsField.m_94144_(String.valueOf(quest.getMaxCompletableDeps()));

        // Stored without checking; the caption below throws if the quest returns an empty string.
        progressionMode = quest.getProgressionMode();
        progressionModeBtn.m_93666_(Component.m_237113_("Progression: " +
            Character.toUpperCase(progressionMode.charAt(0)) + progressionMode.substring(1)));

        minWidthField.m_94144_(String.valueOf(quest.getMinWidth()));

        hideDependentLines = quest.isHideDependentLines();
        hideDependentLinesBtn.m_93666_(Component.m_237113_("Hide Dependent Lines: " +
            (hideDependentLines ? "Yes" : "No")));
    }

    @Override
    public void saveToQuest(Quest quest) {
        quest.setOptional(optional);
        quest.setCanRepeat(canRepeat);
        quest.setIgnoreRewardBlocking(ignoreRewardBlocking);
        // A checked box is written as "true". An unchecked one keeps an explicit "false" the quest
        // already held and writes "default" otherwise.
        quest.setHideUntilDepsVisible(hideUntilDepsVisible ? "true" : "false".equals(quest.getHideUntilDepsVisible()) ? "false" : "default");
        quest.setHideUntilDepsComplete(hideUntilDepsComplete ? "true" : "false".equals(quest.getHideUntilDepsComplete()) ? "false" : "default");
        quest.setInvisibleUntilCompleted(invisibleUntilCompleted);
        quest.setHideLockIcon(hideLockIcon);

        // Text is trimmed and parsed; an empty, non-numeric or out-of-int-range entry throws and
        // is swallowed, so the quest keeps its previous value. For example " 3 " saves 3, "abc"
        // saves nothing, and "-2" parses and is stored as -2.
        try { quest.setMinRequiredDependencies(Integer.parseInt(minRequiredDepsField.m_94155_().trim())); } catch (Exception ignored) {}
        try { quest.setMaxCompletableDeps(Integer.parseInt(maxCompletableDepsField.m_94155_().trim())); } catch (Exception ignored) {}

        quest.setProgressionMode(progressionMode);

        // Same parse-or-keep rule as the two dependency counts.
        try { quest.setMinWidth(Integer.parseInt(minWidthField.m_94155_().trim())); } catch (Exception ignored) {}

        quest.setHideDependentLines(hideDependentLines);
    }

    @Override
    public void render(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        // Widgets are moved before drawing so they follow the panel's current x and y.
        updateFieldPositions();

        int labelX = x + 12;
        // Here fieldY only places headers and labels; its steps mirror updateFieldPositions so
        // each label sits on its widget's row. Traced: first header at y+12, first button at y+32,
        // second header at y+76+28 = y+104, its first button at y+124.
        int fieldY = y + 12;

        g.m_280588_(x, y, x + w, y + h);

        // Quest Behavior
        g.m_280488_(getFont(), "§lQuest Behavior", labelX, fieldY, 0xFFFFFFAA);
        fieldY += 20;
        optionalBtn.m_88315_(g, mouseX, mouseY, partialTick); fieldY += 22;
        canRepeatBtn.m_88315_(g, mouseX, mouseY, partialTick); fieldY += 22;
        // The 28 step here plus the 20 after the next header give the 48 gap that
        // updateFieldPositions also uses between groups.
        ignoreRewardBlockingBtn.m_88315_(g, mouseX, mouseY, partialTick); fieldY += 28;

        // Visibility / Gating
        g.m_280488_(getFont(), "§lVisibility & Unlocking", labelX, fieldY, 0xFFFFFFAA);
        fieldY += 20;
        hideUntilDepsVisibleBtn.m_88315_(g, mouseX, mouseY, partialTick); fieldY += 22;
        hideUntilDepsCompleteBtn.m_88315_(g, mouseX, mouseY, partialTick); fieldY += 22;
        invisibleUntilCompletedBtn.m_88315_(g, mouseX, mouseY, partialTick); fieldY += 22;
        hideLockIconBtn.m_88315_(g, mouseX, mouseY, partialTick); fieldY += 28;

        // Progression
        g.m_280488_(getFont(), "§lProgression Control", labelX, fieldY, 0xFFFFFFAA);
        fieldY += 20;
        // Labels are drawn at x+12 while the widgets sit at x+160, leaving 148 pixels for label
        // text.
        g.m_280488_(getFont(), "Min Required Deps:", labelX, fieldY, 0xFFFFFFFF);
        minRequiredDepsField.m_88315_(g, mouseX, mouseY, partialTick); fieldY += 26;

        g.m_280488_(getFont(), "Max Completable Deps:", labelX, fieldY, 0xFFFFFFFF);
        maxCompletableDepsField.m_88315_(g, mouseX, mouseY, partialTick); fieldY += 26;

        g.m_280488_(getFont(), "Progression Mode:", labelX, fieldY, 0xFFFFFFFF);
        // Progression Mode is the only button in this panel with a separate label; the toggle
        // buttons carry their name in the caption.
        progressionModeBtn.m_88315_(g, mouseX, mouseY, partialTick); fieldY += 28;

        // Display
        g.m_280488_(getFont(), "§lDisplay", labelX, fieldY, 0xFFFFFFAA);
        fieldY += 20;

        g.m_280488_(getFont(), "Min Width:", labelX, fieldY, 0xFFFFFFFF);
        minWidthField.m_88315_(g, mouseX, mouseY, partialTick); fieldY += 26;

        // Last row; no further offset is needed after it.
        hideDependentLinesBtn.m_88315_(g, mouseX, mouseY, partialTick);

        g.m_280618_();
    }

    @Override
    public boolean mouseClicked(double mouseX, double mouseY, int button) {
        // Repositions first so hit areas match where the widgets were last drawn, even if the
        // panel moved since.
        updateFieldPositions();
        // The first button to report the click ends the search. The three text boxes are not
        // tested here; clicks on them fall through to super.
        if (optionalBtn.m_6375_(mouseX, mouseY, button)) return true;
        if (canRepeatBtn.m_6375_(mouseX, mouseY, button)) return true;
        if (ignoreRewardBlockingBtn.m_6375_(mouseX, mouseY, button)) return true;
        if (hideUntilDepsVisibleBtn.m_6375_(mouseX, mouseY, button)) return true;
        if (hideUntilDepsCompleteBtn.m_6375_(mouseX, mouseY, button)) return true;
        if (invisibleUntilCompletedBtn.m_6375_(mouseX, mouseY, button)) return true;
        if (hideLockIconBtn.m_6375_(mouseX, mouseY, button)) return true;
        if (progressionModeBtn.m_6375_(mouseX, mouseY, button)) return true;
        if (hideDependentLinesBtn.m_6375_(mouseX, mouseY, button)) return true;
        // Reached only when no button in this panel consumed the click.
        return super.mouseClicked(mouseX, mouseY, button);
    }

    private void updateFieldPositions() {
        // Same x column as initWidgets; the starting y and every step below must stay in step with
        // render or labels and widgets drift apart.
        int fieldX = x + 160;
        int fieldY = y + 12;
        // The leading 20 skips the group header drawn by render on this row.
        fieldY += 20; optionalBtn.m_252865_(fieldX); optionalBtn.m_253211_(fieldY); fieldY += 22;
        canRepeatBtn.m_252865_(fieldX); canRepeatBtn.m_253211_(fieldY); fieldY += 22;
        ignoreRewardBlockingBtn.m_252865_(fieldX); ignoreRewardBlockingBtn.m_253211_(fieldY); fieldY += 28;

        fieldY += 20; hideUntilDepsVisibleBtn.m_252865_(fieldX); hideUntilDepsVisibleBtn.m_253211_(fieldY); fieldY += 22;
        hideUntilDepsCompleteBtn.m_252865_(fieldX); hideUntilDepsCompleteBtn.m_253211_(fieldY); fieldY += 22;
        invisibleUntilCompletedBtn.m_252865_(fieldX); invisibleUntilCompletedBtn.m_253211_(fieldY); fieldY += 22;
        hideLockIconBtn.m_252865_(fieldX); hideLockIconBtn.m_253211_(fieldY); fieldY += 28;

        // Group header offset again, then the two numeric boxes 26 apart, matching the 26 steps in
        // render.
        fieldY += 20; minRequiredDepsField.m_252865_(fieldX); minRequiredDepsField.m_253211_(fieldY); fieldY += 26;
        maxCompletableDepsField.m_252865_(fieldX); maxCompletableDepsField.m_253211_(fieldY); fieldY += 26;
        progressionModeBtn.m_252865_(fieldX); progressionModeBtn.m_253211_(fieldY); fieldY += 28;

        // Last group: Min Width box, then the dependent-lines toggle 26 below it.
        fieldY += 20; minWidthField.m_252865_(fieldX); minWidthField.m_253211_(fieldY); fieldY += 26;
        hideDependentLinesBtn.m_252865_(fieldX); hideDependentLinesBtn.m_253211_(fieldY);
    }
}
