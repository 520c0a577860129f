/*
 * Registers one block entity type under the lantern id for every block in TierBlocks.BLOCKS, and
 * gives its instances no state beyond position and block state.
 */
package com.dalrenex.orelanterns;

import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;

/** Block entity shared by every placed ore lantern. */
public final class LanternEntity extends BlockEntity {
    /**
     * Reading TierBlocks.BLOCKS here runs block registration first if it has not run yet, and the
     * set of valid blocks is copied once.
     */
    public static final BlockEntityType<LanternEntity> TYPE = Registry.register(
            BuiltInRegistries.BLOCK_ENTITY_TYPE,
            TierBlocks.id("lantern"),
            new BlockEntityType<>(LanternEntity::new, Set.copyOf(TierBlocks.BLOCKS)));

    public LanternEntity(BlockPos pos, BlockState blockState) {
        super(TYPE, pos, blockState);
    }
}
