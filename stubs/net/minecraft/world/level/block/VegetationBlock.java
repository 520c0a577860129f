// Stand-in for Minecraft's VegetationBlock: base of small plants (no own behaviour beyond Block in the stand-in).
package net.minecraft.world.level.block;

import net.minecraft.world.level.block.state.BlockBehaviour;

/**
 * Unlike Minecraft's, this base lets a plant stand on any block.
 */
public abstract class VegetationBlock extends Block {
    protected VegetationBlock(BlockBehaviour.Properties properties) { super(properties); }
}
