/*
 * Mixes into ItemStack so that stacks which BrokenEquipment reports as not breaking normally lose
 * durability but are never destroyed, and then become inert while broken. Inside applyDamage the
 * incoming damage is capped and the vanilla isBroken check is rerouted, so only normally breaking
 * stacks reach the vanilla break path. Every setDamageValue call is bracketed:
 * BrokenEquipment.remember runs before the value changes and damageChanged runs after it. While a
 * stack is broken, interaction hooks return failure, zero or false, or cancel outright. A break
 * sound marks the step from not broken to broken.
 */
package com.dalrenex.unbreakablesmithing.mixin;

import com.dalrenex.unbreakablesmithing.BrokenEquipment;
import com.dalrenex.unbreakablesmithing.SPConfig;
import com.llamalad7.mixinextras.injector.wrapmethod.WrapMethod;
import com.llamalad7.mixinextras.injector.wrapoperation.Operation;

import java.util.function.Consumer;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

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
   * Samples the broken state before and after the original call, so the sound plays only on the
   * call that makes the stack broken, not on every later hit.
   */
  @WrapMethod(method = "applyDamage")
  private void smithing$breakSound(int damage, ServerPlayer player, Consumer<Item> onBreak, Operation<Void> original) {
    var stack = (ItemStack) (Object) this;
    var wasBroken = BrokenEquipment.broken(stack);
    original.call(damage, player, onBreak);
    // A null player skips the sound here; damage to mob-worn gear is handled by the hurtAndBreak
    // wrapper below.
    if (player != null && !wasBroken && BrokenEquipment.broken(stack)) smithing$playBreakSound(player);
  }

  @WrapMethod(method = "hurtAndBreak(ILnet/minecraft/world/entity/LivingEntity;Lnet/minecraft/world/entity/EquipmentSlot;)V")
  private void smithing$mobBreakSound(int damage, LivingEntity wearer, EquipmentSlot slot, Operation<Void> original) {
    var stack = (ItemStack) (Object) this;
    var wasBroken = BrokenEquipment.broken(stack);
    original.call(damage, wearer, slot);
    // ServerPlayer wearers are excluded so players are handled only by the applyDamage wrapper,
    // and the ServerLevel test keeps the sound to the server side.
    if (!(wearer instanceof ServerPlayer) && wearer.level() instanceof ServerLevel && !wasBroken && BrokenEquipment.broken(stack)) smithing$playBreakSound(wearer);
  }

  @Unique
  private void smithing$playBreakSound(LivingEntity wearer) {
    // Gated by config; the pitch is 0.8 plus nextFloat times 0.4, so it falls between 0.8 and just
    // under 1.2.
    if (!SPConfig.b("Retained gear break sound")) return;
    wearer.level().playSound(null, wearer.getX(), wearer.getY(), wearer.getZ(), SoundEvents.ITEM_BREAK, wearer.getSoundSource(), 0.8f, 0.8f + wearer.getRandom().nextFloat() * 0.4f);
  }

  // Caps damage so retained items stop one point short of their maximum durability
  @ModifyVariable(method = "applyDamage", at = @At("HEAD"), argsOnly = true, ordinal = 0)
  private int smithing$retain(int damage) {
    var stack = (ItemStack) (Object) this;
    // Example: max damage 250 and an incoming 300 gives min(300, 249) = 249. A max damage of 0
    // caps at 0 through Math.max, and stacks that break normally or are not damageable pass
    // through unchanged.
    return stack.isDamageableItem() && !BrokenEquipment.breaksNormally(stack) ? Math.min(damage, Math.max(0, stack.getMaxDamage() - 1)) : damage;
  }

  @Redirect(method = "applyDamage", at = @At(value = "INVOKE", target = "Lnet/minecraft/world/item/ItemStack;isBroken()Z"))
  private boolean smithing$keepBroken(ItemStack stack) {
    // Retained stacks always read false here, so applyDamage never takes its break branch for
    // them. Normal stacks defer to isBroken, which the brokenState hook below can force to true.
    return BrokenEquipment.breaksNormally(stack) && stack.isBroken();
  }

  @Inject(method = "setDamageValue", at = @At("HEAD"))
  private void smithing$rememberBreak(int damage, CallbackInfo callback) {
    // Runs at HEAD, before the damage value is written.
    BrokenEquipment.remember((ItemStack) (Object) this);
  }

  @Inject(method = "setDamageValue", at = @At("TAIL"))
  private void smithing$repairState(int damage, CallbackInfo callback) {
    // Runs at TAIL, once the new damage value is in place.
    BrokenEquipment.damageChanged((ItemStack) (Object) this);
  }

  @Inject(method = {"isBroken", "nextDamageWillBreak"}, at = @At("HEAD"), cancellable = true)
  private void smithing$brokenState(CallbackInfoReturnable<Boolean> callback) {
    // Non-broken stacks fall through to the vanilla result.
    if (BrokenEquipment.broken((ItemStack) (Object) this)) callback.setReturnValue(true);
  }

  @Inject(method = {"use", "useOn", "interactLivingEntity"}, at = @At("HEAD"), cancellable = true)
  private void smithing$noUse(CallbackInfoReturnable<InteractionResult> callback) {
    if (BrokenEquipment.broken((ItemStack) (Object) this)) callback.setReturnValue(InteractionResult.FAIL);
  }

  @Inject(method = "finishUsingItem", at = @At("HEAD"), cancellable = true)
  private void smithing$noFinish(CallbackInfoReturnable<ItemStack> callback) {
    // Returns the same stack, so finishing use leaves it as it was.
    if (BrokenEquipment.broken((ItemStack) (Object) this)) callback.setReturnValue((ItemStack) (Object) this);
  }

  @Inject(method = {"releaseUsing", "onUseTick", "mineBlock", "inventoryTick"}, at = @At("HEAD"), cancellable = true)
  private void smithing$noAction(CallbackInfo callback) {
    if (BrokenEquipment.broken((ItemStack) (Object) this)) callback.cancel();
  }

  @Inject(method = "getDestroySpeed", at = @At("HEAD"), cancellable = true)
  private void smithing$noSpeed(CallbackInfoReturnable<Float> callback) {
    if (BrokenEquipment.broken((ItemStack) (Object) this)) callback.setReturnValue(0f);
  }

  @Inject(method = {"isCorrectToolForDrops", "hurtEnemy"}, at = @At("HEAD"), cancellable = true)
  private void smithing$noTool(CallbackInfoReturnable<Boolean> callback) {
    if (BrokenEquipment.broken((ItemStack) (Object) this)) callback.setReturnValue(false);
  }
}
