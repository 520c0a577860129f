/*
 * Gives each player a patient slot and lets a held bandage act on another living entity when the
 * player interacts with it. The slot is a plain per-player field that is read and written through
 * the OtherHealingAccess methods, and this mixin itself only stores it. On interaction, the
 * bandage's own entity handler runs first, and if it used up the action, its result ends the
 * vanilla interaction.
 */
package com.dalrenex.unbreakablesmithing.mixin;

import com.dalrenex.unbreakablesmithing.BandageItem;
import com.dalrenex.unbreakablesmithing.OtherHealingAccess;

import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.Vec3;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(Player.class)
public abstract class BandageOtherHealingMixin implements OtherHealingAccess {
    @Unique
    private LivingEntity smithing$patient;

    @Override
    public LivingEntity smithing$getPatient() {
        return smithing$patient;
    }

    @Override
    public void smithing$setPatient(LivingEntity patient) {
        smithing$patient = patient;
    }

    @Inject(method = "interactOn", at = @At("HEAD"), cancellable = true)
    private void smithing$healOthers(
            Entity target, InteractionHand hand, Vec3 location,
            CallbackInfoReturnable<InteractionResult> callback
    ) {
        Player player = (Player) (Object) this;
        ItemStack stack = player.getItemInHand(hand);
        if (stack.getItem() instanceof BandageItem bandage && target instanceof LivingEntity patient) {
            InteractionResult result = bandage.interactLivingEntity(stack, player, patient, hand);
            // A result that doesn't use up the action falls through to the normal interaction, so
            // entities the bandage ignores still behave as usual.
            if (result.consumesAction()) {
                callback.setReturnValue(result);
            }
        }
    }
}
