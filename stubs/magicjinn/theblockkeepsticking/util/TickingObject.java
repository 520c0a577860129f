// Stand-in for The Block Keeps Ticking's TickingObject: replays elapsed ticks on block entities of one type.
package magicjinn.theblockkeepsticking.util;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;

public abstract class TickingObject {
    public abstract Class<?> getType();
    public abstract String getName();
    public abstract String getModId();

    /** Advances the object by ticks; true when it changed. */
    public abstract boolean Simulate(Object object, long ticks, Level level, BlockState state, BlockPos pos);
}
