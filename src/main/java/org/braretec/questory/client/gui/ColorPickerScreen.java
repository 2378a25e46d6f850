/*
 * Lets the user type a hex colour or click one of sixteen presets, previews the typed value, and
 * on Select passes an int with its top byte set to onSelect. The preset grid is laid out twice, in
 * m_88315_ for drawing and in m_6375_ for hit testing, from the same arithmetic (a 300 px panel,
 * presets starting at height/2 - 30), so the two must change together. A preset click only
 * rewrites hexField, nothing reaches onSelect before Select, and Cancel returns to parent without
 * calling it.
 */
package org.braretec.questory.client.gui;

import java.util.function.Consumer;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

/**
 * Simple color picker for hex codes with preset colors.
 * Returns ARGB int value.
 */
public class ColorPickerScreen extends Screen {
    private final Screen parent;
    private final Consumer<Integer> onSelect;
    /**
     * The starting colour. hexField shows it first, and Select passes it back as received if the
     * field does not parse.
     */
    private int selectedColor;
    
    private EditBox hexField;
    private Button saveBtn, cancelBtn;
    
    /**
     * RGB only, with a zero top byte. Drawing adds the top byte, and a click writes six hex
     * digits. Sixteen entries make two rows of eight.
     */
    private static final int[] PRESETS = {
        0xFFFFFF, 0xFF0000, 0x00FF00, 0x0000FF,
        0xFFFF00, 0xFF00FF, 0x00FFFF, 0x000000,
        0x808080, 0xC0C0C0, 0x800000, 0x008000,
        0x000080, 0x808000, 0x800080, 0x008080
    };
    
    public ColorPickerScreen(Screen parent, int currentColor, Consumer<Integer> onSelect) {
        super(Component.m_237113_("Pick Color"));
        this.parent = parent;
        this.selectedColor = currentColor;
        this.onSelect = onSelect;
    }

    @Override
    protected void m_7856_() {
        super.m_7856_();
        
        int panelW = 300;
        int panelX = (this.f_96543_ - panelW) / 2;
        int fieldY = this.f_96544_ / 2 - 60;
        
        hexField = new EditBox(this.f_96547_, panelX + 60, fieldY, 120, 18, Component.m_237113_("hex"));
        // Only the low 24 bits show. For example, 0xFFFF8000 appears as FF8000.
        hexField.m_94144_(String.format("%06X", selectedColor & 0xFFFFFF));
        hexField.m_257771_(Component.m_237113_("RRGGBB"));
        m_142416_(hexField);
        
        int btnY = this.f_96544_ / 2 + 80;
        saveBtn = Button.m_253074_(Component.m_237113_("Select"), b -> save())
            .m_252987_(panelX + panelW - 130, btnY, 60, 20).m_253136_();
        m_142416_(saveBtn);
        
        cancelBtn = Button.m_253074_(Component.m_237113_("Cancel"), b -> f_96541_.m_91152_(parent))
            .m_252987_(panelX + panelW - 65, btnY, 60, 20).m_253136_();
        m_142416_(cancelBtn);
    }

    /**
     * Both paths call onSelect, so Select always reports a colour. An unparsable field gives
     * selectedColor.
     */
    private void save() {
        try {
            String hex = hexField.m_94155_().trim();
            if (hex.startsWith("#")) hex = hex.substring(1);
            int color = (int) Long.parseLong(hex, 16);
            onSelect.accept(color | 0xFF000000);
        } catch (Exception e) {
            onSelect.accept(selectedColor);
        }
    }

    @Override
    public void m_88315_(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        m_280273_(g);
        
        int panelW = 300;
        int panelX = (this.f_96543_ - panelW) / 2;
        int panelY = this.f_96544_ / 2 - 100;
        
        g.m_280653_(this.f_96547_, this.f_96539_, this.f_96543_ / 2, panelY, 0xFFFFFFFF);
        
        int fieldY = panelY + 40;
        g.m_280488_(this.f_96547_, "Hex:", panelX + 12, fieldY + 5, 0xFFFFFFFF);
        
        // Preview of current selected color
        int previewY = fieldY + 30;
        // A black 40 px frame. The inner square is drawn only when the text parses, so bad input
        // shows plain black.
        g.m_280509_(panelX + 12, previewY, panelX + 12 + 40, previewY + 40, 0xFF000000);
        try {
            String hex = hexField.m_94155_().trim();
            if (hex.startsWith("#")) hex = hex.substring(1);
            int color = (int) Long.parseLong(hex, 16) | 0xFF000000;
            g.m_280509_(panelX + 14, previewY + 2, panelX + 14 + 36, previewY + 36, color);
        } catch (Exception ignored) {}
        
        // Preset colors
        int presetY = previewY;
        g.m_280488_(this.f_96547_, "Presets:", panelX + 60, presetY - 12, 0xFFFFFFFF);
        
        int px = panelX + 60;
        int py = presetY;
        // Swatches step 22 px, a 20 px square plus a 2 px gap, and wrap after every eighth. For
        // example, index 9 lands in the second row, second column.
        for (int i = 0; i < PRESETS.length; i++) {
            int color = PRESETS[i] | 0xFF000000;
            g.m_280509_(px, py, px + 20, py + 20, 0xFF000000);
            g.m_280509_(px + 1, py + 1, px + 19, py + 19, color);
            
            // A translucent white overlay marks the swatch under the mouse.
            if (mouseX >= px && mouseX < px + 20 && mouseY >= py && mouseY < py + 20) {
                g.m_280509_(px, py, px + 20, py + 20, 0xAAFFFFFF);
            }
            
            px += 22;
            if ((i + 1) % 8 == 0) {
                px = panelX + 60;
                py += 22;
            }
        }
        
        super.m_88315_(g, mouseX, mouseY, partialTick);
    }

    @Override
    public boolean m_6375_(double mouseX, double mouseY, int button) {
        // Only button 0 tests presets. Other buttons and misses go to super, so hexField and the
        // buttons still get their clicks.
        if (button == 0) {
            int panelX = (this.f_96543_ - 300) / 2;
            int panelY = this.f_96544_ / 2 - 100;
            int presetY = panelY + 70;
            
            int px = panelX + 60;
            int py = presetY;
            for (int i = 0; i < PRESETS.length; i++) {
                if (mouseX >= px && mouseX < px + 20 && mouseY >= py && mouseY < py + 20) {
                    // Written without '#', like the text m_7856_ fills in. save accepts either
                    // form.
                    hexField.m_94144_(String.format("%06X", PRESETS[i]));
                    return true;
                }
                px += 22;
                if ((i + 1) % 8 == 0) {
                    px = panelX + 60;
                    py += 22;
                }
            }
        }
        return super.m_6375_(mouseX, mouseY, button);
    }

    @Override
    public boolean m_7043_() {
        return false;
    }
}
