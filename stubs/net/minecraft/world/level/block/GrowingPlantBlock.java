// Stand-in for Minecraft's GrowingPlantBlock: base of weeping/twisting vine heads and bodies.
package net.minecraft.world.level.block;

import net.minecraft.world.level.block.state.BlockBehaviour;

public abstract class GrowingPlantBlock extends Block {
    protected GrowingPlantBlock(BlockBehaviour.Properties properties) { super(properties); }
}
