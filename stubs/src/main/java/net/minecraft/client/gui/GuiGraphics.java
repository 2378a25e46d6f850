// Stand-in for the Minecraft 1.20.1 host API (net.minecraft.client.gui.GuiGraphics): paints fills, text, scissor and texture boxes (moved by pose()) into an image of the window (java.awt, headless).
package net.minecraft.client.gui;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.geom.AffineTransform;
import java.awt.image.BufferedImage;
import java.util.ArrayDeque;
import java.util.Deque;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;

public class GuiGraphics {
    private static final int[] CODE_COLORS = {0x000000, 0x0000AA, 0x00AA00, 0x00AAAA, 0xAA0000, 0xAA00AA, 0xFFAA00, 0xAAAAAA,
            0x555555, 0x5555FF, 0x55FF55, 0x55FFFF, 0xFF5555, 0xFF55FF, 0xFFFF55, 0xFFFFFF};
    private final BufferedImage image;
    private final Graphics2D g;
    private final Deque<Rectangle> scissors = new ArrayDeque<>();
    private final PoseStack pose = new PoseStack();

    static {
        System.setProperty("java.awt.headless", "true");
    }

    /** The host makes one per frame with the window's GUI size and saves image() as PNG. */
    public GuiGraphics(int width, int height) {
        image = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
        g = image.createGraphics();
        g.setFont(new java.awt.Font(java.awt.Font.MONOSPACED, java.awt.Font.PLAIN, 9));
    }

    public BufferedImage image() {
        return image;
    }

    /** guiWidth, guiHeight */
    public int m_280182_() {
        return image.getWidth();
    }

    public int m_280206_() {
        return image.getHeight();
    }

    /** pose: its translate/scale apply to everything drawn after. */
    public PoseStack m_280168_() {
        return pose;
    }

    private void color(int argb) {
        g.setTransform(pose.transform());
        g.setColor(new Color(argb, true));
    }

    /** fill */
    public void m_280509_(int x1, int y1, int x2, int y2, int argb) {
        color(argb);
        g.fillRect(Math.min(x1, x2), Math.min(y1, y2), Math.abs(x2 - x1), Math.abs(y2 - y1));
    }

    /** drawString(Font, String, x, y, color): returns the x after the text. */
    public int m_280488_(Font font, String text, int x, int y, int color) {
        // A null text gives back the starting x in this stub, while the game's drawString returns
        // 0 for it.
        if (text == null) return x;
        int base = (color & 0xFC000000) == 0 ? color | 0xFF000000 : color, current = base;
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (c == '§' && i + 1 < text.length()) {
                // Only the colour codes and §r change the output here; other codes such as bold
                // are skipped, while the game's font renders them.
                int code = "0123456789abcdef".indexOf(Character.toLowerCase(text.charAt(++i)));
                if (code >= 0) current = (base & 0xFF000000) | CODE_COLORS[code];
                else if (Character.toLowerCase(text.charAt(i)) == 'r') current = base;
                continue;
            }
            // No drop shadow is drawn here, while the game's five-argument drawString draws the
            // text with a shadow.
            color(current);
            try {
                g.drawString(String.valueOf(c), x, y + 7);
            } catch (Throwable noFonts) {
                if (c != ' ') g.fillRect(x + 1, y + 1, 4, 6);
            }
            x += font.m_92895_(String.valueOf(c));
        }
        return x;
    }

    /** drawString(Font, Component, x, y, color) */
    public int m_280430_(Font font, Component text, int x, int y, int color) {
        return m_280488_(font, text.formatted(), x, y, color);
    }

    /** drawCenteredString(Font, String, centerX, y, color) */
    public void m_280137_(Font font, String text, int centerX, int y, int color) {
        m_280488_(font, text, centerX - font.m_92895_(text) / 2, y, color);
    }

    /** drawCenteredString(Font, Component, centerX, y, color) */
    public void m_280653_(Font font, Component text, int centerX, int y, int color) {
        m_280137_(font, text.formatted(), centerX, y, color);
    }

    /** blit(texture, x, y, u, v, w, h, texW, texH): no textures here, so a framed grey box. */
    public void m_280163_(ResourceLocation texture, int x, int y, float u, float v, int width, int height, int texWidth, int texHeight) {
        m_280509_(x, y, x + width, y + height, 0xFF404040);
        m_280509_(x + 1, y + 1, x + width - 1, y + height - 1, 0xFF9A9A9A);
    }

    /** enableScissor: nested areas intersect. */
    public void m_280588_(int x1, int y1, int x2, int y2) {
        Rectangle r = new Rectangle(x1, y1, Math.max(0, x2 - x1), Math.max(0, y2 - y1));
        if (!scissors.isEmpty()) r = r.intersection(scissors.peek());
        scissors.push(r);
        g.setTransform(new AffineTransform());
        g.setClip(r);
    }

    /** disableScissor */
    public void m_280618_() {
        if (!scissors.isEmpty()) scissors.pop();
        g.setTransform(new AffineTransform());
        g.setClip(scissors.peek());
    }
}
