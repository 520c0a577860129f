/*
 * Lets OreProgression decide whether an item stack is the correct tool for a block's drops, before
 * the vanilla check runs.
 */
package com.dalrenex.unbreakablesmithing.mixin;

import com.dalrenex.orelanterns.OreProgression;

import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.state.BlockState;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(ItemStack.class)
public class OreHarvestMixin {
    @Inject(method = "isCorrectToolForDrops", at = @At("HEAD"), cancellable = true)
    private void smithing$oreTier(BlockState state, CallbackInfoReturnable<Boolean> ci) {
        // A non-null answer replaces the vanilla result; null lets the vanilla check decide.
        Boolean allowed = OreProgression.harvest((ItemStack) (Object) this, state);
        if (allowed != null) {
            ci.setReturnValue(allowed);
        }
    }
}
