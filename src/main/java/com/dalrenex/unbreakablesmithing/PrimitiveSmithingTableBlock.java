/*
 * Keeps SmithingTableBlock's behavior but swaps in the primitive smithing menu. Each time a player
 * opens the table, a new PrimitiveSmithingMenu is built with the player's inventory and a
 * ContainerLevelAccess for this level and position, under a translated title. The factory's player
 * argument goes unused.
 */
package com.dalrenex.unbreakablesmithing;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.SimpleMenuProvider;
import net.minecraft.world.inventory.ContainerLevelAccess;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.SmithingTableBlock;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;

/**
 * The primitive smithing table: a smithing table whose menu is the primitive smithing menu.
 */
public final class PrimitiveSmithingTableBlock extends SmithingTableBlock {
    public PrimitiveSmithingTableBlock(BlockBehaviour.Properties properties) {
        super(properties);
    }

    @Override
    protected MenuProvider getMenuProvider(BlockState state, Level level, BlockPos pos) {
        return new SimpleMenuProvider((id, inventory, player) -> new PrimitiveSmithingMenu(id, inventory, ContainerLevelAccess.create(level, pos)),
                Component.translatable("block.smithing_progression.primitive_smithing_table"));
    }
}
