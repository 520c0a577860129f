/*
 * Before any container screen draws its slots, paints a slot frame under each slot that belongs to
 * the local player's belt container. The check compares containers by identity, so any menu
 * holding that belt slot gets the frame, and nothing is drawn when no local player exists.
 */
package com.dalrenex.orelanterns.mixin;

import com.dalrenex.orelanterns.BeltAccess;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.Slot;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/** Draws a slot frame behind the belt slot before the slots themselves are drawn. */
@Mixin(AbstractContainerScreen.class)
public abstract class BeltScreenMixin {
    @Shadow protected AbstractContainerMenu menu;

    @Inject(method = "extractSlots", at = @At("HEAD"))
    private void oreLanterns$frame(final GuiGraphicsExtractor graphics, final int mouseX, final int mouseY, final CallbackInfo ci) {
        final LocalPlayer player = Minecraft.getInstance().player;
        if (player == null) return;
        final SimpleContainer belt = ((BeltAccess)player).oreLanterns$belt();
        for (final Slot slot : menu.slots) {
            // Reference comparison: only slots backed by this exact belt container are framed.
            if (slot.container != belt) continue;
            // Slot coordinates mark the 16-pixel item area, so stepping out one pixel gives an
            // 18x18 frame; a slot at (8, 8) is framed from (7, 7) to (25, 25).
            final int x = slot.x - 1, y = slot.y - 1;
            graphics.fill(x, y, x + 18, y + 18, 0xFF373737);
            graphics.fill(x + 1, y + 1, x + 17, y + 17, 0xFF8B8B8B);
            graphics.horizontalLine(x + 1, x + 17, y + 17, 0xFFFFFFFF);
            graphics.verticalLine(x + 17, y + 1, y + 17, 0xFFFFFFFF);
        }
    }
}
