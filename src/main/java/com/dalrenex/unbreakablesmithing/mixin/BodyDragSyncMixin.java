/*
 * Gives every Player a synced boolean that says whether they are dragging a body. It is defined
 * false and read or written through BodyDragAccess. Because it lives in entity data, a value set
 * on the server reaches clients tracking that player.
 */
package com.dalrenex.unbreakablesmithing.mixin;

import com.dalrenex.unbreakablesmithing.BodyDragAccess;

import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.world.entity.player.Player;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(Player.class)
public abstract class BodyDragSyncMixin implements BodyDragAccess {
	/**
	 * The accessor's id is registered for Player, so it must be defined in defineSynchedData
	 * before it is used.
	 */
	@Unique
	private static final EntityDataAccessor<Boolean> SMITHING_DRAG =
		SynchedEntityData.defineId(Player.class, EntityDataSerializers.BOOLEAN);

	@Inject(method = "defineSynchedData", at = @At("TAIL"))
	private void smithing$dragData(SynchedEntityData.Builder builder, CallbackInfo ci) {
		builder.define(SMITHING_DRAG, false);
	}

	@Override
	public boolean smithing$isDraggingBody() {
		return ((Player)(Object)this).getEntityData().get(SMITHING_DRAG);
	}

	@Override
	public void smithing$setDraggingBody(boolean dragging) {
		((Player)(Object)this).getEntityData().set(SMITHING_DRAG, dragging);
	}
}
