// Stand-in for the Minecraft 1.20.1 host API (com.mojang.blaze3d.vertex.PoseStack): a stack of 2D translate/scale transforms that GuiGraphics applies.
package com.mojang.blaze3d.vertex;

import java.awt.geom.AffineTransform;
import java.util.ArrayDeque;
import java.util.Deque;

public class PoseStack {
    private final Deque<AffineTransform> stack = new ArrayDeque<>();

    public PoseStack() {
        stack.push(new AffineTransform());
    }

    /** pushPose */
    public void m_85836_() {
        stack.push(new AffineTransform(stack.peek()));
    }

    /** popPose */
    public void m_85849_() {
        // Never removes the base entry, whereas the real PoseStack's popPose would empty its
        // deque.
        if (stack.size() > 1) stack.pop();
    }

    /** translate(float, float, float); z is ignored in 2D */
    public void m_252880_(float x, float y, float z) {
        stack.peek().translate(x, y);
    }

    /** scale(float, float, float) */
    public void m_85841_(float x, float y, float z) {
        stack.peek().scale(x, y);
    }

    /** The current transform (stand-in only, read by GuiGraphics). */
    public AffineTransform transform() {
        return stack.peek();
    }
}
