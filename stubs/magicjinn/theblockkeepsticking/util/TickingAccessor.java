// Stand-in for The Block Keeps Ticking's TickingAccessor: a block entity (e.g. a campfire) that can replay elapsed ticks itself.
package magicjinn.theblockkeepsticking.util;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;

public interface TickingAccessor {
    boolean Simulate(long ticks, Level level, BlockState state, BlockPos pos);
}
