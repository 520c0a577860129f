/*
 * Decides, per thread, whether a plant harvest earns a bonus fiber drop. A caller runs begin,
 * reports spawned items through dropped and finishes with end. end drops fiber only if the plant
 * yielded something besides fiber, changed state, and was not cut with shears or silk touch. After
 * broken is called for the tracked position, dropped and end ignore that harvest.
 */
package com.dalrenex.unbreakablesmithing;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.registries.Registries;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.EnchantmentHelper;
import net.minecraft.world.item.enchantment.Enchantments;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;

public final class FiberActions {
	public record Harvest(ServerPlayer player, ServerLevel level, BlockPos pos, BlockState before, ItemStack tool) {
	}

	private static final ThreadLocal<Harvest> ACTIVE = new ThreadLocal<>();
	private static final ThreadLocal<Boolean> PRODUCED = ThreadLocal.withInitial(() -> false);

	private FiberActions() {
	}

	public static void begin(ServerPlayer player, ServerLevel level, BlockPos pos, ItemStack tool) {
		// The snapshot of the state and the copy of the tool let end compare against the world as
		// it was before the harvest.
		ACTIVE.set(new Harvest(player, level, pos.immutable(), level.getBlockState(pos), tool.copy()));
		PRODUCED.set(false);
	}

	public static void broken(BlockPos pos) {
		Harvest harvest = ACTIVE.get();

		if (harvest != null && harvest.pos().equals(pos))
			ACTIVE.remove();
	}

	public static void dropped(ServerLevel level, ItemEntity entity) {
		Harvest harvest = ACTIVE.get();
		// Only non-empty items in the same level count, and only within 2 blocks of the block's
		// center (a squared distance of 4).
		if (harvest == null || harvest.level() != level || entity.getItem().isEmpty() || entity.distanceToSqr(harvest.pos().getX() + .5D, harvest.pos().getY() + .5D, harvest.pos().getZ() + .5D) > 4D)
			return;

		Item item = entity.getItem().getItem();
		// The plant dropping itself only counts when it is a mature crop
		if (item == harvest.before().getBlock().asItem() || item instanceof BlockItem block && block.getBlock() == harvest.before().getBlock())
			if (!FiberPlants.matureCrop(harvest.before()))
				return;

		// Fiber never counts as produce, so one fiber drop cannot trigger another.
		if (!entity.getItem().is(TemplateItems.FIBER))
			PRODUCED.set(true);
	}

	public static void end() {
		Harvest harvest = ACTIVE.get();
		boolean produced = PRODUCED.get();
		// Both thread locals are cleared before any check, so an early return leaves nothing for
		// the next harvest.
		ACTIVE.remove();
		PRODUCED.remove();

		if (harvest == null || !produced || harvest.player().preventsBlockDrops() || !FiberPlants.includes(harvest.before()) || !FiberPlants.ready(harvest.before()) || harvest.tool().is(Items.SHEARS))
			return;

		BlockState after = harvest.level().getBlockState(harvest.pos());

		// An unchanged state, or the same block still ready, means the plant was not harvested.
		if (after.equals(harvest.before()) || after.getBlock() == harvest.before().getBlock() && FiberPlants.ready(after))
			return;

		Holder.Reference<Enchantment> silk = harvest.level().registryAccess().lookupOrThrow(Registries.ENCHANTMENT).getOrThrow(Enchantments.SILK_TOUCH);

		if (EnchantmentHelper.getItemEnchantmentLevel(silk, harvest.tool()) > 0)
			return;

		drop(harvest.level(), harvest.pos());
	}

	public static void drop(ServerLevel level, BlockPos pos) {
		// With a chance of 0.25, about one harvest in four yields a fiber.
		if (SPConfig.b("Plant fiber drops") && level.getRandom().nextFloat() < SPConfig.n("Fiber drop chance"))
			Block.popResource(level, pos, new ItemStack(TemplateItems.FIBER));
	}
}
