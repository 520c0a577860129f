/*
 * Runs at the start of Player.interactOn and tries three custom interactions in turn: looting a
 * body, dragging a body, then a lifeblood syringe used on a living entity. The first one that
 * handles the interaction sets the return value, which cancels the vanilla interaction. If none
 * do, vanilla runs as usual.
 */
package com.dalrenex.unbreakablesmithing.mixin;

import com.dalrenex.unbreakablesmithing.BodyChoices;
import com.dalrenex.unbreakablesmithing.LifebloodSyringeItem;
import com.dalrenex.unbreakablesmithing.PlayerBodies;

import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.Vec3;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Handles interacting with an entity for body looting, body dragging and
 * lifeblood syringe use before the vanilla interaction runs.
 */
@Mixin(Player.class)
public abstract class PlayerBodyInteractionMixin {
    @Inject(method = "interactOn", at = @At("HEAD"), cancellable = true)
    private void smithing$bodyInteraction(Entity target, InteractionHand hand, Vec3 point,
            CallbackInfoReturnable<InteractionResult> ci) {
        Player player = (Player) (Object) this;
        // Looting is tried first, so a target that can be both looted and dragged is looted.
        if (BodyChoices.loot(player, target, hand)) {
            ci.setReturnValue(InteractionResult.SUCCESS);
        } else if (PlayerBodies.drag(player, target, hand)) {
            ci.setReturnValue(InteractionResult.SUCCESS);
        } else if (player.getItemInHand(hand).getItem() instanceof LifebloodSyringeItem syringe
                && target instanceof LivingEntity living) {
            // Calls the syringe's entity interaction directly so it runs before vanilla entity
            // handling.
            InteractionResult result = syringe.interactLivingEntity(
                    player.getItemInHand(hand), player, living, hand);
            // A result that does not consume the action is discarded, and the vanilla interaction
            // continues.
            if (result.consumesAction()) {
                ci.setReturnValue(result);
            }
        }
    }
}
