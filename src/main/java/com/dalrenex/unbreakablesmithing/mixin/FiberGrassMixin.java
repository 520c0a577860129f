/*
 * Wraps the server's block-destroy step for a player so fiber harvesting sees the block and tool
 * as they were before the break. FiberHarvest.begin and end bracket the original call, and
 * FiberActions.broken is told of every removed block. The fiber drop is then decided from the
 * saved state and tool.
 */
package com.dalrenex.unbreakablesmithing.mixin;

import com.dalrenex.unbreakablesmithing.FiberActions;
import com.dalrenex.unbreakablesmithing.FiberHarvest;
import com.dalrenex.unbreakablesmithing.FiberPlants;
import com.llamalad7.mixinextras.injector.wrapmethod.WrapMethod;
import com.llamalad7.mixinextras.injector.wrapoperation.Operation;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.registries.Registries;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.level.ServerPlayerGameMode;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.EnchantmentHelper;
import net.minecraft.world.item.enchantment.Enchantments;
import net.minecraft.world.level.block.state.BlockState;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;

/**
 * Drops fiber when a player breaks a ready fiber plant, unless the block drops
 * nothing for the player, the tool is shears or has silk touch, or the harvest
 * was recovered from a plant that is not a mature crop.
 */
@Mixin(ServerPlayerGameMode.class)
public abstract class FiberGrassMixin {
	@Shadow protected ServerLevel level;
	@Shadow @Final protected ServerPlayer player;

@WrapMethod(method = "destroyBlock") private boolean smithing$fiberBreak(BlockPos pos, Operation<Boolean> original) {
		BlockState state = level.getBlockState(pos);
		// A copy keeps the tool as it was before the break, even if breaking damages or uses up
		// the held stack.
		ItemStack tool = player.getMainHandItem().copy();
		FiberHarvest.Harvest harvest = FiberHarvest.begin(level, pos, state, player, tool);
		boolean removed;
		// The finally block makes end run for every begin, even when the original destroy throws.
		try { removed = original.call(pos); } finally { FiberHarvest.end(harvest); }
		if(removed) FiberActions.broken(pos);
		if (removed && !player.preventsBlockDrops() && FiberPlants.includes(state) && FiberPlants.ready(state)) {
			boolean matureFiber = FiberPlants.matureCrop(state);
			// && binds tighter than ||, so this skips the drop on shears, or on a recovered
			// harvest of a plant that is not a mature crop.
			if (tool.is(Items.SHEARS) || harvest.recovered() && !matureFiber) return removed;
			Holder.Reference<Enchantment> silkTouch = level.registryAccess().lookupOrThrow(Registries.ENCHANTMENT)
					.getOrThrow(Enchantments.SILK_TOUCH);
			// Level 0 means the copied tool has no silk touch.
			if(EnchantmentHelper.getItemEnchantmentLevel(silkTouch, tool) == 0) FiberActions.drop(level, pos);
		}
		return removed;
	}
}
