/*
 * Ranks ore blocks and configured pickaxe tiers on one scale from -1 to 5 to decide which tier
 * detects or harvests a block. limit turns a tier's configured name into a rank, and required
 * derives the rank a block needs from its ore colour and tool tags. detects compares the two
 * ranks. harvest applies this only to pickaxes from the vanilla or smithing_progression namespace.
 */
package com.dalrenex.orelanterns;

import com.dalrenex.unbreakablesmithing.BrokenEquipment;
import com.dalrenex.unbreakablesmithing.SPConfig;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.tags.BlockTags;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.ToolMaterial;
import net.minecraft.world.level.block.state.BlockState;

public final class OreProgression {
	public static int limit(final String tier) {
		final var limits = SPConfig.o("Per-tier ore limits");
		// A tier missing from the config falls to "basic", which matches no case and gives -1, as
		// does any unknown name.
		return switch (limits.has(tier) ? limits.get(tier).getAsString() : "basic") {
			case "copper" -> 0;
			case "iron" -> 1;
			case "gold" -> 2;
			case "diamond" -> 3;
			case "netherite" -> 4;
			case "all" -> 5;
			default -> -1;
		};
	}

	public static int required(final BlockState state) {
		// tier needed for each natural ore colour
		int material = switch (OreColors.color(state)) {
			case OreColors.COPPER -> 0;
			case OreColors.IRON -> 1;
			case OreColors.EMERALD, OreColors.LAPIS, OreColors.REDSTONE, OreColors.GOLD -> 2;
			case OreColors.DIAMOND -> 3;
			case OreColors.DEBRIS -> 4;
			// Coal and quartz rank -1, so even a tier with limit -1 detects them.
			case OreColors.COAL, OreColors.QUARTZ -> -1;
			default -> -1;
		};
		// Vanilla ore-coloured blocks use their colour rank alone, while every other block takes
		// the higher of colour rank and tool rank.
		if (OreColors.color(state) >= 0 && BuiltInRegistries.BLOCK.getKey(state.getBlock()).getNamespace().equals("minecraft")) return material;
		// A block still barred for netherite ranks 5, so only the "all" limit reaches it. A modded
		// iron-coloured block (1) barred for stone but not iron gets 2, and max(1, 2) gives 2.
		final int tool = state.is(ToolMaterial.NETHERITE.incorrectBlocksForDrops()) ? 5 : state.is(ToolMaterial.IRON.incorrectBlocksForDrops()) ? 4 : state.is(ToolMaterial.STONE.incorrectBlocksForDrops()) ? 2 : state.is(ToolMaterial.WOOD.incorrectBlocksForDrops()) ? 0 : -1;
		return Math.max(material, tool);
	}

	public static boolean detects(final BlockState state, final String tier) {
		// With gold's limit at 2 and diamond ore needing 3, 2 >= 3 fails, so the block is not
		// detected.
		return limit(tier) >= required(state);
	}

	/**
	 * Returns null for other namespaces, non-pickaxes, blocks with no ore colour and tiers absent
	 * from the config; otherwise it returns true or false.
	 */
	public static Boolean harvest(final ItemStack tool, final BlockState state) {
		final var itemId = BuiltInRegistries.ITEM.getKey(tool.getItem());
		if (!itemId.getNamespace().equals("minecraft") && !itemId.getNamespace().equals("smithing_progression")) return null;
		final var id = itemId.getPath();
		if (!id.endsWith("_pickaxe") || OreColors.color(state) < 0) return null;
		// Removes the 8 characters of "_pickaxe", so "diamond_pickaxe" becomes "diamond".
		var tier = id.substring(0, id.length() - 8);
		// Vanilla's "golden" prefix is mapped to the config key "gold".
		if (tier.equals("golden")) tier = "gold";
		if (!SPConfig.o("Per-tier ore limits").has(tier)) return null;
		// A broken pickaxe never harvests, whatever its tier.
		return !BrokenEquipment.broken(tool)
			&& state.is(BlockTags.MINEABLE_WITH_PICKAXE)
			&& detects(state, tier);
	}

	private OreProgression() {
	}
}
