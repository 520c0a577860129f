/*
 * Forces a false result from the simulator's checkIfInstanceOf when a SmokerRackEntity is tested
 * against the CampfireBlockEntity type, so the rack is not handled as a campfire. Every other
 * check runs unchanged. @Pseudo and require = 0 let the mod load when the target class or method
 * is absent.
 */
package com.dalrenex.unbreakablesmithing.mixin;

import com.dalrenex.unbreakablesmithing.SmokerRackEntity;

import magicjinn.theblockkeepsticking.util.TickingObject;

import net.minecraft.world.level.block.entity.CampfireBlockEntity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/** Stops The Block Keeps Ticking from handling the smoker rack as a campfire. */
@Pseudo
@Mixin(targets = "magicjinn.theblockkeepsticking.simulator.WorldSimulator", remap = false)
public abstract class TickingStationSelectionMixin {
    @Inject(method = "checkIfInstanceOf", at = @At("HEAD"), cancellable = true,
            require = 0, remap = false)
    private static void smithing$rackHandler(TickingObject object, Object instance,
            CallbackInfoReturnable<Boolean> ci) {
        // Only this exact pairing is overridden; a rack tested against any other type keeps the
        // original answer.
        if (instance instanceof SmokerRackEntity && object.getType() == CampfireBlockEntity.class) {
            ci.setReturnValue(false);
        }
    }
}
