// Stand-in for Minecraft's Style: immutable text style (colour, bold, italic).
package net.minecraft.network.chat;

import net.minecraft.ChatFormatting;

public record Style(ChatFormatting color, Boolean bold, Boolean italic) {
    public static final Style EMPTY = new Style(null, null, null);

    public ChatFormatting getColor() { return color; }
    public Style withColor(ChatFormatting color) { return new Style(color, bold, italic); }
    public Style withBold(Boolean bold) { return new Style(color, bold, italic); }
    public Style withItalic(Boolean italic) { return new Style(color, bold, italic); }

    public Style applyFormat(ChatFormatting format) {
        return switch (format) {
            case BOLD -> withBold(true);
            case ITALIC -> withItalic(true);
            // Here even RESET or UNDERLINE becomes the colour, unlike the game.
            default -> withColor(format);
        };
    }
}
