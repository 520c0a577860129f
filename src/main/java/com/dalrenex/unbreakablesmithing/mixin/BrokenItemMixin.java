/*
 * Keeps damageable stacks that BrokenEquipment does not let break normally from being destroyed,
 * and turns them into inert broken gear instead. Their damage is capped one short of the maximum,
 * and applyDamage's own broken check is bypassed for them. setDamageValue is bracketed so
 * BrokenEquipment sees each change. Once BrokenEquipment.broken reports true, the hooks below
 * force the broken queries true and block use, finishing, ticking, mining, attacking and tool
 * checks. Wrappers around applyDamage and hurtAndBreak compare the broken state before and after
 * the original call, and play a break sound only on the change from whole to broken.
 */
package com.dalrenex.unbreakablesmithing.mixin;

import com.dalrenex.unbreakablesmithing.ArmorSets;
import com.dalrenex.unbreakablesmithing.BrokenEquipment;
import com.dalrenex.unbreakablesmithing.ConfigOverrides;
import com.dalrenex.unbreakablesmithing.SPConfig;
import com.llamalad7.mixinextras.injector.wrapmethod.WrapMethod;
import com.llamalad7.mixinextras.injector.wrapoperation.Operation;

import java.util.List;
import java.util.function.Consumer;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.ModifyVariable;
import org.spongepowered.asm.mixin.injection.Redirect;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(ItemStack.class)
public abstract class BrokenItemMixin {
    /**
     * Samples the broken state before and after the original call, and that call includes the
     * damage cap and redirect below. An item that was already broken before this hit stays silent,
     * and when no player is passed nothing is played.
     */
    @WrapMethod(method = "applyDamage")
    private void smithing$breakSound(int damage, ServerPlayer player, Consumer<Item> onBreak,
            Operation<Void> original) {
        ItemStack stack = (ItemStack) (Object) this;
        boolean wasBroken = BrokenEquipment.broken(stack);
        original.call(damage, player, onBreak);
        if (player != null && !wasBroken && BrokenEquipment.broken(stack)) {
            smithing$playBreakSound(player);
        }
    }

    /**
     * Armor in the head, chest, legs or feet slot has its wear reduced by ArmorSets.reducedWear
     * before the original runs. Hand and other slots pass the damage through unchanged.
     */
    @WrapMethod(method = "hurtAndBreak(ILnet/minecraft/world/entity/LivingEntity;Lnet/minecraft/world/entity/EquipmentSlot;)V")
    private void smithing$mobBreakSound(int damage, LivingEntity wearer, EquipmentSlot slot,
            Operation<Void> original) {
        ItemStack stack = (ItemStack) (Object) this;
        boolean wasBroken = BrokenEquipment.broken(stack);
        if (List.of(EquipmentSlot.HEAD, EquipmentSlot.CHEST, EquipmentSlot.LEGS, EquipmentSlot.FEET).contains(slot))
            damage = ArmorSets.reducedWear(wearer, damage, "armorWear");
        original.call(damage, wearer, slot);
        // Players get the break cue from the applyDamage wrapper; other wearers
        // get it here when this hit breaks their retained gear.
        if (!(wearer instanceof ServerPlayer) && wearer.level() instanceof ServerLevel && !wasBroken
                && BrokenEquipment.broken(stack))
            smithing$playBreakSound(wearer);
    }

    @Unique
    private void smithing$playBreakSound(LivingEntity wearer) {
        // The sound plays at volume 0.8, with a pitch of 0.8 plus up to 0.4, so each break lands
        // at a random pitch between 0.8 and 1.2.
        if (!SPConfig.b("Retained gear break sound")) return;
        // Played here because retained gear never goes through the ordinary item-break
        // path. A null player lets the server broadcast it to everyone nearby.
        wearer.level().playSound(null, wearer.getX(), wearer.getY(), wearer.getZ(), SoundEvents.ITEM_BREAK,
                wearer.getSoundSource(), 0.8F, 0.8F + wearer.getRandom().nextFloat() * 0.4F);
    }

    /**
     * The first int argument is replaced at method entry. Example: with max damage 250 and an
     * incoming 300, the result is min(300, 249) = 249. The outer Math.max keeps the cap at 0 if
     * max damage is 0. Stacks that break normally, or are not damageable, keep their value.
     */
    @ModifyVariable(method = "applyDamage", at = @At("HEAD"), argsOnly = true, ordinal = 0)
    private int smithing$retain(int damage) {
        ItemStack stack = (ItemStack) (Object) this;
        // Caps the damage one short of the maximum for items that are retained
        // instead of breaking normally.
        return stack.isDamageableItem() && !BrokenEquipment.breaksNormally(stack)
                ? Math.min(damage, Math.max(0, stack.getMaxDamage() - 1)) : damage;
    }

    /**
     * Inside applyDamage, retained stacks always read as not broken here, so that method's own
     * break handling runs only for stacks that break normally. For retained stacks isBroken is not
     * even called.
     */
    @Redirect(method = "applyDamage", at = @At(value = "INVOKE", target = "Lnet/minecraft/world/item/ItemStack;isBroken()Z"))
    private boolean smithing$keepBroken(ItemStack stack) {
        return BrokenEquipment.breaksNormally(stack) && stack.isBroken();
    }

    /**
     * Runs before the new damage is stored, so BrokenEquipment sees the stack with its old damage;
     * the TAIL hook below then reports the stack after the change.
     */
    @Inject(method = "setDamageValue", at = @At("HEAD"))
    private void smithing$rememberBreak(int damage, CallbackInfo ci) {
        BrokenEquipment.remember((ItemStack) (Object) this);
    }

    @Inject(method = "setDamageValue", at = @At("TAIL"))
    private void smithing$repairState(int damage, CallbackInfo ci) {
        BrokenEquipment.damageChanged((ItemStack) (Object) this);
    }

    /**
     * Forces both queries true for broken gear; otherwise the vanilla result stands.
     */
    @Inject(method = {"isBroken", "nextDamageWillBreak"}, at = @At("HEAD"), cancellable = true)
    private void smithing$brokenState(CallbackInfoReturnable<Boolean> ci) {
        if (BrokenEquipment.broken((ItemStack) (Object) this)) ci.setReturnValue(true);
    }

    @Inject(method = {"use", "useOn", "interactLivingEntity"}, at = @At("HEAD"), cancellable = true)
    private void smithing$noUse(CallbackInfoReturnable<InteractionResult> ci) {
        if (BrokenEquipment.broken((ItemStack) (Object) this)) ci.setReturnValue(InteractionResult.FAIL);
    }

    /**
     * Returning the same stack means finishing use consumes or converts nothing.
     */
    @Inject(method = "finishUsingItem", at = @At("HEAD"), cancellable = true)
    private void smithing$noFinish(CallbackInfoReturnable<ItemStack> ci) {
        if (BrokenEquipment.broken((ItemStack) (Object) this)) ci.setReturnValue((ItemStack) (Object) this);
    }

    /**
     * Each carried stack takes the configured durability and gear statistics on the server, ahead
     * of the broken-gear check below, so broken gear follows them too.
     */
    @Inject(method = "inventoryTick", at = @At("HEAD"))
    private void smithing$configuredGear(Level level, Entity entity, EquipmentSlot slot, CallbackInfo ci) {
        if (!level.isClientSide()) ConfigOverrides.gear((ItemStack) (Object) this);
    }

    /**
     * For broken gear these void methods return at once: no release, no use tick, no mining
     * effects and no inventory tick.
     */
    @Inject(method = {"releaseUsing", "onUseTick", "mineBlock", "inventoryTick"}, at = @At("HEAD"), cancellable = true)
    private void smithing$noAction(CallbackInfo ci) {
        if (BrokenEquipment.broken((ItemStack) (Object) this)) ci.cancel();
    }

    @Inject(method = "getDestroySpeed", at = @At("HEAD"), cancellable = true)
    private void smithing$noSpeed(CallbackInfoReturnable<Float> ci) {
        if (BrokenEquipment.broken((ItemStack) (Object) this)) ci.setReturnValue(0.0F);
    }

    /**
     * Broken tools never count as correct for drops, and hurtEnemy reports false for them.
     */
    @Inject(method = {"isCorrectToolForDrops", "hurtEnemy"}, at = @At("HEAD"), cancellable = true)
    private void smithing$noTool(CallbackInfoReturnable<Boolean> ci) {
        if (BrokenEquipment.broken((ItemStack) (Object) this)) ci.setReturnValue(false);
    }
}
