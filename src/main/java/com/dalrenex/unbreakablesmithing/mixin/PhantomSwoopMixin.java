/*
 * Adjusts the phantom sweep attack goal in two ways. When the goal stops, the target is replaced
 * only if it is no longer worth chasing. While the outer phantom reports a recovery in progress,
 * the goal is stopped and its tick is cancelled.
 */
package com.dalrenex.unbreakablesmithing.mixin;

import com.dalrenex.unbreakablesmithing.PhantomRecovery;
import com.dalrenex.unbreakablesmithing.SPConfig;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.monster.Phantom;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.Redirect;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(targets = "net.minecraft.world.entity.monster.Phantom$PhantomSweepAttackGoal")
public abstract class PhantomSwoopMixin {
    /**
     * The enclosing Phantom of the inner goal class.
     */
    @Shadow
    @Final
    private Phantom this$0;

    @Shadow
    private boolean isScaredOfCat;

    @Shadow
    public abstract void stop();

    @Redirect(method = "stop", at = @At(value = "INVOKE", target = "Lnet/minecraft/world/entity/monster/Phantom;setTarget(Lnet/minecraft/world/entity/LivingEntity;)V"))
    private void smithing$keepValidTarget(Phantom phantom, LivingEntity replacement) {
        LivingEntity target = phantom.getTarget();
        // The replacement passed in is applied when the fixes are off, a cat scares the phantom,
        // or the target is missing, dead, not attackable, or more than 64 blocks away (64*64 =
        // 4096 squared distance). Otherwise the current target is kept.
        if (!SPConfig.b("Phantom target and swoop fixes") || isScaredOfCat || target == null || !target.isAlive() || !phantom.canAttack(target) || phantom.distanceToSqr(target) > 64 * 64) {
            phantom.setTarget(replacement);
        }
    }

    @Inject(method = "tick", at = @At("HEAD"), cancellable = true)
    private void smithing$climbBeforeAnotherSwoop(CallbackInfo ci) {
        if (!SPConfig.b("Phantom target and swoop fixes") || !((PhantomRecovery) this$0).smithing$recovering()) {
            return;
        }

        // stop goes through the redirect above, so a valid target survives the pause in swooping.
        stop();
        ci.cancel();
    }
}
