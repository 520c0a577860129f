/*
 * Client-side half of a downed and death flow, kept in static fields shared by the network
 * receiver, the per-tick hook and the overlay. init registers a handler that runs each server
 * State payload on the client thread. state reads a negative tick count as dead, which calls for a
 * death choice, and a non-negative one as a downed countdown. tick, run each client tick, reopens
 * DeathChoiceScreen until dismissed and sends body-drag input back as Action values. overlay draws
 * a pulsing red border and the downed time left while crawling.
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

public final class DownedClient {
    private static boolean dead;
    private static boolean hardcore;
    private static boolean dismissed;
    private static int ticks;
    private static boolean wasDragging;

    public static void init() {
        ClientPlayNetworking.registerGlobalReceiver(BodyNetwork.State.TYPE, (payload, context) -> context.client()
            .execute(() -> state(payload)));
    }

    public static void state(BodyNetwork.State status) {
        ticks = status.ticks();
        hardcore = status.hardcore();
        var next = ticks < 0;
        if (!next) {
            dead = false;
            dismissed = false;
            if (Minecraft.getInstance().screen instanceof DeathChoiceScreen) {
                Minecraft.getInstance().setScreenAndShow(null);
            }
        } else if (!dead) {
            dead = true;
            dismissed = false;
        }
        if (Minecraft.getInstance().player instanceof CrawlAccess crawl) {
            // Clamped so the crawl counter stays at zero or above while dead.
            crawl.smithing$crawlTicks(Math.max(0, ticks));
        }
    }

    public static void action(int value) {
        if (ClientPlayNetworking.canSend(BodyNetwork.Action.TYPE)) {
            ClientPlayNetworking.send(new BodyNetwork.Action(value));
        }
    }

    public static void spectate() {
        // Set before closing the screen so the next tick does not open it again.
        dismissed = true;
        action(0);
        Minecraft.getInstance().setScreenAndShow(null);
    }

    public static void tick() {
        var mc = Minecraft.getInstance();
        // With no player, all death and drag state is cleared so none of it carries into the next
        // session.
        if (mc.player == null) {
            dead = false;
            dismissed = false;
            wasDragging = false;
            return;
        }
        if (dead && !dismissed && !(mc.screen instanceof DeathChoiceScreen)) {
            mc.setScreenAndShow(new DeathChoiceScreen(hardcore));
        }
        var dragging = ((BodyDragAccess) mc.player).smithing$isDraggingBody();
        if (dragging) {
            if (mc.options.keyUse.isDown() && mc.screen == null) {
                // While use is held with no screen open, action 3 goes out on the first dragging
                // tick, then every 5th tick; otherwise action 2 is sent each dragging tick.
                if (mc.player.tickCount % 5 == 0 || !wasDragging) {
                    action(3);
                }
            } else {
                action(2);
            }
        }
        wasDragging = dragging;
    }

    public static void overlay(GuiGraphicsExtractor g) {
        var player = Minecraft.getInstance().player;
        if (player == null || !Crawling.active(player)) {
            return;
        }
        int w = g.guiWidth();
        int h = g.guiHeight();
        float pulse = 0.5F + 0.5F * (float) Math.sin(player.tickCount * 0.15);
        g.fill(0, 0, w, h, ((int) (12 + 8 * pulse) << 24) | 0x850606);
        // Border depth is a seventh of the shorter side, at least 12: 854x480 gives 68, drawn as
        // 12 bands fading inward.
        int size = Math.max(12, Math.min(w, h) / 7);
        for (int i = 0; i < 12; i++) {
            int inset = i * size / 12;
            int next = (i + 1) * size / 12;
            int alpha = (int) ((1.0F - i / 12.0F) * (65 + 35 * pulse));
            int color = (alpha << 24) | 0xA30000;
            g.fill(inset, inset, w - inset, next, color);
            g.fill(inset, h - next, w - inset, h - inset, color);
            g.fill(inset, next, next, h - next, color);
            g.fill(w - next, next, w - inset, h - next, color);
        }
        // Ticks become seconds at 20 per second, rounded up: 61 ticks gives 4, shown as 0:04.
        int sec = (int) Math.ceil(((CrawlAccess) player).smithing$crawlTicks() / 20.0);
        var label = String.format(Locale.ROOT, "Downed — %d:%02d", sec / 60, sec % 60);
        g.text(Minecraft.getInstance().font, label, w / 2 - Minecraft.getInstance().font.width(label) / 2, h / 2 + 46, 0xFFFFCCCC, true);
    }
}
