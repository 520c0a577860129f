/*
 * Registers the sieve and the primitive smithing table as blocks when the class loads, through the
 * two static field initializers, both under the `smithing_progression` namespace.
 * `initializeStates()` then makes sure every possible state of both blocks has an id in the global
 * block-state registry and a built cache.
 */
package com.dalrenex.unbreakablesmithing;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.SmithingTableBlock;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.MapColor;

public final class ModBlocks {
    public static final SieveBlock SIEVE = registerSieve();
    public static final SmithingTableBlock PRIMITIVE_SMITHING_TABLE = registerPrimitiveSmithingTable();

    private ModBlocks() {
    }

    private static SieveBlock registerSieve() {
        ResourceKey<Block> id = ResourceKey.create(Registries.BLOCK, Identifier.fromNamespaceAndPath("smithing_progression", "sieve"));
        // `noOcclusion` keeps the sieve from hiding the faces of the blocks next to it.
        return Registry.register(BuiltInRegistries.BLOCK, id,
                new SieveBlock(BlockBehaviour.Properties.of()
                        .setId(id)
                        .mapColor(MapColor.WOOD)
                        .strength(1.5f)
                        .sound(SoundType.WOOD)
                        .noOcclusion()));
    }

    private static SmithingTableBlock registerPrimitiveSmithingTable() {
        ResourceKey<Block> id = ResourceKey.create(Registries.BLOCK, Identifier.fromNamespaceAndPath("smithing_progression", "primitive_smithing_table"));
        // The field is typed as `SmithingTableBlock`, but the instance registered is a
        // `PrimitiveSmithingTableBlock`.
        return Registry.register(BuiltInRegistries.BLOCK, id,
                new PrimitiveSmithingTableBlock(BlockBehaviour.Properties.of()
                        .setId(id)
                        .mapColor(MapColor.WOOD)
                        .strength(2.5f)
                        .sound(SoundType.WOOD)));
    }

    public static void initializeStates() {
        initializeStates(SIEVE);
        initializeStates(PRIMITIVE_SMITHING_TABLE);
    }

    private static void initializeStates(Block block) {
        for (BlockState state : block.getStateDefinition().getPossibleStates()) {
            // A negative id means the state is not in the registry yet. The check stops a second
            // call from adding the same state twice. The cache is built for every state either
            // way.
            if (Block.BLOCK_STATE_REGISTRY.getId(state) < 0) {
                Block.BLOCK_STATE_REGISTRY.add(state);
            }
            state.initCache();
        }
    }
}
