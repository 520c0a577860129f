// Stand-in for Minecraft's PortalShape: finds a nether portal frame (obsidian) around an empty space, and fills it with portal blocks.
package net.minecraft.world.level.portal;

import java.util.Optional;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.block.BaseFireBlock;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.NetherPortalBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.BlockBehaviour;

public class PortalShape {
    private static final int MAX_SIZE = 21;
    private static final BlockBehaviour.StatePredicate FRAME = (state, level, pos) -> state.is(Blocks.OBSIDIAN);
    private final Direction.Axis axis;
    private final BlockPos bottomLeft;
    private final Direction rightDir;
    private final int width;
    private final int height;

    private PortalShape(Direction.Axis axis, BlockPos bottomLeft, Direction rightDir, int width, int height) {
        this.axis = axis;
        this.bottomLeft = bottomLeft;
        this.rightDir = rightDir;
        this.width = width;
        this.height = height;
    }

    /** A frame along the given axis, else along the other horizontal one. */
    public static Optional<PortalShape> findEmptyPortalShape(BlockGetter level, BlockPos pos, Direction.Axis axis) {
        PortalShape shape = findAnyShape(level, pos, axis);
        if (!shape.isValid()) shape = findAnyShape(level, pos, axis == Direction.Axis.X ? Direction.Axis.Z : Direction.Axis.X);
        // Accepts a valid frame even when portal blocks already fill it; Minecraft also requires
        // the frame to hold no portal blocks.
        return shape.isValid() ? Optional.of(shape) : Optional.empty();
    }

    /** Walks down and left from pos to the frame's inner corner, then measures the empty inside. */
    public static PortalShape findAnyShape(BlockGetter level, BlockPos pos, Direction.Axis axis) {
        Direction right = axis == Direction.Axis.X ? Direction.WEST : Direction.SOUTH, left = right.getOpposite();
        BlockPos corner = pos;
        for (int i = 0; i < MAX_SIZE && isEmpty(level.getBlockState(corner.below())); i++) corner = corner.below();
        for (int i = 0; i < MAX_SIZE && isEmpty(level.getBlockState(corner.relative(left))); i++) corner = corner.relative(left);
        int width = 0;
        while (width <= MAX_SIZE && isEmpty(level.getBlockState(corner.relative(right, width))) && isFrame(level, corner.relative(right, width).below())) width++;
        if (!isFrame(level, corner.relative(right, width)) || !isFrame(level, corner.relative(left))) width = 0;
        int height = 0;
        rows:
        for (; width > 0 && height <= MAX_SIZE; height++) {
            BlockPos row = corner.above(height);
            for (int i = 0; i < width; i++) if (!isEmpty(level.getBlockState(row.relative(right, i)))) break rows;
            if (!isFrame(level, row.relative(left)) || !isFrame(level, row.relative(right, width))) return new PortalShape(axis, corner, right, width, 0);
        }
        for (int i = 0; i < width; i++) if (!isFrame(level, corner.above(height).relative(right, i))) height = 0;
        return new PortalShape(axis, corner, right, width, height);
    }

    private static boolean isEmpty(BlockState state) { return state.isAir() || state.getBlock() instanceof BaseFireBlock || state.is(Blocks.NETHER_PORTAL); }
    private static boolean isFrame(BlockGetter level, BlockPos pos) { return FRAME.test(level.getBlockState(pos), level, pos); }
    public boolean isValid() { return width >= 2 && width <= MAX_SIZE && height >= 3 && height <= MAX_SIZE; }
    public int getWidth() { return width; }
    public int getHeight() { return height; }

    public void createPortalBlocks(LevelAccessor level) {
        BlockState portal = Blocks.NETHER_PORTAL.defaultBlockState().setValue(NetherPortalBlock.AXIS, axis);
        for (int y = 0; y < height; y++) for (int x = 0; x < width; x++) level.setBlock(bottomLeft.above(y).relative(rightDir, x), portal, Block.UPDATE_CLIENTS | Block.UPDATE_KNOWN_SHAPE);
    }
}
