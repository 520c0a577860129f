/*
 * Hooks the player animation library's AnimationStack before it applies a bone transform. @Pseudo
 * and require = 0 let the game run without that library. A Mannequin that is a player body gets no
 * animated transforms on any bone. A player allowed to block keeps the untouched pose on the body,
 * the off-hand arm and the off-hand item bones.
 */
package com.dalrenex.unbreakablesmithing.mixin;

import com.dalrenex.unbreakablesmithing.BlockingAttacks;
import com.dalrenex.unbreakablesmithing.PlayerBodies;
import com.zigythebird.playeranim.animation.AvatarAnimManager;
import com.zigythebird.playeranimcore.bones.PlayerAnimBone;

import net.minecraft.world.entity.Avatar;
import net.minecraft.world.entity.HumanoidArm;
import net.minecraft.world.entity.decoration.Mannequin;
import net.minecraft.world.entity.player.Player;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Pseudo
@Mixin(targets = "com.zigythebird.playeranimcore.animation.layered.AnimationStack", remap = false)
public abstract class BetterCombatShieldPoseMixin {
	@Inject(method = "get3DTransform(Lcom/zigythebird/playeranimcore/bones/PlayerAnimBone;)V", at = @At("HEAD"), cancellable = true, require = 0)
	private void smithing$fixedShield(PlayerAnimBone bone, CallbackInfo ci) {
		if ((Object)this instanceof AvatarAnimManager manager) {
			Avatar avatar = manager.getAvatar();
			if (avatar instanceof Mannequin body && PlayerBodies.isBody(body)) {
				ci.cancel();
				return;
			}
			if (avatar instanceof Player player && BlockingAttacks.allowed(player)) {
				// The off hand is opposite the main arm, so a right-handed player uses "left_arm"
				// and "left_item".
				String side = player.getMainArm().getOpposite() == HumanoidArm.LEFT ? "left" : "right";
				if (bone.name.equals("body") || bone.name.equals(side + "_arm") || bone.name.equals(side + "_item")) ci.cancel();
			}
		}
	}
}
