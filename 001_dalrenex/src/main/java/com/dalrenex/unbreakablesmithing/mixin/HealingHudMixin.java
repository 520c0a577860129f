/*
 * Draws a preview of pending healing over the health hearts, and a progress bar under the
 * crosshair while a bandage is in use. The preview works in three stages around one extractHearts
 * call. The HEAD hook clears the recorded positions and decides whether to preview. Each
 * extractHeart call in between records where container hearts are drawn. The RETURN hook then
 * paints the healed points onto those positions and prints the amount above the rows. The bar is
 * drawn on its own after the crosshair.
 */
package com.dalrenex.unbreakablesmithing.mixin;

import com.dalrenex.unbreakablesmithing.BandageItem;
import com.dalrenex.unbreakablesmithing.OtherHealingAccess;
import com.dalrenex.unbreakablesmithing.SPConfig;
import com.dalrenex.unbreakablesmithing.client.HealingHud;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import net.minecraft.client.DeltaTracker;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Gui;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Coerce;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(Gui.class)
public class HealingHudMixin {
    @Shadow
    @Final
    private Minecraft minecraft;

    /**
     * Screen x and y of each container heart drawn during the current extractHearts call, in call
     * order; cleared at the start of every call.
     */
    @Unique
    private final List<int[]> smithing$heartPositions = new ArrayList<>();

    /**
     * Set at HEAD of extractHearts and cleared at RETURN, so positions are recorded only between
     * the two.
     */
    @Unique
    private boolean smithing$preview;

    @Inject(method = "extractHearts", at = @At("HEAD"))
    private void smithing$beginHearts(GuiGraphicsExtractor graphics, Player player, int x, int y, int spacing, int regen, float max, int health, int display, int absorption, boolean blink, CallbackInfo ci) {
        smithing$heartPositions.clear();
        smithing$preview = SPConfig.b("Healing preview") && HealingHud.amount(player) > 0F;
    }

    @Inject(method = "extractHeart", at = @At("HEAD"))
    private void smithing$heartPosition(GuiGraphicsExtractor graphics, @Coerce Object type, int x, int y, boolean hardcore, boolean blink, boolean half, CallbackInfo ci) {
        if (smithing$preview && type.toString().equals("CONTAINER")) {
            smithing$heartPositions.add(new int[]{x, y});
        }
    }

    @Inject(method = "extractHearts", at = @At("RETURN"))
    private void smithing$previewHearts(GuiGraphicsExtractor graphics, Player player, int x, int y, int spacing, int regen, float max, int health, int display, int absorption, boolean blink, CallbackInfo ci) {
        if (!smithing$preview) {
            return;
        }

        // Reset before drawing, so an extractHeart call outside extractHearts records nothing.
        smithing$preview = false;
        float amount = HealingHud.amount(player);
        // Points from the rounded-up current health to the rounded-up healed health, capped at
        // max, are filled. Example: health 7.2, amount 4 and max 20 give start 8 and end 12, so
        // points 8 to 11 are filled.
        int start = (int) Math.ceil(player.getHealth());
        int end = (int) Math.ceil(Math.min(max, player.getHealth() + amount));
        // Heart shape mask, one bit per pixel column
        int[] heartRows = {0x36, 0x7F, 0x7F, 0x3E, 0x1C, 0x08};
        int fillColor = 0xB066FFAA;
        for (int hp = start; hp < end; hp++) {
            int heart = hp / 2;
            // Each heart holds two points, and heart 0 maps to the last recorded position. Points
            // 8 and 9 both land on heart 4, which is index 5 when 10 positions were recorded.
            // Hearts past the recorded list are skipped.
            int index = smithing$heartPositions.size() - 1 - heart;
            if (index < 0) {
                continue;
            }

            int[] pos = smithing$heartPositions.get(index);
            for (int row = 0; row < heartRows.length; row++) {
                for (int col = 0; col < 7; col++) {
                    // A set bit col in a row means that pixel column is part of the heart.
                    if ((heartRows[row] & (1 << col)) == 0) {
                        continue;
                    }

                    boolean leftHalf = col <= 3;
                    boolean firstPixel = hp % 2 == 0;
                    // Even points paint columns 0 to 3 and odd points paint columns 4 to 6, so
                    // each point fills one half of its heart.
                    if ((firstPixel && leftHalf) || (hp % 2 == 1 && !leftHalf)) {
                        graphics.fill(pos[0] + 1 + col, pos[1] + 1 + row, pos[0] + 2 + col, pos[1] + 2 + row, fillColor);
                    }
                }
            }
        }

        // Counts rows of hearts at 20 health per row, absorption included. Max 20 with absorption
        // 4 gives ceil(1.2) = 2, so the label sits two row spacings plus 12 pixels above y. At
        // least one row is always assumed.
        int count = (int) Math.ceil((max + absorption) / 20.0);
        graphics.text(minecraft.font, HealingHud.hearts(amount), x, y - Math.max(1, count) * spacing - 12, 0xFF88FFBB, false);
    }

    @Inject(method = "extractCrosshair", at = @At("TAIL"))
    private void smithing$treatmentBar(GuiGraphicsExtractor graphics, DeltaTracker delta, CallbackInfo ci) {
        // Both options must be on for the bar to show.
        if (!SPConfig.b("Healing progress bar") || !SPConfig.b("Custom healing system")) {
            return;
        }

        LocalPlayer player = minecraft.player;
        if (player == null || !player.isUsingItem() || !(player.getUseItem().getItem() instanceof BandageItem item)) {
            return;
        }

        int remaining = player.getUseItemRemainingTicks();
        int duration = item.getUseDuration(player.getUseItem(), player);
        // The bar is 72 pixels wide, centred horizontally 22 pixels below screen centre, with a
        // one-pixel frame; progress 0.5 fills 36 pixels.
        int x = graphics.guiWidth() / 2 - 36;
        int y = graphics.guiHeight() / 2 + 22;
        float progress = HealingHud.progress(duration, remaining);
        graphics.fill(x - 1, y - 1, x + 73, y + 6, 0xD020292A);
        graphics.fill(x, y, x + 72, y + 5, 0xB03A4848);
        graphics.fill(x, y, x + (int) (72F * progress), y + 5, 0xFF72DDB4);

        // The player is cast to OtherHealingAccess to read the patient; with no patient the label
        // just says "Healing".
        LivingEntity target = ((OtherHealingAccess) player).smithing$getPatient();
        // Remaining ticks are shown as seconds with Locale.ROOT, so the decimal mark is a point;
        // 30 ticks gives "1.5s".
        String label = (target == null ? "Healing" : "Treating " + target.getName().getString()) + " \u00b7 " + String.format(Locale.ROOT, "%.1fs", remaining / 20.0);
        // The label is cut to 180 pixels before its width is measured for centring.
        label = minecraft.font.plainSubstrByWidth(label, 180);
        graphics.text(minecraft.font, label, graphics.guiWidth() / 2 - minecraft.font.width(label) / 2, y + 9, 0xFFE0FFF1, false);
    }
}
