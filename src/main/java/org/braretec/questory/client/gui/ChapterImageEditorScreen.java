/*
 * Edits one ChapterImage through text fields and toggle buttons that m_7856_ lays out in sections,
 * while m_88315_ draws the labels from the same running y steps, so the two layouts must change
 * together. m_7856_ fills the fields from image. When it runs again it first rebuilds image from
 * the current fields with build(true), so typed text and blank hover lines survive a trip to a
 * picker, an added hover line or a resize. save() calls build(false) and hands the result to
 * onSave, and a number that does not parse gives null, so nothing is saved. Scrolling shifts the
 * widgets, except Save and Cancel, by the change in scrollOffset.
 */
package org.braretec.questory.client.gui;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

import org.braretec.questory.client.UiScaleUtil;
import org.braretec.questory.quest.ChapterImage;

/**
 * Edits by building a new ChapterImage from the field text and passing it to onSave; the image
 * given to the constructor is only read from (a re-init replaces it with one built from the fields).
 */
public class ChapterImageEditorScreen extends Screen {
    /**
     * Screen that Cancel returns to.
     */
    private final Screen parent;
    /**
     * Source of the values m_7856_ writes into the fields. Once fields exist, each re-init
     * replaces it with what the fields held.
     */
    private ChapterImage image;
    /**
     * Receives the built image from save(). This screen does not change screens after a save, so
     * any move on is left to the consumer.
     */
    private final Consumer<ChapterImage> onSave;
    
    // Position & Size
    private EditBox xField, yField, widthField, heightField;
    
    // Appearance
    private EditBox rotationField, imageUrlField, colorField, alphaField, orderField;
    private Button browseBtn, colorPickerBtn;
    
    // Interactivity
    private List<EditBox> hoverTextFields = new ArrayList<>();
    private Button addHoverBtn, removeHoverBtn;
    private EditBox clickUrlField;
    
    // Options
    private Button editorsOnlyBtn, alignCornerBtn;
    private EditBox depQuestIdField;
    /**
     * Toggle state read by build(). m_7856_ resets it from image, which at a re-init already
     * carries the toggled value, so a toggle survives the rebuild.
     */
    private boolean editorsOnly = false;
    private boolean alignCorner = false;
    
    // Buttons
    private Button saveBtn, cancelBtn;
    
    /**
     * Pixels the form is scrolled down. m_7856_ and m_88315_ both start their rows at 60 minus
     * this, so rebuilt widgets and labels stay where scrolling left them.
     */
    private int scrollOffset = 0;

    public ChapterImageEditorScreen(Screen parent, ChapterImage image, Consumer<ChapterImage> onSave) {
        super(Component.m_237113_("Edit Chapter Image"));
        this.parent = parent;
        this.image = image;
        this.onSave = onSave;
    }

    @Override
    protected void m_7856_() {
        super.m_7856_();
        UiScaleUtil.warnIfEditorScaleNotOne(this, "chapter_image_editor");
        // Coming back (from a picker, "+", a resize): keep what the old fields hold, blank hover lines too.
        ChapterImage kept = xField == null ? null : build(true);
        // build(true) gives null when a number field does not parse. The old image is then kept,
        // and the unparsable text goes back to its last saved values.
        if (kept != null) image = kept;
        // The list is refilled below. Any box addHoverLine appended was already read by
        // build(true) above, so clearing loses no line.
        hoverTextFields.clear();

        // The panel is at most 600 wide, otherwise the screen width less 20 on each side, and it
        // is centred. For example, width 500 gives panelW 460 and panelX 20.
        int panelW = Math.min(600, this.f_96543_ - 40);
        int panelX = (this.f_96543_ - panelW) / 2;
        int fieldY = 60 - scrollOffset;
        int labelW = 120;
        // Full-width rows start at panelX+120 and end 20 short of the panel's right edge. For
        // example, panelW 460 gives fieldW 320, ending at 460 against an edge at 480.
        int fieldW = panelW - labelW - 20;
        
        // === Position & Size ===
        xField = new EditBox(this.f_96547_, panelX + labelW, fieldY, 80, 18, Component.m_237113_("x"));
        xField.m_94144_(String.valueOf(image.getX()));
        m_142416_(xField);
        
        yField = new EditBox(this.f_96547_, panelX + labelW + 100, fieldY, 80, 18, Component.m_237113_("y"));
        yField.m_94144_(String.valueOf(image.getY()));
        m_142416_(yField);
        // A row advances 24 and a section break 30. m_88315_ repeats these steps so each label
        // meets its field.
        fieldY += 24;
        
        widthField = new EditBox(this.f_96547_, panelX + labelW, fieldY, 80, 18, Component.m_237113_("width"));
        widthField.m_94144_(String.valueOf(image.getWidth()));
        m_142416_(widthField);
        
        heightField = new EditBox(this.f_96547_, panelX + labelW + 100, fieldY, 80, 18, Component.m_237113_("height"));
        heightField.m_94144_(String.valueOf(image.getHeight()));
        m_142416_(heightField);
        fieldY += 24;
        
        rotationField = new EditBox(this.f_96547_, panelX + labelW, fieldY, 100, 18, Component.m_237113_("rotation"));
        rotationField.m_94144_(String.valueOf(image.getRotation()));
        rotationField.m_257771_(Component.m_237113_("0-360 degrees"));
        m_142416_(rotationField);
        fieldY += 30;
        
        // === Appearance ===
        imageUrlField = new EditBox(this.f_96547_, panelX + labelW, fieldY, fieldW - 90, 18, Component.m_237113_("image"));
        imageUrlField.m_94199_(256);
        imageUrlField.m_94144_(image.getImageUrl());
        imageUrlField.m_257771_(Component.m_237113_("textures/chapter/image.png"));
        m_142416_(imageUrlField);
        
        // The image field is fieldW-90 wide and Browse starts at fieldW-85, leaving a 5 px gap
        // between them.
        browseBtn = Button.m_253074_(Component.m_237113_("Browse..."), b -> openImageBrowser())
            .m_252987_(panelX + labelW + fieldW - 85, fieldY, 80, 18).m_253136_();
        m_142416_(browseBtn);
        fieldY += 24;
        
        colorField = new EditBox(this.f_96547_, panelX + labelW, fieldY, 100, 18, Component.m_237113_("color"));
        colorField.m_94144_(image.getColor());
        colorField.m_257771_(Component.m_237113_("#FFFFFF"));
        m_142416_(colorField);
        
        // The colour field is 100 wide and Pick starts at +110, a 10 px gap.
        colorPickerBtn = Button.m_253074_(Component.m_237113_("Pick..."), b -> openColorPicker())
            .m_252987_(panelX + labelW + 110, fieldY, 70, 18).m_253136_();
        m_142416_(colorPickerBtn);
        fieldY += 24;
        
        alphaField = new EditBox(this.f_96547_, panelX + labelW, fieldY, 80, 18, Component.m_237113_("alpha"));
        alphaField.m_94144_(String.valueOf(image.getAlpha()));
        alphaField.m_257771_(Component.m_237113_("0-255"));
        m_142416_(alphaField);
        fieldY += 24;
        
        orderField = new EditBox(this.f_96547_, panelX + labelW, fieldY, 80, 18, Component.m_237113_("order"));
        orderField.m_94144_(String.valueOf(image.getOrder()));
        orderField.m_257771_(Component.m_237113_("z-index/layer"));
        m_142416_(orderField);
        fieldY += 30;
        
        // === Interactivity ===
        if (!image.getHoverText().isEmpty()) {
            // At most five hover lines get a field, and save rebuilds hover text only from these
            // fields, so lines past the fifth are not carried into the saved image.
            for (int i = 0; i < Math.min(5, image.getHoverText().size()); i++) {
                // Each hover line takes a 20 px row. The row count feeds the label offset in
                // m_88315_.
                EditBox hoverField = new EditBox(this.f_96547_, panelX + labelW, fieldY, fieldW, 18, Component.m_237113_("hover" + i));
                hoverField.m_94199_(256);
                hoverField.m_94144_(image.getHoverText().get(i));
                hoverField.m_257771_(Component.m_237113_("Hover text line " + (i + 1)));
                m_142416_(hoverField);
                hoverTextFields.add(hoverField);
                fieldY += 20;
            }
        } else {
            // With no hover text, one empty field is offered. build drops it on save if it is left
            // blank.
            EditBox hoverField = new EditBox(this.f_96547_, panelX + labelW, fieldY, fieldW, 18, Component.m_237113_("hover"));
            hoverField.m_94199_(256);
            hoverField.m_257771_(Component.m_237113_("Hover text (optional)"));
            m_142416_(hoverField);
            hoverTextFields.add(hoverField);
            fieldY += 20;
        }
        
        // fieldY has already moved 20 past the last hover field, so fieldY-20 puts "+" beside that
        // row. The button is added even at five lines, where addHoverLine does nothing.
        addHoverBtn = Button.m_253074_(Component.m_237113_("+"), b -> addHoverLine())
            .m_252987_(panelX + labelW + fieldW + 4, fieldY - 20, 20, 18).m_253136_();
        m_142416_(addHoverBtn);
        // A 10 px gap before Click URL, matched by the +10 in m_88315_.
        fieldY += 10;
        
        clickUrlField = new EditBox(this.f_96547_, panelX + labelW, fieldY, fieldW, 18, Component.m_237113_("click"));
        clickUrlField.m_94199_(256);
        clickUrlField.m_94144_(image.getClickUrl());
        clickUrlField.m_257771_(Component.m_237113_("http://example.com (optional)"));
        m_142416_(clickUrlField);
        fieldY += 30;
        
        // === Options ===
        editorsOnly = image.isEditorsOnly();
        // The label is set here and reset in the lambda from the same flag, so its text follows
        // the state after each click.
        editorsOnlyBtn = Button.m_253074_(Component.m_237113_("Editors Only: " + (editorsOnly ? "Yes" : "No")), b -> {
            editorsOnly = !editorsOnly;
            editorsOnlyBtn.m_93666_(Component.m_237113_("Editors Only: " + (editorsOnly ? "Yes" : "No")));
        }).m_252987_(panelX + labelW, fieldY, 140, 18).m_253136_();
        m_142416_(editorsOnlyBtn);
        fieldY += 22;
        
        alignCorner = image.isAlignToCorner();
        alignCornerBtn = Button.m_253074_(Component.m_237113_("Align To Corner: " + (alignCorner ? "Yes" : "No")), b -> {
            alignCorner = !alignCorner;
            alignCornerBtn.m_93666_(Component.m_237113_("Align To Corner: " + (alignCorner ? "Yes" : "No")));
        }).m_252987_(panelX + labelW, fieldY, 140, 18).m_253136_();
        m_142416_(alignCornerBtn);
        fieldY += 22;
        
        depQuestIdField = new EditBox(this.f_96547_, panelX + labelW, fieldY, fieldW, 18, Component.m_237113_("dependency"));
        // A null dependency shows as an empty field. build sets no dependency while the field
        // stays blank.
        depQuestIdField.m_94144_(image.getDependencyQuestId() == null ? "" : image.getDependencyQuestId());
        depQuestIdField.m_257771_(Component.m_237113_("quest_id (optional)"));
        m_142416_(depQuestIdField);
        
        // === Buttons ===
        int btnY = this.f_96544_ - 32;
        // btnY comes from the screen height, not fieldY, so Save and Cancel keep their place.
        // m_6050_ skips them as well.
        saveBtn = Button.m_253074_(Component.m_237113_("Save"), b -> save())
            .m_252987_(panelX + panelW - 130, btnY, 60, 20).m_253136_();
        m_142416_(saveBtn);
        
        // Leaves without calling onSave, so unsaved edits are dropped.
        cancelBtn = Button.m_253074_(Component.m_237113_("Cancel"), b -> f_96541_.m_91152_(parent))
            .m_252987_(panelX + panelW - 65, btnY, 60, 20).m_253136_();
        m_142416_(cancelBtn);
    }

    /**
     * The cap of five matches the most fields m_7856_ builds from hover text.
     */
    private void addHoverLine() {
        if (hoverTextFields.size() < 5) {
            // An empty field more; the re-init keeps it as a blank line and lays out the rows.
            hoverTextFields.add(new EditBox(this.f_96547_, 0, 0, 0, 18, Component.m_237113_("hover")));
            f_96541_.m_91152_(this);
        }
    }

    /**
     * The current text seeds the picker. The callback writes the choice into this imageUrlField
     * before coming back, and the re-init reads it through build(true).
     */
    private void openImageBrowser() {
        f_96541_.m_91152_(new IconPickerScreen(this, imageUrlField.m_94155_(), result -> {
            imageUrlField.m_94144_(result);
            f_96541_.m_91152_(ChapterImageEditorScreen.this);
        }));
    }

    /**
     * The chosen colour comes back with its top byte dropped and is written as #RRGGBB. For
     * example, 0xFF00FF00 becomes #00FF00.
     */
    private void openColorPicker() {
        int currentColor = parseColor(colorField.m_94155_());
        f_96541_.m_91152_(new ColorPickerScreen(this, currentColor, color -> {
            colorField.m_94144_(String.format("#%06X", color & 0xFFFFFF));
            f_96541_.m_91152_(ChapterImageEditorScreen.this);
        }));
    }

    /**
     * Accepts hex with or without '#' and forces the top byte to 0xFF. Text that is not hex falls
     * back to 0xFFFFFFFF. For example, "#FF8000" gives 0xFFFF8000.
     */
    private int parseColor(String hex) {
        try {
            String clean = hex.trim();
            if (clean.startsWith("#")) clean = clean.substring(1);
            return (int) Long.parseLong(clean, 16) | 0xFF000000;
        } catch (Exception e) {
            return 0xFFFFFFFF;
        }
    }

    /**
     * x, y, alpha and order must be integers, while width, height and rotation accept decimals.
     * Any value that fails to parse aborts the whole save without calling onSave and says so in
     * chat. Rotation and alpha are not range-checked here.
     */
    private void save() {
        ChapterImage updated = build(false);
        // On null nothing is passed on and the form stays open with its text. The chat notice
        // needs f_96541_.f_91074_ to be non-null, otherwise the failure is silent.
        if (updated != null) onSave.accept(updated);
        else if (f_96541_.f_91074_ != null) f_96541_.f_91074_.m_213846_(Component.m_237113_("§cSave failed: a number field holds no number"));
    }

    /** The image the fields describe, or null when a number does not parse. */
    private ChapterImage build(boolean withBlankLines) {
        // Every parse sits in one try, so the first bad field abandons the whole image. For
        // example, "1.5" passes for width but fails for x. withBlankLines is true for a re-init
        // and false for a save.
        try {
            ChapterImage updated = new ChapterImage(
                Integer.parseInt(xField.m_94155_().trim()),
                Integer.parseInt(yField.m_94155_().trim()),
                Double.parseDouble(widthField.m_94155_().trim()),
                Double.parseDouble(heightField.m_94155_().trim()),
                imageUrlField.m_94155_().trim()
            );
            
            updated.setRotation(Double.parseDouble(rotationField.m_94155_().trim()));
            updated.setColor(colorField.m_94155_().trim());
            updated.setAlpha(Integer.parseInt(alphaField.m_94155_().trim()));
            updated.setOrder(Integer.parseInt(orderField.m_94155_().trim()));
            updated.setClickUrl(clickUrlField.m_94155_().trim());
            updated.setEditorsOnly(editorsOnly);
            updated.setAlignToCorner(alignCorner);
            
            String depId = depQuestIdField.m_94155_().trim();
            // A blank field leaves the dependency unset on the new image, so clearing the field
            // removes the dependency on save.
            if (!depId.isEmpty()) {
                updated.setDependencyQuestId(depId);
            }
            
            // Blank hover fields are skipped (kept for a re-init) and the lines keep their field order.
            for (EditBox hoverField : hoverTextFields) {
                String text = hoverField.m_94155_().trim();
                if (withBlankLines || !text.isEmpty()) {
                    updated.addHoverText(text);
                }
            }
            
            return updated;
        } catch (Exception ignored) {
            return null;
        }
    }

    @Override
    public void m_88315_(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        m_280273_(g);
        
        // The same panel arithmetic as m_7856_, so labels line up with their fields.
        int panelW = Math.min(600, this.f_96543_ - 40);
        int panelX = (this.f_96543_ - panelW) / 2;
        
        // Title
        g.m_280653_(this.f_96547_, this.f_96539_, this.f_96543_ / 2, 20, 0xFFFFFFFF);
        
        // Labels
        int fieldY = 60 - scrollOffset;
        
        // Position & Size section
        g.m_280488_(this.f_96547_, "§lPosition & Size", panelX + 12, fieldY - 8, 0xFFFFFFAA);
        
        // Labels sit 5 px below the top of their field row.
        g.m_280488_(this.f_96547_, "X:", panelX + 12, fieldY + 5, 0xFFFFFFFF);
        g.m_280488_(this.f_96547_, "Y:", panelX + 12 + 100, fieldY + 5, 0xFFFFFFFF);
        fieldY += 24;
        g.m_280488_(this.f_96547_, "Width:", panelX + 12, fieldY + 5, 0xFFFFFFFF);
        g.m_280488_(this.f_96547_, "Height:", panelX + 12 + 100, fieldY + 5, 0xFFFFFFFF);
        fieldY += 24;
        g.m_280488_(this.f_96547_, "Rotation:", panelX + 12, fieldY + 5, 0xFFFFFFFF);
        fieldY += 30;
        
        // Appearance section (headers sit above their first row, as Position & Size does)
        g.m_280488_(this.f_96547_, "§lAppearance", panelX + 12, fieldY - 8, 0xFFFFFFAA);
        
        g.m_280488_(this.f_96547_, "Image URL:", panelX + 12, fieldY + 5, 0xFFFFFFFF);
        fieldY += 24;
        
        g.m_280488_(this.f_96547_, "Color Tint:", panelX + 12, fieldY + 5, 0xFFFFFFFF);
        fieldY += 24;
        
        g.m_280488_(this.f_96547_, "Alpha:", panelX + 12, fieldY + 5, 0xFFFFFFFF);
        fieldY += 24;
        
        g.m_280488_(this.f_96547_, "Order:", panelX + 12, fieldY + 5, 0xFFFFFFFF);
        fieldY += 30;
        
        // Interactivity section
        g.m_280488_(this.f_96547_, "§lInteractivity", panelX + 12, fieldY - 8, 0xFFFFFFAA);
        
        g.m_280488_(this.f_96547_, "Hover Text:", panelX + 12, fieldY + 5, 0xFFFFFFFF);
        // Advances one 20 px row per hover field plus the 10 px gap, as m_7856_ does, so Click URL
        // stays level with its field as lines are added.
        fieldY += 20 * hoverTextFields.size() + 10;
        
        g.m_280488_(this.f_96547_, "Click URL:", panelX + 12, fieldY + 5, 0xFFFFFFFF);
        fieldY += 30;
        
        // Options section
        g.m_280488_(this.f_96547_, "§lOptions", panelX + 12, fieldY - 8, 0xFFFFFFAA);
        fieldY += 22; // editors only
        fieldY += 22; // align corner
        
        g.m_280488_(this.f_96547_, "Dependency:", panelX + 12, fieldY + 5, 0xFFFFFFFF);
        
        // Widgets are drawn after the labels.
        super.m_88315_(g, mouseX, mouseY, partialTick);
    }

    @Override
    public boolean m_7043_() {
        return false;
    }

    @Override
    public boolean m_6050_(double mouseX, double mouseY, double delta) {
        // Only the sign of delta counts, so each step moves 20 whatever its size. The offset stops
        // at 0 and has no upper bound. The widgets move with their labels; Save and Cancel stay.
        int old = scrollOffset;
        // For example, offset 40 with a positive delta gives 20, and a negative delta gives 60.
        // From 0, a positive delta stays at 0, and a zero delta changes nothing.
        scrollOffset = (int) Math.max(0, scrollOffset - (Math.signum(delta) * 20));
        for (GuiEventListener l : m_6702_()) {
            // Each widget moves by the old offset minus the new one. Going from 40 to 20 shifts it
            // down 20, and an unchanged offset moves nothing.
            if (l instanceof AbstractWidget w && w != saveBtn && w != cancelBtn) w.m_253211_(w.m_252907_() + old - scrollOffset);
        }
        // Reports the scroll as handled even when the offset did not change.
        return true;
    }
}
