/*
 * Gives every block entity an owner string reachable through RepairOwnerAccess, and persists it
 * with the entity's own data by appending to its save and load steps.
 */
package com.dalrenex.unbreakablesmithing.mixin;

import com.dalrenex.unbreakablesmithing.RepairOwnerAccess;

import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/** Saves the repair owner on the block entity itself; an empty owner is not written. */
@Mixin(BlockEntity.class)
public abstract class RepairOwnerMixin implements RepairOwnerAccess {

    /**
     * Starts empty, which the save hook treats as having no owner.
     */
    @Unique private String smithing$armorOwner = "";

    @Override public String smithing$repairOwner() { return smithing$armorOwner; }
    @Override public void smithing$repairOwner(String uuid) { smithing$armorOwner = uuid; }

    @Inject(method = "saveAdditional", at = @At("TAIL"))
    private void smithing$saveOwner(ValueOutput out, CallbackInfo ci) {
        // Runs after vanilla has written its fields and uses the key SmithingRepairOwner; an
        // unowned entity's saved data carries no extra key.
        if (!smithing$armorOwner.isEmpty()) out.putString("SmithingRepairOwner", smithing$armorOwner);
    }

    @Inject(method = "loadAdditional", at = @At("TAIL"))
    private void smithing$loadOwner(ValueInput in, CallbackInfo ci) {
        // A missing key loads as the empty string, so loading data saved without an owner resets
        // the field instead of keeping an earlier value.
        smithing$armorOwner = in.getStringOr("SmithingRepairOwner", "");
    }
}
