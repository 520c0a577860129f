/*
 * Gives every Player a long tier mask stored in synced entity data, read and written through the
 * TierAccess methods. The accessor is created when this class loads, and defineSynchedData
 * registers it with a default of 0. The same class gates melee attacks, mining speed and stab
 * attacks on TierProgression.allowed for the item involved. Attacks and stabs report the lock,
 * while mining just stops.
 */
package com.dalrenex.unbreakablesmithing.mixin;

import com.dalrenex.unbreakablesmithing.TierAccess;
import com.dalrenex.unbreakablesmithing.TierProgression;

import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.block.state.BlockState;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(Player.class)
public abstract class TierPlayerMixin implements TierAccess {
    /**
     * defineId ties the accessor to Player's data ids. Because the value lives in entity data,
     * changes are sent to tracking clients as well.
     */
    @Unique
    private static final EntityDataAccessor<Long> smithing$TIERS =
            SynchedEntityData.defineId(Player.class, EntityDataSerializers.LONG);

    @Override
    public long smithing$tierMask() {
        return ((Player) (Object) this).getEntityData().get(smithing$TIERS);
    }

    @Override
    public void smithing$tierMask(long mask) {
        ((Player) (Object) this).getEntityData().set(smithing$TIERS, mask);
    }

    /**
     * Registers the accessor in every player's data. Reading or writing an id that was never
     * defined fails.
     */
    @Inject(method = "defineSynchedData", at = @At("TAIL"))
    private void smithing$define(SynchedEntityData.Builder data, CallbackInfo callback) {
        // 0 is the starting mask for a new player.
        data.define(smithing$TIERS, 0L);
    }

    @Inject(method = "attack", at = @At("HEAD"), cancellable = true)
    private void smithing$attack(Entity target, CallbackInfo callback) {
        Player player = (Player) (Object) this;
        // Only the main-hand item is checked, and a disallowed item cancels the whole attack.
        if (!TierProgression.allowed(player, player.getMainHandItem())) {
            TierProgression.locked(player, player.getMainHandItem());
            callback.cancel();
        }
    }

    @Inject(method = "getDestroySpeed", at = @At("HEAD"), cancellable = true)
    private void smithing$mine(BlockState state, CallbackInfoReturnable<Float> callback) {
        Player player = (Player) (Object) this;
        // A destroy speed of 0 means the block's break progress never advances, so mining is
        // blocked without a message.
        if (!TierProgression.allowed(player, player.getMainHandItem())) callback.setReturnValue(0.0F);
    }

    /**
     * Checks the item in the slot used for the stab. Returning false cancels the stab before any
     * damage, knockback or dismount.
     */
    @Inject(method = "stabAttack", at = @At("HEAD"), cancellable = true)
    private void smithing$stab(
            EquipmentSlot slot,
            Entity target,
            float damage,
            boolean dealsDamage,
            boolean dealsKnockback,
            boolean dismounts,
            CallbackInfoReturnable<Boolean> callback
    ) {
        Player player = (Player) (Object) this;
        if (!TierProgression.allowed(player, player.getItemBySlot(slot))) {
            TierProgression.locked(player, player.getItemBySlot(slot));
            callback.setReturnValue(false);
        }
    }
}
