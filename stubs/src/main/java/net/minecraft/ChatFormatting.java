// Stand-in for the Minecraft 1.20.1 host API (net.minecraft.ChatFormatting): the § formatting codes.
package net.minecraft;

public enum ChatFormatting {
    /**
     * Only eight of the game's formatting codes exist here.
     */
    DARK_GREEN('2'), GOLD('6'), GRAY('7'), GREEN('a'), RED('c'), YELLOW('e'), WHITE('f'), BOLD('l');

    private final char code;

    ChatFormatting(char code) {
        this.code = code;
    }

    @Override
    public String toString() {
        return "§" + code;
    }
}
