/*
 * Drains food from survival players on a timer. A per-player counter counts server ticks while the
 * drain applies, and resets to zero whenever it does not. Each time the counter reaches the
 * configured interval, one point of saturation is removed, or one food point once saturation is
 * empty.
 */
package com.dalrenex.unbreakablesmithing.mixin;

import com.dalrenex.unbreakablesmithing.SPConfig;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.Difficulty;
import net.minecraft.world.food.FoodData;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(ServerPlayer.class)
public class PassiveHungerMixin {
    @Unique
    private int smithing$hungerTicks;

    @Inject(method = "tick", at = @At("RETURN"))
    private void smithing$passiveHunger(CallbackInfo ci) {
        ServerPlayer player = (ServerPlayer) (Object) this;
        if (!SPConfig.b("Passive hunger drain") || player.hasInfiniteMaterials() || player.isSpectator() || !player.isAlive() || player.level().getDifficulty() == Difficulty.PEACEFUL) {
            // Resetting here makes the interval start over from zero after any exempt period.
            smithing$hungerTicks = 0;
            return;
        }

        // Converts seconds to ticks, truncated: 30 seconds gives 600, so the drain happens on
        // every 600th qualifying tick.
        int interval = (int) (SPConfig.n("Passive hunger interval seconds") * 20.0);
        if (++smithing$hungerTicks < interval) {
            return;
        }

        smithing$hungerTicks = 0;
        FoodData food = player.getFoodData();
        // Saturation is spent before food level, and neither goes below zero.
        if (food.getSaturationLevel() > 0F) {
            food.setSaturation(Math.max(0F, food.getSaturationLevel() - 1F));
        } else {
            food.setFoodLevel(Math.max(0, food.getFoodLevel() - 1));
        }
    }
}
