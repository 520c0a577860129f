// Stand-in for Minecraft's EditBox: a single-line text field (typing, backspace, max length, hint, change responder).
package net.minecraft.client.gui.components;

import java.util.function.Consumer;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.network.chat.Component;

public class EditBox extends AbstractWidget {
    private final Font font;
    private String value = "";
    private int maxLength = 32;
    private Component hint;
    private Consumer<String> responder;

    public EditBox(Font font, int x, int y, int width, int height, Component message) {
        super(x, y, width, height, message);
        this.font = font;
    }

    public String getValue() { return value; }
    public void setHint(Component hint) { this.hint = hint; }
    public void setResponder(Consumer<String> responder) { this.responder = responder; }

    public void setMaxLength(int maxLength) {
        this.maxLength = maxLength;
        if (value.length() > maxLength) setValue(value.substring(0, maxLength));
    }

    public void setValue(String text) {
        String next = text.length() > maxLength ? text.substring(0, maxLength) : text;
        // Unchanged text skips the responder; Minecraft's EditBox calls it on every accepted set.
        if (next.equals(value)) return;
        value = next;
        if (responder != null) responder.accept(value);
    }

    /**
     * Always appends at the end; Minecraft inserts at the cursor, replacing any selection.
     */
    public void insertText(String text) { setValue(value + text); }

    @Override public void onClick(double mouseX, double mouseY) { setFocused(true); }

    @Override
    public boolean charTyped(char codePoint, int modifiers) {
        if (!isActive() || !isFocused() || Character.isISOControl(codePoint)) return false;
        insertText(String.valueOf(codePoint));
        return true;
    }

    @Override
    public boolean keyPressed(int keyCode, int scanCode, int modifiers) {
        if (!isActive() || !isFocused() || keyCode != 259 || value.isEmpty()) return false;
        setValue(value.substring(0, value.length() - 1));
        return true;
    }

    @Override
    protected void extractContents(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
        graphics.fill(getX(), getY(), getX() + width, getY() + height, isFocused() ? 0xFFFFFFFF : 0xFFA0A0A0);
        graphics.fill(getX() + 1, getY() + 1, getX() + width - 1, getY() + height - 1, 0xFF000000);
        if (value.isEmpty() && hint != null) graphics.text(font, hint, getX() + 4, getY() + (height - 8) / 2, 0xFF707070, false);
        else graphics.text(font, font.plainSubstrByWidth(value, width - 8), getX() + 4, getY() + (height - 8) / 2, 0xFFE0E0E0, true);
    }
}
