/*
 * Hooks the in-game HUD in two places. When a config switch is off, it cancels overlay messages
 * that report repair progress. After the overlay message is drawn, it adds a centered line showing
 * the repair percent of the wheel the player is grinding at.
 */
package com.dalrenex.unbreakablesmithing.mixin;

import com.dalrenex.unbreakablesmithing.Maintenance;
import com.dalrenex.unbreakablesmithing.RepairStationEntity;
import com.dalrenex.unbreakablesmithing.SPConfig;
import com.dalrenex.unbreakablesmithing.WheelDresserItem;
import com.dalrenex.unbreakablesmithing.client.WheelBuffHud;

import net.minecraft.client.DeltaTracker;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.Gui;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.network.chat.Component;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/** Draws the wheel's repair-rate buff while the player grinds at a wheel, and can hide the
 *  repair-progress overlay messages depending on a client preference. */
@Mixin(Gui.class)
public abstract class WheelBuffHudMixin {

    @Shadow @Final private Minecraft minecraft;
    @Shadow private Component overlayMessageString;
    @Shadow private int overlayMessageTime;

    @Inject(method = "setOverlayMessage", at = @At("HEAD"), cancellable = true)
    private void smithing$repairMessages(Component text, boolean animate, CallbackInfo ci) {
        // Matching is by text prefix, so only messages whose string begins with Repairing: or
        // Fully repaired are dropped; other overlay messages still show while the switch is off.
        if (!SPConfig.b("Repair progress messages")
                && (text.getString().startsWith("Repairing:")
                    || text.getString().startsWith("Fully repaired"))) {
            ci.cancel();
        }
    }

    @Inject(method = "extractOverlayMessage", at = @At("TAIL"))
    private void smithing$wheelBuff(GuiGraphicsExtractor graphics, DeltaTracker delta,
                                    CallbackInfo ci) {
        if (!SPConfig.b("Wheel buff HUD")) return;
        LocalPlayer player = minecraft.player;
        // Nothing is drawn unless a local player exists and is currently using an item.
        if (player == null || !player.isUsingItem()) return;
        Maintenance.Session session = Maintenance.session(player);
        // Bench sessions, and dressing with a WheelDresserItem in the session's hand, get no buff
        // line; only grinding at a wheel shows it.
        if (session == null || session.bench
                || player.getItemInHand(session.hand).getItem() instanceof WheelDresserItem) return;
        // The block entity at the session position must still be a RepairStationEntity; if it is
        // missing or of another type, the line is skipped.
        if (!(player.level().getBlockEntity(session.pos) instanceof RepairStationEntity wheel)) return;
        Component text = WheelBuffHud.text(wheel.repairPercent());
        Font font = minecraft.font;
        int width = font.width(text);
        // The x offset centers the text: on a screen 320 wide, text 80 wide starts at (320 - 80) /
        // 2 = 120.
        graphics.textWithBackdrop(font, text, (graphics.guiWidth() - width) / 2,
                WheelBuffHud.lineY(graphics.guiHeight()), width, 0xFFFFD983);
    }
}
