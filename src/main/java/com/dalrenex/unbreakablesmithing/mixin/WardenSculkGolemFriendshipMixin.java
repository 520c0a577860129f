/*
 * Makes wardens treat SculkGolem entities as friends. A golem cannot be chosen as a target, set as
 * the attack target or hit, and darkness dealt by a golem is not applied. On each AI step, any
 * remembered attack or roar target that is a golem is also cleared, and when the warden itself is
 * a SculkGolem, any remembered warden target is cleared too.
 */
package com.dalrenex.unbreakablesmithing.mixin;

import com.dalrenex.unbreakablesmithing.SculkGolem;

import java.util.List;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.memory.MemoryModuleType;
import net.minecraft.world.entity.monster.warden.Warden;
import net.minecraft.world.phys.Vec3;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(Warden.class)
public abstract class WardenSculkGolemFriendshipMixin {
    @Inject(method = "canTargetEntity", at = @At("HEAD"), cancellable = true)
    private void smithingProgression$friendlyTarget(Entity entity,
            CallbackInfoReturnable<Boolean> cir) {
        // Because this is checked at HEAD, vanilla's targeting rules never run for golems.
        if (entity instanceof SculkGolem) {
            cir.setReturnValue(false);
        }
    }

    @Inject(method = "setAttackTarget", at = @At("HEAD"), cancellable = true)
    private void smithingProgression$friendlyRetaliation(LivingEntity target, CallbackInfo ci) {
        // Cancelling skips the whole call, so the current target stays unchanged.
        if (target instanceof SculkGolem) {
            ci.cancel();
        }
    }

    @Inject(method = "doHurtTarget", at = @At("HEAD"), cancellable = true)
    private void smithingProgression$friendlyAttack(ServerLevel level,
            Entity target, CallbackInfoReturnable<Boolean> cir) {
        // Returning false reports the hit as not landed, and vanilla's damage code is skipped.
        if (target instanceof SculkGolem) {
            cir.setReturnValue(false);
        }
    }

    @Inject(method = "customServerAiStep", at = @At("HEAD"))
    private void smithingProgression$clearOldHostility(ServerLevel level,
            CallbackInfo ci) {
        Warden warden = (Warden) (Object) this;
        // Both memories are checked on every step, and an unset memory becomes null, which matches
        // neither instanceof test.
        for (MemoryModuleType<LivingEntity> memory : List.of(MemoryModuleType.ATTACK_TARGET, MemoryModuleType.ROAR_TARGET)) {
            LivingEntity target = warden.getBrain().getMemory(memory).orElse(null);
            // Drop remembered hostility toward golems, and golems' hostility toward wardens
            if (target instanceof SculkGolem || warden instanceof SculkGolem && target instanceof Warden) {
                warden.clearAnger(target);
                warden.getBrain().eraseMemory(memory);
            }
        }
    }

    @Inject(method = "applyDarknessAround", at = @At("HEAD"), cancellable = true)
    private static void smithingProgression$noGolemDarkness(ServerLevel level,
            Vec3 pos, Entity darknessDealer, int range, CallbackInfo ci) {
        if (darknessDealer instanceof SculkGolem) {
            ci.cancel();
        }
    }
}
