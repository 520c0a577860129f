// Stand-in for Minecraft's GuiGraphicsExtractor: records every GUI draw call (fills, text, sprites, items) of a frame in a list.
package net.minecraft.client.gui;

import java.util.ArrayList;
import java.util.List;

import com.mojang.blaze3d.pipeline.RenderPipeline;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.util.FormattedCharSequence;
import net.minecraft.world.item.ItemStack;

public class GuiGraphicsExtractor {
    /** One draw call: kind (fill, text, sprite, blit, item), what it drew (text, sprite id, stack) and where. */
    public record Draw(String kind, Object subject, int x, int y, int width, int height, int color) {
    }

    public final List<Draw> draws = new ArrayList<>();
    private final int width;
    private final int height;

    public GuiGraphicsExtractor(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public int guiWidth() { return width; }
    public int guiHeight() { return height; }
    public List<Draw> draws(String kind) { return draws.stream().filter(d -> d.kind().equals(kind)).toList(); }

    /** The texts drawn so far, in order. */
    public List<String> texts() { return draws.stream().filter(d -> d.kind().equals("text")).map(d -> String.valueOf(d.subject())).toList(); }

    private void add(String kind, Object subject, int x, int y, int w, int h, int color) { draws.add(new Draw(kind, subject, x, y, w, h, color)); }

    public void fill(int x1, int y1, int x2, int y2, int color) { add("fill", null, Math.min(x1, x2), Math.min(y1, y2), Math.abs(x2 - x1), Math.abs(y2 - y1), color); }
    public void horizontalLine(int x1, int x2, int y, int color) { fill(Math.min(x1, x2), y, Math.max(x1, x2) + 1, y + 1, color); }
    public void verticalLine(int x, int y1, int y2, int color) { fill(x, Math.min(y1, y2) + 1, x + 1, Math.max(y1, y2), color); }

    public void outline(int x, int y, int w, int h, int color) {
        fill(x, y, x + w, y + 1, color);
        fill(x, y + h - 1, x + w, y + h, color);
        fill(x, y + 1, x + 1, y + h - 1, color);
        fill(x + w - 1, y + 1, x + w, y + h - 1, color);
    }

    /**
     * The shadow flag is dropped and only the text, its measured box and its colour are recorded;
     * nothing is drawn.
     */
    public void text(Font font, String text, int x, int y, int color, boolean shadow) { if (text != null) add("text", text, x, y, font.width(text), font.lineHeight, color); }
    public void text(Font font, Component text, int x, int y, int color, boolean shadow) { text(font, text.getString(), x, y, color, shadow); }
    public void text(Font font, FormattedCharSequence text, int x, int y, int color, boolean shadow) { text(font, text.text(), x, y, color, shadow); }
    public void centeredText(Font font, Component text, int x, int y, int color) { text(font, text, x - font.width(text) / 2, y, color, true); }

    public void textWithBackdrop(Font font, Component text, int x, int y, int width, int color) {
        fill(x - 2, y - 2, x + width + 2, y + font.lineHeight + 2, 0x80000000);
        text(font, text, x, y, color, true);
    }

    /**
     * The pipeline, u, v and texture size are ignored and the colour is recorded as -1; only the
     * texture id and the target rectangle are kept.
     */
    public void blit(RenderPipeline pipeline, Identifier texture, int x, int y, float u, float v, int w, int h, int texWidth, int texHeight) { add("blit", texture, x, y, w, h, -1); }
    public void blitSprite(RenderPipeline pipeline, Identifier sprite, int x, int y, int w, int h) { add("sprite", sprite, x, y, w, h, -1); }
    public void blitSprite(RenderPipeline pipeline, Identifier sprite, int spriteWidth, int spriteHeight, int u, int v, int x, int y, int w, int h) { add("sprite", sprite, x, y, w, h, -1); }
    public void item(ItemStack stack, int x, int y) { if (!stack.isEmpty()) add("item", stack.copy(), x, y, 16, 16, -1); }
    public void fakeItem(ItemStack stack, int x, int y) { item(stack, x, y); }
}
