/*
 * Tracks the local player's downed or dead state from server State packets and drives the client
 * UI from it. A non-negative tick count means downed and feeds the crawl countdown; a negative
 * count means dead, and tick() then keeps the death choice screen open until the player dismisses
 * it by spectating or a non-negative state arrives. tick() also turns the use key into drag hold
 * and release actions while a body is dragged, and overlay() draws the bleed-out vignette and
 * timer.
 */
package com.dalrenex.unbreakablesmithing.client;

import com.dalrenex.unbreakablesmithing.BodyDragAccess;
import com.dalrenex.unbreakablesmithing.BodyNetwork;
import com.dalrenex.unbreakablesmithing.CrawlAccess;
import com.dalrenex.unbreakablesmithing.Crawling;

import java.util.Locale;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.player.LocalPlayer;

/** Client side of unconsciousness: bleed-out HUD, death choice, body drag. */
public final class DownedClient {
    /**
     * dismissed stops tick() from reopening the death screen; all three flags are cleared when the
     * player is gone.
     */
    private static boolean dead, hardcore, dismissed;
    private static int ticks;
    private static boolean wasDragging;

    public static void init() {
        ClientPlayNetworking.registerGlobalReceiver(BodyNetwork.State.TYPE,
                (payload, context) -> context.client().execute(() -> state(payload)));
    }

    public static void state(BodyNetwork.State status) {
        ticks = status.ticks();
        hardcore = status.hardcore();
        boolean nowDead = ticks < 0;
        if (!nowDead) {
            dead = false;
            dismissed = false;
            if (Minecraft.getInstance().gui.screen() instanceof DeathChoiceScreen)
                Minecraft.getInstance().setScreenAndShow(null);
        } else if (!dead) {
            dead = true;
            dismissed = false;
        }
        LocalPlayer player = Minecraft.getInstance().player;
        // Clamping to 0 means a dead state (negative ticks) leaves the countdown at 0:00.
        if (player instanceof CrawlAccess crawl) crawl.smithing$crawlTicks(Math.max(0, ticks));
    }

    public static void action(int value) {
        // The action is dropped without notice when the server cannot receive this payload type.
        if (ClientPlayNetworking.canSend(BodyNetwork.Action.TYPE))
            ClientPlayNetworking.send(new BodyNetwork.Action(value));
    }

    /** Hides the death screen and asks the server to spectate. */
    public static void spectate() {
        dismissed = true;
        action(BodyNetwork.Action.CHOOSE_SPECTATE);
        Minecraft.getInstance().setScreenAndShow(null);
    }

    /** Resets on logout, reopens the death screen and sends body-drag input. */
    public static void tick() {
        Minecraft mc = Minecraft.getInstance();
        // No player means there is no world: clear the state so the next session starts fresh.
        if (mc.player == null) { dead = false; dismissed = false; wasDragging = false; return; }
        if (dead && !dismissed && !(mc.gui.screen() instanceof DeathChoiceScreen))
            mc.setScreenAndShow(new DeathChoiceScreen(hardcore));
        // Assumes the local player class implements BodyDragAccess; the cast fails otherwise.
        boolean dragging = ((BodyDragAccess) mc.player).smithing$isDraggingBody();
        if (dragging) {
            // Use held with no screen open sends DRAG_HOLD on the first drag tick, then every 5
            // ticks; otherwise DRAG_RELEASE is sent every tick while dragging.
            if (mc.options.keyUse.isDown() && mc.gui.screen() == null) {
                // Example: dragging starts at tickCount 13 with use held, so DRAG_HOLD goes out at
                // 13 and then at 15, 20, 25 and so on.
                if (mc.player.tickCount % 5 == 0 || !wasDragging) action(BodyNetwork.Action.DRAG_HOLD);
            } else action(BodyNetwork.Action.DRAG_RELEASE);
        }
        wasDragging = dragging;
    }

    public static void overlay(GuiGraphicsExtractor g) {
        LocalPlayer player = Minecraft.getInstance().player;
        if (player == null || !Crawling.active(player)) return;
        int w = g.guiWidth(), h = g.guiHeight();
        // sin(tickCount·0.15) gives a pulse period of about 42 ticks; pulse runs from 0 to 1.
        float pulse = 0.5F + 0.5F * (float) Math.sin(player.tickCount * 0.15);
        // The full-screen tint's alpha swings between 12 and 20 out of 255, so the red stays
        // faint.
        g.fill(0, 0, w, h, (int) (12.0F + 8.0F * pulse) << 24 | 0x850606);

        // Border depth is a seventh of the smaller screen side, at least 12, split into 12 bands.
        // For h = 240 that is 34 px of bands 2 to 3 px deep; band 0 has alpha 65 to 100, fading to
        // about 5 to 8 at band 11.
        int size = Math.max(12, Math.min(w, h) / 7);
        for (int i = 0; i < 12; i++) {
            int inset = i * size / 12;
            int next = (i + 1) * size / 12;
            int alpha = (int) ((1.0F - i / 12.0F) * (65.0F + 35.0F * pulse));
            int color = alpha << 24 | 0xA30000;
            g.fill(inset, inset, w - inset, next, color);           // top
            g.fill(inset, h - next, w - inset, h - inset, color);   // bottom
            // The side strips run only between the top and bottom strips, so corner pixels are not
            // filled twice within a band.
            g.fill(inset, next, next, h - next, color);             // left
            g.fill(w - next, next, w - inset, h - next, color);     // right
        }

        // Ticks are turned into seconds rounding up; for example 1210 ticks gives 61 s, shown as
        // "Downed — 1:01".
        int sec = (int) Math.ceil(((CrawlAccess) player).smithing$crawlTicks() / 20.0);
        String label = String.format(Locale.ROOT, "Downed \u2014 %d:%02d", sec / 60, sec % 60);
        g.text(Minecraft.getInstance().font, label,
                w / 2 - Minecraft.getInstance().font.width(label) / 2, h / 2 + 46,
                0xFFFFCCCC, true);
    }

}
