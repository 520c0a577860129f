// Stand-in for Minecraft's DirtPathBlock: a path block a sixteenth lower than a full block.
package net.minecraft.world.level.block;

import com.mojang.serialization.MapCodec;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.VoxelShape;

/**
 * This path never turns back into dirt in this stub, unlike Minecraft's, which does so when a
 * solid block sits above it.
 */
public class DirtPathBlock extends Block {
    public static final MapCodec<DirtPathBlock> CODEC = simpleCodec(DirtPathBlock::new);
    private static final VoxelShape SHAPE = box(0, 0, 0, 16, 15, 16);

    public DirtPathBlock(BlockBehaviour.Properties properties) { super(properties); }

    @Override public MapCodec<DirtPathBlock> codec() { return CODEC; }
    @Override protected VoxelShape getShape(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) { return SHAPE; }
}
