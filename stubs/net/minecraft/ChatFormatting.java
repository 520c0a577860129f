// Stand-in for Minecraft's ChatFormatting: text colours and formats, with their legacy format codes.
package net.minecraft;

import java.util.Locale;

public enum ChatFormatting {
    /**
     * Fewer constants than Minecraft's enum.
     */
    DARK_AQUA('3'), GRAY('7'), GREEN('a'), AQUA('b'), RED('c'), BOLD('l'), ITALIC('o');

    private final char code;

    ChatFormatting(char code) { this.code = code; }

    public String getName() { return name().toLowerCase(Locale.ROOT); }
    @Override public String toString() { return "\u00a7" + code; }
}
