// Stand-in for the Minecraft 1.20.1 host API (net.minecraft.client.gui.screens.Screen, with Forge 47's public getMinecraft()): holds widgets, passes input to them and the focused one, draws them.
package net.minecraft.client.gui.screens;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Renderable;
import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.client.gui.narration.NarratableEntry;
import net.minecraft.network.chat.Component;

public class Screen implements Renderable {
    /** title */
    protected final Component f_96539_;
    /** minecraft (null until the screen is set) */
    protected Minecraft f_96541_;
    /** font */
    protected Font f_96547_;
    /** width, height */
    public int f_96543_, f_96544_;
    private final List<GuiEventListener> children = new ArrayList<>();
    private final List<Renderable> renderables = new ArrayList<>();
    private GuiEventListener focused;
    private boolean dragging;

    protected Screen(Component title) {
        this.f_96539_ = title;
    }

    /** Forge's patched accessor. */
    public Minecraft getMinecraft() {
        return f_96541_;
    }

    /** init(Minecraft, width, height): called by setScreen every time; clears the widgets and runs init(). */
    public final void m_6575_(Minecraft minecraft, int width, int height) {
        f_96541_ = minecraft;
        f_96547_ = minecraft.f_91062_;
        f_96543_ = width;
        f_96544_ = height;
        m_169413_();
        m_7522_(null);
        m_7856_();
    }

    /** init */
    protected void m_7856_() {
    }

    /** addRenderableWidget */
    protected <T extends GuiEventListener & Renderable & NarratableEntry> T m_142416_(T widget) {
        renderables.add(widget);
        children.add(widget);
        return widget;
    }

    /** children */
    public List<? extends GuiEventListener> m_6702_() {
        return children;
    }

    /** clearWidgets */
    protected void m_169413_() {
        renderables.clear();
        children.clear();
    }

    @Override
    public void m_88315_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        for (Renderable r : List.copyOf(renderables)) r.m_88315_(graphics, mouseX, mouseY, partialTick);
    }

    /** renderBackground: the translucent dark layer over the game. */
    public void m_280273_(GuiGraphics graphics) {
        // One flat fill here, where the game draws a gradient over a world, or a textured
        // background when there is no world.
        graphics.m_280509_(0, 0, f_96543_, f_96544_, 0xC0101010);
    }

    /** isPauseScreen */
    public boolean m_7043_() {
        return true;
    }

    /** onClose */
    public void m_7379_() {
        f_96541_.m_91152_(null);
    }

    /** getFocused */
    public GuiEventListener m_7222_() {
        return focused;
    }

    /** setFocused */
    public void m_7522_(GuiEventListener listener) {
        if (focused != null) focused.m_93692_(false);
        if (listener != null) listener.m_93692_(true);
        focused = listener;
    }

    private GuiEventListener childAt(double x, double y) {
        for (GuiEventListener l : children) if (l.m_5953_(x, y)) return l;
        return null;
    }

    /** mouseClicked: the first child that takes the click becomes focused. */
    public boolean m_6375_(double mouseX, double mouseY, int button) {
        for (GuiEventListener l : children) {
            if (l.m_6375_(mouseX, mouseY, button)) {
                m_7522_(l);
                if (button == 0) dragging = true;
                return true;
            }
        }
        return false;
    }

    /** mouseReleased */
    public boolean m_6348_(double mouseX, double mouseY, int button) {
        dragging = false;
        GuiEventListener l = childAt(mouseX, mouseY);
        return l != null && l.m_6348_(mouseX, mouseY, button);
    }

    /** mouseDragged: goes to the focused child while the left button is held. */
    public boolean m_7979_(double mouseX, double mouseY, int button, double dragX, double dragY) {
        return focused != null && dragging && button == 0 && focused.m_7979_(mouseX, mouseY, button, dragX, dragY);
    }

    /** mouseScrolled */
    public boolean m_6050_(double mouseX, double mouseY, double delta) {
        GuiEventListener l = childAt(mouseX, mouseY);
        return l != null && l.m_6050_(mouseX, mouseY, delta);
    }

    /** keyPressed: Escape (256) closes the screen, other keys go to the focused child. */
    public boolean m_7933_(int keyCode, int scanCode, int modifiers) {
        // Escape always closes here, while the game first asks shouldCloseOnEsc and also moves
        // focus with Tab and the arrow keys.
        if (keyCode == 256) {
            m_7379_();
            return true;
        }
        return focused != null && focused.m_7933_(keyCode, scanCode, modifiers);
    }

    /** charTyped */
    public boolean m_5534_(char chr, int modifiers) {
        return focused != null && focused.m_5534_(chr, modifiers);
    }
}
