/*
 * Intercepts server-side item use on a block at its start and, when TierProgression allows the
 * used stack, routes it through Maintenance.interact, returning that result in place of vanilla's
 * whenever it consumes the action.
 */
package com.dalrenex.unbreakablesmithing.mixin;

import com.dalrenex.unbreakablesmithing.Maintenance;
import com.dalrenex.unbreakablesmithing.TierProgression;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.level.ServerPlayerGameMode;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.BlockHitResult;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/** Server half of the repair interaction, mirroring the client hook. */
@Mixin(value = ServerPlayerGameMode.class, priority = 900)
public abstract class RepairServerUseMixin {

    @Inject(method = "useItemOn", at = @At("HEAD"), cancellable = true)
    private void smithing$repair(ServerPlayer player, Level level, ItemStack stack,
                                 InteractionHand hand, BlockHitResult hit,
                                 CallbackInfoReturnable<InteractionResult> ci) {
        // Checks the stack argument that vanilla passes in, whereas the client hook reads the item
        // from the player's hand.
        if (!TierProgression.allowed(player, stack)) return;
        InteractionResult result = Maintenance.interact(player, hand, hit);
        // A non-consuming result lets vanilla run unchanged, so ordinary block interactions and
        // item placement still happen on the server.
        if (result.consumesAction()) ci.setReturnValue(result);
    }
}
