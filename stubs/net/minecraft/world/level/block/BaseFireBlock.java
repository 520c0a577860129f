// Stand-in for Minecraft's BaseFireBlock: fire that needs solid ground, and that lights a nether portal when placed inside an empty frame.
package net.minecraft.world.level.block;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.portal.PortalShape;

public abstract class BaseFireBlock extends Block {
    protected BaseFireBlock(Properties properties) { super(properties); }

    /**
     * Always plain fire in this stub; Minecraft gives soul fire when the block below is soul soil
     * or soul sand.
     */
    public static BlockState getState(BlockGetter level, BlockPos pos) { return Blocks.FIRE.defaultBlockState(); }

    /** Fire goes into air where it can stay, or where it would light a portal. */
    public static boolean canBePlacedAt(Level level, BlockPos pos, Direction direction) {
        return level.getBlockState(pos).isAir() && (getState(level, pos).canSurvive(level, pos) || inPortalDimension(level) && PortalShape.findEmptyPortalShape(level, pos, Direction.Axis.X).isPresent());
    }

    private static boolean inPortalDimension(Level level) { return level.dimension() == Level.OVERWORLD || level.dimension() == Level.NETHER; }

    @Override
    protected boolean canSurvive(BlockState state, LevelReader level, BlockPos pos) { return level.getBlockState(pos.below()).isFaceSturdy(level, pos.below(), Direction.UP); }

    @Override
    protected void onPlace(BlockState state, Level level, BlockPos pos, BlockState oldState, boolean movedByPiston) {
        if (oldState.is(state.getBlock())) return;
        if (inPortalDimension(level)) {
            var shape = PortalShape.findEmptyPortalShape(level, pos, Direction.Axis.X);
            if (shape.isPresent()) { shape.get().createPortalBlocks(level); return; }
        }
        if (!state.canSurvive(level, pos)) level.removeBlock(pos, false);
    }
}
