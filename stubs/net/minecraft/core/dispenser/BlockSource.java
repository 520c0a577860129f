// Stand-in for Minecraft's BlockSource: the dispenser (level, position, state) a behaviour dispenses from.
package net.minecraft.core.dispenser;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Lacks Minecraft's dispenser block entity component.
 */
public record BlockSource(ServerLevel level, BlockPos pos, BlockState state) {
}
