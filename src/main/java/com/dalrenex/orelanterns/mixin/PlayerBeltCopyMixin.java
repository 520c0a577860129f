/*
 * When a server player is rebuilt from an old instance, copies the belt lantern into the new
 * player's belt and empties the old belt.
 */
package com.dalrenex.orelanterns.mixin;

import com.dalrenex.orelanterns.BeltAccess;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.SimpleContainer;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/** Carries the belt lantern over to the new player instance and empties the old belt. */
@Mixin(ServerPlayer.class)
public abstract class PlayerBeltCopyMixin {
    @Inject(method = "restoreFrom", at = @At("TAIL"))
    private void oreLanterns$copy(final ServerPlayer old, final boolean keep, final CallbackInfo ci) {
        final SimpleContainer from = ((BeltAccess)old).oreLanterns$belt();
        ((BeltAccess)this).oreLanterns$belt().setItem(0, from.getItem(0).copy());
        // Clearing after the copy leaves only the new instance holding the lantern. The keep flag
        // is not checked; whatever is still in the old belt is carried over.
        from.clearContent();
    }
}
