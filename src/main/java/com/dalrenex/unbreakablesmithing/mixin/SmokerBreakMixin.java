/*
 * Wraps player-driven destroyBlock so that SmokerRemoval can save state before the block goes and
 * act on it afterwards. broken holds the original call's result. The finally block calls after
 * even if the original throws, and in that case broken is still false.
 */
package com.dalrenex.unbreakablesmithing.mixin;

import com.dalrenex.unbreakablesmithing.SmokerRemoval;
import com.llamalad7.mixinextras.injector.wrapmethod.WrapMethod;
import com.llamalad7.mixinextras.injector.wrapoperation.Operation;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayerGameMode;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;

@Mixin(ServerPlayerGameMode.class)
public abstract class SmokerBreakMixin {
    @Shadow protected ServerLevel level;

    @WrapMethod(method = "destroyBlock")
    private boolean smithing$removeRack(
            BlockPos pos, Operation<Boolean> original
    ) {
        SmokerRemoval.Saved state = SmokerRemoval.before(level, pos);
        boolean broken = false;
        // Assigning inside the return stores the result before the finally block reads it.
        try { return broken = original.call(pos); }
        finally { SmokerRemoval.after(level, pos, state, broken); }
    }
}
