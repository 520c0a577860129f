// Stand-in for Minecraft's GrowingPlantBodyBlock: the grown stem part of a vine.
package net.minecraft.world.level.block;

import net.minecraft.world.level.block.state.BlockBehaviour;

public abstract class GrowingPlantBodyBlock extends GrowingPlantBlock {
    protected GrowingPlantBodyBlock(BlockBehaviour.Properties properties) { super(properties); }
}
