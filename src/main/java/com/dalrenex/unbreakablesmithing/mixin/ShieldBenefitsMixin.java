/*
 * Hooks LivingEntity to drive shield behaviour on the server. Each server tick refreshes
 * ShieldBenefits and ShieldEnchantments. Incoming damage is rewritten at the head of hurtServer:
 * first guardedDamage, then a tier-based multiplier for projectile damage only. Around
 * applyItemBlocking, the HEAD hook stores a copy of the item in use and the RETURN hook passes
 * that copy and the method's return value to the resonance and blocked handlers. The two blocking
 * hooks depend on running in that order within one call.
 */
package com.dalrenex.unbreakablesmithing.mixin;

import com.dalrenex.unbreakablesmithing.ShieldAbilities;
import com.dalrenex.unbreakablesmithing.ShieldBenefits;
import com.dalrenex.unbreakablesmithing.ShieldEnchantments;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.tags.DamageTypeTags;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.ModifyVariable;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(LivingEntity.class)
public abstract class ShieldBenefitsMixin {
    @Inject(method = "tick", at = @At("TAIL"))
    private void smithingProgression$shieldTick(CallbackInfo callback) {
        LivingEntity entity = (LivingEntity) (Object) this;
        // Client-side entities also tick, so this check keeps shield state changes on the server.
        if (entity.level() instanceof ServerLevel) {
            ShieldBenefits.update(entity);
            ShieldEnchantments.tick(entity);
        }
    }

    /**
     * argsOnly with ordinal 0 selects the first float parameter, the damage amount, and the
     * returned float replaces it before the method body runs. For example, if guardedDamage
     * returned 10 and the multiplier were 0.5, a projectile would continue as 5 damage.
     */
    @ModifyVariable(method = "hurtServer", at = @At("HEAD"), argsOnly = true, ordinal = 0)
    private float smithingProgression$projectiles(
            float amount, ServerLevel level, DamageSource source, float original
    ) {
        LivingEntity entity = (LivingEntity) (Object) this;
        amount = ShieldEnchantments.guardedDamage(entity, source, amount);
        // Non-projectile damage keeps only the guarded adjustment and skips the tier multiplier.
        if (!source.is(DamageTypeTags.IS_PROJECTILE)) return amount;
        return amount * ShieldBenefits.projectileMultiplier(ShieldBenefits.heldTier(entity));
    }

    /**
     * Holds the blocking item only between the HEAD and RETURN hooks of one applyItemBlocking
     * call, and is EMPTY otherwise.
     */
    @Unique private ItemStack smithing$blockingShield = ItemStack.EMPTY;

    @Inject(method = "applyItemBlocking", at = @At("HEAD"))
    private void smithing$captureShield(
            ServerLevel level, DamageSource source, float amount, CallbackInfoReturnable<Float> callback
    ) {
        // Copying fixes the item's state as it was before blocking, so changes made to the live
        // stack during the method do not affect what the RETURN hook reports.
        smithing$blockingShield = ((LivingEntity) (Object) this).getUseItem().copy();
    }

    @Inject(method = "applyItemBlocking", at = @At("RETURN"))
    private void smithingProgression$resonance(
            ServerLevel level, DamageSource source, float amount, CallbackInfoReturnable<Float> callback
    ) {
        ShieldAbilities.resonance((LivingEntity) (Object) this, callback.getReturnValue());
        ShieldEnchantments.blocked(
                (LivingEntity) (Object) this, smithing$blockingShield, source, callback.getReturnValue()
        );
        // Resetting avoids handing a stale stack to a later call.
        smithing$blockingShield = ItemStack.EMPTY;
    }
}
