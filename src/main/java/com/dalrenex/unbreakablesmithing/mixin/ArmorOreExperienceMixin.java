/*
 * Before Block.popExperience runs, the experience amount is replaced with the result of
 * ArmorSets.oreXP for that level and position. The block then drops whatever amount that method
 * returns.
 */
package com.dalrenex.unbreakablesmithing.mixin;

import com.dalrenex.unbreakablesmithing.ArmorSets;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.block.Block;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.ModifyVariable;

@Mixin(Block.class)
public abstract class ArmorOreExperienceMixin {
	@ModifyVariable(method = "popExperience", at = @At("HEAD"), argsOnly = true)
	private int smithing$goldOreExperience(int amount, ServerLevel level, BlockPos pos, int original) {
		return ArmorSets.oreXP(level, pos, amount);
	}
}
