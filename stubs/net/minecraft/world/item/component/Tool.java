// Stand-in for Minecraft's Tool component: which blocks an item mines fast and drops correctly, and wear per block.
package net.minecraft.world.item.component;

import java.util.Optional;

import net.minecraft.tags.TagKey;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;

/** mineable: blocks mined at speed and dropping; incorrectForDrops: blocks this tier never drops. */
public record Tool(Optional<TagKey<Block>> mineable, Optional<TagKey<Block>> incorrectForDrops, float speed,
        float defaultMiningSpeed, int damagePerBlock, boolean canDestroyBlocksInCreative) {
    public float getMiningSpeed(BlockState state) { return mineable.isPresent() && state.is(mineable.get()) ? speed : defaultMiningSpeed; }

    public boolean isCorrectForDrops(BlockState state) {
        return mineable.isPresent() && state.is(mineable.get()) && (incorrectForDrops.isEmpty() || !state.is(incorrectForDrops.get()));
    }
}
