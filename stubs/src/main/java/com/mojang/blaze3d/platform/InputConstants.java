// Stand-in for the Minecraft 1.20.1 host API (com.mojang.blaze3d.platform.InputConstants): the kinds of input a key mapping binds.
package com.mojang.blaze3d.platform;

public class InputConstants {
    public enum Type { KEYSYM, SCANCODE, MOUSE }
}
