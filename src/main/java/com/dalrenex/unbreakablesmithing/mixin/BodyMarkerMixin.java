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
	 * Holds an entity id; -1, set in defineSynchedData, means no rescuer.
	 */
	@Unique private static final EntityDataAccessor<Integer> SMITHING_RESCUER =
			SynchedEntityData.defineId(Mannequin.class, EntityDataSerializers.INT);

	@Override public int smithing$bodyRescuer() {
		return ((Mannequin) (Object) this).getEntityData().get(SMITHING_RESCUER);
	}

	@Override public void smithing$bodyRescuer(int id) {
		((Mannequin) (Object) this).getEntityData().set(SMITHING_RESCUER, id);
	}

	@Override @Invoker("setHideDescription")
	public abstract void smithing$hideNpcDescription(boolean hide);

	@Unique private static final EntityDataAccessor<Boolean> SMITHING_PULLED =
			SynchedEntityData.defineId(Mannequin.class, EntityDataSerializers.BOOLEAN);

	@Override public boolean smithing$isBodyPulled() {
		return ((Mannequin) (Object) this).getEntityData().get(SMITHING_PULLED);
	}

	@Override public void smithing$setBodyPulled(boolean pulled) {
		((Mannequin) (Object) this).getEntityData().set(SMITHING_PULLED, pulled);
	}

	@Unique private static final EntityDataAccessor<Boolean> SMITHING_BODY =
			SynchedEntityData.defineId(Mannequin.class, EntityDataSerializers.BOOLEAN);

	/**
	 * All three accessors must be defined here before any get or set, or synched data access fails
	 * for mannequins.
	 */
	@Inject(method = "defineSynchedData", at = @At("TAIL"))
	private void smithing$bodyMarker(SynchedEntityData.Builder builder, CallbackInfo ci) {
		builder.define(SMITHING_BODY, false);
		builder.define(SMITHING_PULLED, false);
		builder.define(SMITHING_RESCUER, -1);
	}

	/**
	 * The body flag is not read from save data but rebuilt from whether PlayerBodies still knows
	 * an owner, so a reloaded body without an owner loses its marker.
	 */
	@Inject(method = "readAdditionalSaveData", at = @At("TAIL"))
	private void smithing$loadMarker(ValueInput input, CallbackInfo ci) {
		smithing$setPlayerBody(PlayerBodies.owner((Mannequin) (Object) this) != null);
	}

	@Override
	public boolean smithing$isPlayerBody() {
		// Tolerates a null data holder, since this can be asked before entity data exists.
		SynchedEntityData data = ((Mannequin) (Object) this).getEntityData();
		return data != null && data.get(SMITHING_BODY);
	}

	@Override
	public void smithing$setPlayerBody(boolean body) {
		((Mannequin) (Object) this).getEntityData().set(SMITHING_BODY, body);
		// Setting false leaves the description hidden; only setting true changes it.
		if (body) smithing$hideNpcDescription(true);
	}
}
