// Stand-in for Minecraft's BlastFurnaceBlock: the blast furnace block.
package net.minecraft.world.level.block;

import com.mojang.serialization.MapCodec;

import net.minecraft.world.level.block.state.BlockBehaviour;

/**
 * Holds no block entity here, unlike the game's.
 */
public class BlastFurnaceBlock extends AbstractFurnaceBlock {
    public static final MapCodec<BlastFurnaceBlock> CODEC = simpleCodec(BlastFurnaceBlock::new);

    public BlastFurnaceBlock(BlockBehaviour.Properties properties) { super(properties); }

    @Override public MapCodec<BlastFurnaceBlock> codec() { return CODEC; }
}
