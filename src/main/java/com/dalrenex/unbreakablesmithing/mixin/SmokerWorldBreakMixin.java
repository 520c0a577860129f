/*
 * Applies the same SmokerRemoval before-and-after wrapping as the player-side hook, here to
 * Level's destroyBlock overload that takes a drop flag, a source entity and a recursion limit.
 * after always runs through finally, and broken stays false if the original throws.
 */
package com.dalrenex.unbreakablesmithing.mixin;

import com.dalrenex.unbreakablesmithing.SmokerRemoval;
import com.llamalad7.mixinextras.injector.wrapmethod.WrapMethod;
import com.llamalad7.mixinextras.injector.wrapoperation.Operation;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;

import org.spongepowered.asm.mixin.Mixin;

@Mixin(Level.class)
public abstract class SmokerWorldBreakMixin {
    @WrapMethod(method = "destroyBlock")
    private boolean smithing$removeRack(
            BlockPos pos,
            boolean drop,
            Entity source,
            int recursionLeft,
            Operation<Boolean> original
    ) {
        Level level = (Level) (Object) this;
        SmokerRemoval.Saved state = SmokerRemoval.before(level, pos);
        boolean broken = false;
        try {
            // All four arguments are passed on unchanged, so vanilla destruction behaves as
            // before.
            return broken = original.call(pos, drop, source, recursionLeft);
        } finally {
            SmokerRemoval.after(level, pos, state, broken);
        }
    }
}
