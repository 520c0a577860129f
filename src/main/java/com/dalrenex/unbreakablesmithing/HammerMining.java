/*
 * Lists the extra positions a hammer breaks around a mined block and decides which of them
 * qualify, using area sizes and a hardness multiplier from config.
 */
package com.dalrenex.unbreakablesmithing;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.tags.BlockTags;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;

public final class HammerMining {
	private HammerMining() {
	}

	public static List<BlockPos> layer(BlockPos center, Direction face) {
		List<BlockPos> result = new ArrayList<>(8);
		// Integer halving makes the default 3 by 3 area span offsets -1 to 1, giving 8 extra
		// positions on layer 0; a width of 4 spans 5 blocks.
		int halfWidth = SPConfig.number("Hammer area size", "width", 3) / 2;
		int halfHeight = SPConfig.number("Hammer area size", "height", 3) / 2;
		int layers = SPConfig.number("Hammer area size", "layers", 1);

		for (int depth = 0; depth < layers; depth++)
			for (int a = -halfWidth; a <= halfWidth; a++)
				for (int b = -halfHeight; b <= halfHeight; b++) {
					if (a == 0 && b == 0 && depth == 0)
						continue;

					// Deeper layers run away from the mined face, and only layer 0 skips its
					// center.
					BlockPos pos = switch (face.getAxis()) {
						case X -> center.relative(face.getOpposite(), depth).offset(0, a, b);
						case Y -> center.relative(face.getOpposite(), depth).offset(a, 0, b);
						case Z -> center.relative(face.getOpposite(), depth).offset(a, b, 0);
					};
					result.add(pos);
				}

		return List.copyOf(result);
	}

	public static boolean eligible(Level level, BlockPos pos, ItemStack tool, float centerHardness) {
		BlockState state = level.getBlockState(pos);
		float hardness = state.getDestroySpeed(level, pos);
		// Unbreakable blocks have negative hardness and are excluded. With a center hardness of
		// 1.5 and a multiplier of 2, neighbours up to 3.0 qualify.
		return state.is(BlockTags.MINEABLE_WITH_PICKAXE) && tool.isCorrectToolForDrops(state) && hardness >= 0F && hardness <= Math.max(0F, centerHardness) * SPConfig.n("Hammer adjacent hardness multiplier");
	}
}
