// Stand-in for Minecraft's DropExperienceBlock: a block (an ore) that drops experience when broken.
package net.minecraft.world.level.block;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;

public class DropExperienceBlock extends Block {
    private final int minXp;
    private final int maxXp;

    /**
     * Takes two ints where Minecraft takes an IntProvider.
     */
    public DropExperienceBlock(int minXp, int maxXp, BlockBehaviour.Properties properties) {
        super(properties);
        this.minXp = minXp;
        this.maxXp = maxXp;
    }

    @Override
    protected void spawnAfterBreak(BlockState state, ServerLevel level, BlockPos pos, ItemStack tool, boolean dropExperience) {
        if (dropExperience) tryDropExperience(level, pos, tool, minXp + level.getRandom().nextInt(maxXp - minXp + 1));
    }
}
