/*
 * Spawns one dragon heart item at the ender dragon on the first tick of its death sequence. This
 * happens only on the server and only when the mob-drops game rule is on.
 */
package com.dalrenex.unbreakablesmithing.mixin;

import com.dalrenex.unbreakablesmithing.TemplateItems;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.boss.enderdragon.EnderDragon;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.gamerules.GameRules;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(EnderDragon.class)
public abstract class EnderDragonDropMixin {
    @Inject(method = "tickDeath", at = @At("HEAD"))
    private void smithingProgression$dropDragonHeart(CallbackInfo callback) {
        EnderDragon dragon = (EnderDragon) (Object) this;
        // The HEAD hook runs before tickDeath counts the death timer up, so the timer reads zero
        // only on the first call. That limits the drop to one per death.
        if (dragon.dragonDeathTime != 0) return;
        // Client levels are not ServerLevel, so only the server spawns the item.
        if (dragon.level() instanceof ServerLevel level && level.getGameRules().get(GameRules.MOB_DROPS)) {
            dragon.spawnAtLocation(level, new ItemStack(TemplateItems.DRAGON_HEART));
        }
    }
}
