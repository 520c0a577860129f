package com.dalrenex.unbreakablesmithing.mixin;

import com.dalrenex.unbreakablesmithing.PlayerBodies;

import net.minecraft.world.entity.Entity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Skips pushing and collision between the two entities of a drag pair.
 */
@Mixin(Entity.class)
public abstract class BodyCollisionMixin {

	/**
	 * Cancelling at HEAD stops both entities of a drag pair from shoving each other apart.
	 */
	@Inject(method = "push(Lnet/minecraft/world/entity/Entity;)V", at = @At("HEAD"), cancellable = true)
	private void smithing$noPairPush(Entity other, CallbackInfo ci) {
		if (PlayerBodies.dragPair((Entity) (Object) this, other)) ci.cancel();
	}

	/**
	 * Both collision checks are answered false for the pair, so the dragged body does not block
	 * its dragger.
	 */
	@Inject(method = { "canCollideWith", "canBeCollidedWith" }, at = @At("HEAD"), cancellable = true)
	private void smithing$noPairCollision(Entity other, CallbackInfoReturnable<Boolean> ci) {
		if (PlayerBodies.dragPair((Entity) (Object) this, other)) ci.setReturnValue(false);
	}
}
