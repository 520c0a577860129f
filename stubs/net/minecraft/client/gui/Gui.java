// Stand-in for Minecraft's Gui: the open screen, the overlay (action bar) message, chat lines and toasts; extracts the HUD and screen each frame.
package net.minecraft.client.gui;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.DeltaTracker;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.components.toasts.ToastManager;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

public class Gui {
    private final Minecraft minecraft;
    private final Hud hud;
    private final ToastManager toastManager;
    public final List<Component> chat = new ArrayList<>();
    private Component overlayMessageString;
    private int overlayMessageTime;
    private boolean animateOverlayMessageColor;
    private Screen screen;

    public Gui(Minecraft minecraft) {
        this.minecraft = minecraft;
        this.hud = new Hud(minecraft);
        this.toastManager = new ToastManager(minecraft);
    }

    public Screen screen() { return screen; }
    public void setScreen(Screen screen) { this.screen = screen; }
    public Hud hud() { return hud; }
    public ToastManager toastManager() { return toastManager; }

    public void setOverlayMessage(Component message, boolean animate) {
        overlayMessageString = message;
        overlayMessageTime = 60;
        animateOverlayMessageColor = animate;
    }

    /** The action-bar message still showing, or null. */
    public Component overlayMessage() { return overlayMessageTime > 0 ? overlayMessageString : null; }

    public void tick() {
        if (overlayMessageTime > 0) overlayMessageTime--;
        toastManager.update();
        if (screen != null) screen.tick();
    }

    public void extractRenderState(GuiGraphicsExtractor graphics, DeltaTracker delta) {
        hud.extractRenderState(graphics, delta);
        extractOverlayMessage(graphics, delta);
        if (screen != null) screen.extractRenderState(graphics, (int) minecraft.mouseX, (int) minecraft.mouseY, delta.getGameTimeDeltaPartialTick(false));
        toastManager.extractRenderState(graphics);
    }

    private void extractOverlayMessage(GuiGraphicsExtractor graphics, DeltaTracker delta) {
        if (overlayMessageString != null && overlayMessageTime > 0 && !minecraft.options.hideGui) {
            // The fade ignores the partial tick and draws even at near-zero alpha, and an animated
            // message stays a fixed green, whereas the game interpolates the fade, skips faint
            // frames and cycles the hue.
            int alpha = Math.min(255, overlayMessageTime * 256 / 20);
            graphics.text(minecraft.font, overlayMessageString, (graphics.guiWidth() - minecraft.font.width(overlayMessageString)) / 2, graphics.guiHeight() - 68,
                    alpha << 24 | (animateOverlayMessageColor ? 0x55FF55 : 0xFFFFFF), true);
        }
    }
}
