/*
 * Edits a quest's identity, organisation and appearance fields through text boxes and three
 * buttons stacked in one scrollable column. loadFromQuest fills the boxes from a quest.
 * saveToQuest parses them back, falling back to defaults or keeping old values when the text is
 * blank or cannot be parsed. The column layout is computed in three places, initWidgets,
 * updateFieldPositions and render, with the same row steps. render and mouseClicked call
 * updateFieldPositions first so the widgets follow scrollOffset. Both pickers first save the tab
 * into the editor's working quest, then switch screens and write their result to that quest.
 */
package org.braretec.questory.client.gui;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.network.chat.Component;

import org.braretec.questory.quest.Quest;

/**
 * General tab panel for quest identity, icon, and position.
 */
public class GeneralTabPanel extends TabPanel {
    
    private EditBox idField;
    private EditBox titleField;
    private EditBox descField;
    private EditBox iconField;
    private Button iconBrowseBtn;
    private EditBox groupField;
    private EditBox tagsField;
    private EditBox xField;
    private EditBox yField;
    private Button positionBtn;
    private EditBox shapeField;
    private EditBox sizeField;
    private EditBox iconScaleField;
    private Button hiddenBtn;
    /**
     * Has no text box of its own. The button label mirrors it and is kept in step by toggleHidden
     * and loadFromQuest.
     */
    private boolean hidden = false;
    
    public GeneralTabPanel(QuestEditorScreen editor, int x, int y, int w, int h) {
        super(editor, x, y, w, h);
        initWidgets();
    }
    
    /**
     * Returns the ID box's current text, including edits that saveToQuest does not write to the
     * quest.
     */
    public String getIdFieldValue() {
        return idField.m_94155_();
    }
    
    private void initWidgets() {
        int fieldX = x + 12;
        // Reads scrollOffset only at construction; after that, positions come from
        // updateFieldPositions.
        int fieldY = y + 12 - scrollOffset;
        // Example: any w of 424 or more gives fieldW 400 and inputW 400 - 128 = 272; a narrower
        // panel shrinks every box.
        int fieldW = Math.min(400, w - 24);
        int labelW = 120;
        int inputW = fieldW - labelW - 8;
        
        // ID field
        idField = createField(fieldX + labelW, fieldY, inputW, "quest_id");
        // Ordinary rows step 26 pixels, the description 70, the icon and position rows 30, and
        // each section header adds 12; updateFieldPositions and render use the same steps.
        fieldY += 26;
        
        // Title field
        titleField = createField(fieldX + labelW, fieldY, inputW, "Quest Title");
        fieldY += 26;
        
        // Description field
        descField = createField(fieldX + labelW, fieldY, inputW, "Enter quest description...");
        descField.m_94199_(500);
        fieldY += 70;
        
        // Icon with browse button
        int iconW = inputW - 80;
        iconField = createField(fieldX + labelW, fieldY, iconW, "minecraft:writable_book");
        iconField.m_94199_(200);
        iconBrowseBtn = Button.m_253074_(Component.m_237113_("Browse..."), b -> openIconPicker())
                .m_252987_(fieldX + labelW + iconW + 4, fieldY, 76, 18).m_253136_();
        fieldY += 30;
        
        // Section: Organization
        fieldY += 12;
        groupField = createField(fieldX + labelW, fieldY, inputW, "default");
        fieldY += 26;
        
        tagsField = createField(fieldX + labelW, fieldY, inputW, "comma, separated, tags");
        fieldY += 26;
        
        // Position with picker button
        int halfW = (inputW - 90) / 2;
        xField = createField(fieldX + labelW, fieldY, halfW, "0");
        yField = createField(fieldX + labelW + halfW + 4, fieldY, halfW, "0");
        positionBtn = Button.m_253074_(Component.m_237113_("Position..."), b -> openPositionPicker())
                .m_252987_(fieldX + labelW + halfW * 2 + 8, fieldY, 82, 18).m_253136_();
        fieldY += 30;
        
        // Section: Appearance
        fieldY += 12;
        shapeField = createField(fieldX + labelW, fieldY, inputW, "square (or circle, hexagon...)");
        fieldY += 26;
        
        sizeField = createField(fieldX + labelW, fieldY, 80, "1.0");
        fieldY += 26;
        
        iconScaleField = createField(fieldX + labelW, fieldY, 80, "1.0");
        fieldY += 26;
        
        hiddenBtn = Button.m_253074_(Component.m_237113_("Hidden: No"), b -> toggleHidden())
                .m_252987_(fieldX + labelW, fieldY, 120, 20).m_253136_();
    }
    
    private void toggleHidden() {
        // Only flips the flag and relabels the button; the quest receives the value in
        // saveToQuest.
        hidden = !hidden;
        hiddenBtn.m_93666_(Component.m_237113_("Hidden: " + (hidden ? "Yes" : "No")));
    }
    
    private void openIconPicker() {
        System.out.println("[GeneralTab] openIconPicker() - BEFORE save - ID field: " + idField.m_94155_() + ", Title field: " + titleField.m_94155_());
        // Save current icon and info before opening picker
        editor.saveCurrentTabToQuest();
        System.out.println("[GeneralTab] openIconPicker() - AFTER save - WorkingQuest ID: " + editor.getWorkingQuest().getId() + ", Title: " + editor.getWorkingQuest().getTitle());
        
        // The picker starts from the icon box's current text.
        getMinecraft().m_91152_(new IconPickerScreen(editor, iconField.m_94155_(), result -> {
            System.out.println("[GeneralTab] IconPicker callback - Selected icon: " + result);
            // The chosen icon goes straight into the working quest, not into iconField.
            editor.getWorkingQuest().setIcon(result);
            System.out.println("[GeneralTab] IconPicker callback - Saved icon to quest: " + editor.getWorkingQuest().getIcon());
            // Return to editor after picking
            getMinecraft().m_91152_(editor);
        }));
    }
    
    private void openPositionPicker() {
        System.out.println("[GeneralTab] openPositionPicker() - Current position: X=" + xField.m_94155_() + ", Y=" + yField.m_94155_());
        // Save current position before opening picker
        editor.saveCurrentTabToQuest();
        
        // The callback writes X and Y into the working quest; unlike the icon callback, it does
        // not switch screens itself.
        getMinecraft().m_91152_(new QuestPositionPickerScreen(editor, editor.getWorkingQuest(), (x, y) -> {
            System.out.println("[GeneralTab] PositionPicker callback - New position: X=" + x + ", Y=" + y);
            editor.getWorkingQuest().setX(x);
            editor.getWorkingQuest().setY(y);
            System.out.println("[GeneralTab] PositionPicker callback - Saved position to quest");
        }));
    }
    
    @Override
    public void loadFromQuest(Quest quest) {
        System.out.println("[GeneralTab] loadFromQuest() - Loading quest: " + quest.getId() + ", Title: " + quest.getTitle() + ", Icon: " + quest.getIcon());
        idField.m_94144_(quest.getId());
        titleField.m_94144_(quest.getTitle());
        descField.m_94144_(quest.getDescription());
        iconField.m_94144_(quest.getIcon());
        System.out.println("[GeneralTab] loadFromQuest() - Set iconField to: " + iconField.m_94155_());
        groupField.m_94144_(quest.getGroup());
        // Joined with ", ", which saveToQuest splits on commas and trims, so loading and then
        // saving yields the same tags.
        tagsField.m_94144_(String.join(", ", quest.getTags()));
        xField.m_94144_(String.valueOf(quest.getX()));
        yField.m_94144_(String.valueOf(quest.getY()));
        shapeField.m_94144_(quest.getShape());
        sizeField.m_94144_(String.valueOf(quest.getSize()));
        iconScaleField.m_94144_(String.valueOf(quest.getIconScale()));
        hidden = quest.isHidden();
        hiddenBtn.m_93666_(Component.m_237113_("Hidden: " + (hidden ? "Yes" : "No")));
        System.out.println("[GeneralTab] loadFromQuest() - Loaded fields - ID: " + idField.m_94155_() + ", Title: " + titleField.m_94155_());
    }
    
    @Override
    public void saveToQuest(Quest quest) {
        System.out.println("[GeneralTab] saveToQuest() - BEFORE save - Quest ID: " + quest.getId() + ", Title: " + quest.getTitle());
        // The ID box's text appears only in these log lines; no setter below receives it, so edits
        // to the ID are not written to the quest.
        System.out.println("[GeneralTab] saveToQuest() - Field values - ID: " + idField.m_94155_() + ", Title: " + titleField.m_94155_());
        System.out.println("[GeneralTab] saveToQuest() - WARNING: Quest.setId() does not exist - ID field edits CANNOT be saved!");
        System.out.println("[GeneralTab] saveToQuest() - If user edited ID from '" + quest.getId() + "' to '" + idField.m_94155_() + "', this change will be LOST!");
        // A blank or all-whitespace title becomes the quest id; otherwise the trimmed text is
        // used.
        quest.setTitle(titleField.m_94155_().trim().isEmpty() ? quest.getId() : titleField.m_94155_().trim());
        // The description is saved as typed, without trimming.
        quest.setDescription(descField.m_94155_());
        quest.setIcon(iconField.m_94155_().trim().isEmpty() ? "minecraft:writable_book" : iconField.m_94155_().trim());
        quest.setGroup(groupField.m_94155_().trim().isEmpty() ? "default" : groupField.m_94155_().trim());
        
        // Cleared and rebuilt, so tags removed from the box disappear. For example "a, ,b," yields
        // the tags a and b.
        quest.getTags().clear();
        for (String tag : tagsField.m_94155_().split(",")) {
            String t = tag.trim();
            if (!t.isEmpty()) quest.addTag(t);
        }
        
        // Any parse failure, such as empty, non-numeric or beyond int range, keeps the quest's
        // previous X; Y below works the same way.
        try {
            quest.setX(Integer.parseInt(xField.m_94155_().trim()));
        } catch (Exception ignored) {}
        
        try {
            quest.setY(Integer.parseInt(yField.m_94155_().trim()));
        } catch (Exception ignored) {}
        
        // Has no fallback, so a blank box saves an empty shape.
        quest.setShape(shapeField.m_94155_().trim());
        
        try {
            // Clamped to 0.1–5.0: "7" saves 5.0, "0.05" saves 0.1, and "abc" leaves the size
            // unchanged.
            double size = Double.parseDouble(sizeField.m_94155_().trim());
            quest.setSize(Math.max(0.1, Math.min(5.0, size)));
        } catch (Exception ignored) {}
        
        try {
            double scale = Double.parseDouble(iconScaleField.m_94155_().trim());
            // Clamped to 0.1–3.0: "2.5" stays, "4" saves 3.0, and unparsable text leaves the scale
            // unchanged.
            quest.setIconScale(Math.max(0.1, Math.min(3.0, scale)));
        } catch (Exception ignored) {}
        
        quest.setHidden(hidden);
        System.out.println("[GeneralTab] saveToQuest() - AFTER save - Quest ID: " + quest.getId() + ", Title: " + quest.getTitle());
    }
    
    @Override
    public void render(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        // Repositions the widgets before drawing, so a change to scrollOffset moves them in the
        // same frame.
        updateFieldPositions();
        
        int fieldX = x + 12;
        // The label rows below follow the same offsets as updateFieldPositions; any difference
        // would put labels beside the wrong boxes.
        int fieldY = y + 12 - scrollOffset;
        int labelW = 120;
        
        // Clip children for scrolling
        g.m_280588_(x, y, x + w, y + h);
        
        // Section: Identity
        g.m_280488_(getFont(), "\u00a7lIdentity", fieldX, fieldY - 8, 0xFFFFFFAA);
        
        g.m_280488_(getFont(), "ID:", fieldX, fieldY, 0xFFFFFFFF);
        idField.m_88315_(g, mouseX, mouseY, partialTick);
        fieldY += 26;
        
        g.m_280488_(getFont(), "Title:", fieldX, fieldY, 0xFFFFFFFF);
        titleField.m_88315_(g, mouseX, mouseY, partialTick);
        fieldY += 26;
        
        g.m_280488_(getFont(), "Description:", fieldX, fieldY, 0xFFFFFFFF);
        descField.m_88315_(g, mouseX, mouseY, partialTick);
        fieldY += 70;
        
        // Recomputed here only to place the Y label at the same x as yField.
        int inputW = Math.min(400, w - 24) - labelW - 8;
        g.m_280488_(getFont(), "Icon:", fieldX, fieldY, 0xFFFFFFFF);
        iconField.m_88315_(g, mouseX, mouseY, partialTick);
        iconBrowseBtn.m_88315_(g, mouseX, mouseY, partialTick);
        fieldY += 30;
        
        // Section: Organization
        g.m_280488_(getFont(), "\u00a7lOrganization", fieldX, fieldY, 0xFFFFFFAA);
        // The 12-pixel header step comes before the group row, matching updateFieldPositions.
        fieldY += 12;
        
        g.m_280488_(getFont(), "Group/Chapter:", fieldX, fieldY, 0xFFFFFFFF);
        groupField.m_88315_(g, mouseX, mouseY, partialTick);
        fieldY += 26;
        
        g.m_280488_(getFont(), "Tags:", fieldX, fieldY, 0xFFFFFFFF);
        tagsField.m_88315_(g, mouseX, mouseY, partialTick);
        fieldY += 26;
        
        int halfW = (inputW - 90) / 2;
        g.m_280488_(getFont(), "Position:", fieldX, fieldY, 0xFFFFFFFF);
        g.m_280488_(getFont(), "X:", fieldX + labelW, fieldY, 0xFFCCCCCC);
        xField.m_88315_(g, mouseX, mouseY, partialTick);
        g.m_280488_(getFont(), "Y:", fieldX + labelW + halfW + 4, fieldY, 0xFFCCCCCC);
        yField.m_88315_(g, mouseX, mouseY, partialTick);
        positionBtn.m_88315_(g, mouseX, mouseY, partialTick);
        fieldY += 30;
        
        // Section: Appearance
        g.m_280488_(getFont(), "\u00a7lAppearance", fieldX, fieldY, 0xFFFFFFAA);
        fieldY += 12;
        
        g.m_280488_(getFont(), "Shape:", fieldX, fieldY, 0xFFFFFFFF);
        shapeField.m_88315_(g, mouseX, mouseY, partialTick);
        fieldY += 26;
        
        g.m_280488_(getFont(), "Size:", fieldX, fieldY, 0xFFFFFFFF);
        sizeField.m_88315_(g, mouseX, mouseY, partialTick);
        g.m_280488_(getFont(), "(0.5 - 3.0)", fieldX + labelW + 88, fieldY, 0xFF888888);
        fieldY += 26;
        
        g.m_280488_(getFont(), "Icon Scale:", fieldX, fieldY, 0xFFFFFFFF);
        iconScaleField.m_88315_(g, mouseX, mouseY, partialTick);
        g.m_280488_(getFont(), "(0.5 - 2.0)", fieldX + labelW + 88, fieldY, 0xFF888888);
        fieldY += 26;
        
        g.m_280488_(getFont(), "Visibility:", fieldX, fieldY, 0xFFFFFFFF);
        hiddenBtn.m_88315_(g, mouseX, mouseY, partialTick);
        
        g.m_280618_();
    }
    
    @Override
    public boolean mouseClicked(double mouseX, double mouseY, int button) {
        // Update positions before checking clicks
        updateFieldPositions();
        
        // Check buttons first
        if (iconBrowseBtn.m_6375_(mouseX, mouseY, button)) return true;
        // Buttons are checked before the text fields, and the first widget that accepts the click
        // ends handling.
        if (positionBtn.m_6375_(mouseX, mouseY, button)) return true;
        if (hiddenBtn.m_6375_(mouseX, mouseY, button)) return true;
        
        // Then check text fields
        return super.mouseClicked(mouseX, mouseY, button);
    }
    
    /**
     * Moves every widget to its place in the column for the current scrollOffset, using the same
     * steps as initWidgets. A new row must be added here, in initWidgets and in render.
     */
    private void updateFieldPositions() {
        int fieldX = x + 12;
        // Subtracting scrollOffset shifts the whole column up as the panel scrolls.
        int fieldY = y + 12 - scrollOffset;
        int labelW = 120;
        int inputW = Math.min(400, w - 24) - labelW - 8;
        
        idField.m_252865_(fieldX + labelW);
        idField.m_253211_(fieldY);
        fieldY += 26;
        
        titleField.m_252865_(fieldX + labelW);
        titleField.m_253211_(fieldY);
        fieldY += 26;
        
        descField.m_252865_(fieldX + labelW);
        descField.m_253211_(fieldY);
        fieldY += 70;
        
        int iconW = inputW - 80;
        iconField.m_252865_(fieldX + labelW);
        iconField.m_253211_(fieldY);
        iconBrowseBtn.m_252865_(fieldX + labelW + iconW + 4);
        iconBrowseBtn.m_253211_(fieldY);
        fieldY += 30;
        
        fieldY += 12;
        groupField.m_252865_(fieldX + labelW);
        groupField.m_253211_(fieldY);
        fieldY += 26;
        
        tagsField.m_252865_(fieldX + labelW);
        tagsField.m_253211_(fieldY);
        fieldY += 26;
        
        int halfW = (inputW - 90) / 2;
        xField.m_252865_(fieldX + labelW);
        xField.m_253211_(fieldY);
        yField.m_252865_(fieldX + labelW + halfW + 4);
        yField.m_253211_(fieldY);
        positionBtn.m_252865_(fieldX + labelW + halfW * 2 + 8);
        positionBtn.m_253211_(fieldY);
        fieldY += 30;
        
        fieldY += 12;
        shapeField.m_252865_(fieldX + labelW);
        shapeField.m_253211_(fieldY);
        fieldY += 26;
        
        sizeField.m_252865_(fieldX + labelW);
        sizeField.m_253211_(fieldY);
        fieldY += 26;
        
        iconScaleField.m_252865_(fieldX + labelW);
        iconScaleField.m_253211_(fieldY);
        fieldY += 26;
        
        // The button sits at the label column offset, the same x as the boxes above it.
        hiddenBtn.m_252865_(fieldX + labelW);
        hiddenBtn.m_253211_(fieldY);
    }
}
