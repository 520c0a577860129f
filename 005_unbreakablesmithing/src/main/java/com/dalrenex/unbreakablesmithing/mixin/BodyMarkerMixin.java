/*
 * Adds two synced boolean flags to every Mannequin: one marks it as a player body and one marks it
 * as pulled, and both start false when the entity's data is defined. The body flag is not read
 * from the save. After each load it is recomputed from whether PlayerBodies.owner finds an owner
 * for the mannequin. Setting the body flag to true also hides the mannequin's description through
 * the invoker on the vanilla setter. Other code reads and writes both flags through
 * BodyMarkerAccess, so changes made on the server reach clients through entity data sync.
 */
package com.dalrenex.unbreakablesmithing.mixin;

import com.dalrenex.unbreakablesmithing.BodyMarkerAccess;
import com.dalrenex.unbreakablesmithing.PlayerBodies;

import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.world.entity.decoration.Mannequin;
import net.minecraft.world.level.storage.ValueInput;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.gen.Invoker;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(Mannequin.class)
public abstract class BodyMarkerMixin implements BodyMarkerAccess {
	/**
	 * The accessor is created per class, so its id must be defined in defineSynchedData before get
	 * or set is called on it.
	 */
	@Unique
	private static final EntityDataAccessor<Boolean> SMITHING_PULLED =
		SynchedEntityData.defineId(Mannequin.class, EntityDataSerializers.BOOLEAN);

	/**
	 * Exposes the vanilla setHideDescription setter so setPlayerBody can call it.
	 */
	@Invoker("setHideDescription")
	public abstract void smithing$hideNpcDescription(boolean hidden);

	@Override
	public boolean smithing$isBodyPulled() {
		return ((Mannequin)(Object)this).getEntityData().get(SMITHING_PULLED);
	}

	@Override
	public void smithing$setBodyPulled(boolean pulled) {
		((Mannequin)(Object)this).getEntityData().set(SMITHING_PULLED, pulled);
	}

	@Unique
	private static final EntityDataAccessor<Boolean> SMITHING_BODY =
		SynchedEntityData.defineId(Mannequin.class, EntityDataSerializers.BOOLEAN);

	/**
	 * Runs after vanilla's own definitions, so both ids are added for every Mannequin, not only
	 * for bodies.
	 */
	@Inject(method = "defineSynchedData", at = @At("TAIL"))
	private void smithing$bodyMarker(SynchedEntityData.Builder builder, CallbackInfo ci) {
		builder.define(SMITHING_BODY, false);
		builder.define(SMITHING_PULLED, false);
	}

	@Inject(method = "readAdditionalSaveData", at = @At("TAIL"))
	private void smithing$loadMarker(ValueInput input, CallbackInfo ci) {
		// The flag tracks ownership. A mannequin whose owner lookup returns null loads as an
		// ordinary mannequin.
		smithing$setPlayerBody(PlayerBodies.owner((Mannequin)(Object)this) != null);
	}

	@Override
	public boolean smithing$isPlayerBody() {
		SynchedEntityData data = ((Mannequin)(Object)this).getEntityData();
		// The null check covers calls made before the entity data exists, which then report false.
		return data != null && data.get(SMITHING_BODY);
	}

	@Override
	public void smithing$setPlayerBody(boolean body) {
		((Mannequin)(Object)this).getEntityData().set(SMITHING_BODY, body);
		// Only true hides the description. Clearing the flag leaves the description as it was.
		if (body) smithing$hideNpcDescription(true);
	}
}
