/*
 * Raises the phantom player-targeting goal's 16.0 range constant in its canUse check to 64.0 while
 * the named config switch is on, and leaves 16.0 otherwise.
 */
package com.dalrenex.unbreakablesmithing.mixin;

import com.dalrenex.unbreakablesmithing.SPConfig;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.Constant;
import org.spongepowered.asm.mixin.injection.ModifyConstant;

@Mixin(targets = "net.minecraft.world.entity.monster.Phantom$PhantomAttackPlayerTargetGoal")
public abstract class PhantomTargetMixin {

    @ModifyConstant(method = "canUse", constant = @Constant(doubleValue = 16.0))
    private double smithing$reacquireRange(double original) {
        // The switch is read on every canUse call rather than cached here.
        return SPConfig.b("Phantom target and swoop fixes") ? 64.0 : original;
    }
}
