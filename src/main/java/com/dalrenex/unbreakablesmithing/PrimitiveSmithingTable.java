/*
 * Gives one place to reach the primitive smithing table's path, block and item. The block and item
 * themselves are registered in `ModBlocks` and `TemplateItems`. `initializeStates()` does nothing
 * here.
 */
package com.dalrenex.unbreakablesmithing;

import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.SmithingTableBlock;

public final class PrimitiveSmithingTable {
    public static final String PATH = "primitive_smithing_table";
    public static final SmithingTableBlock BLOCK = ModBlocks.PRIMITIVE_SMITHING_TABLE;

    private PrimitiveSmithingTable() {
    }

    public static void initializeStates() {
    }

    public static Item registerItem() {
        return TemplateItems.PRIMITIVE_SMITHING_TABLE;
    }
}
