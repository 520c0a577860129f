package com.dalrenex.unbreakablesmithing;

import java.util.Set;

import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;

/**
 * Builds a block entity type for game blocks that have no block entity of their own, such as
 * anvils and grindstones.
 */
public final class LegacyBlockEntityFactory {
    private LegacyBlockEntityFactory() {
    }

    /**
     * The set passed in is the full list of blocks this type is bound to.
     */
    public static <T extends BlockEntity> BlockEntityType<T> create(BlockEntityType.BlockEntitySupplier<T> factory, Set<Block> blocks) {
        return new BlockEntityType<>(factory, blocks);
    }
}
