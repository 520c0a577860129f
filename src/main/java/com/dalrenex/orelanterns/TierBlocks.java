/*
 * Registers, at class load and in Tiers.ALL order, one lantern block per tier, each a full copy of
 * the vanilla lantern's properties with light level fixed at 15, and keeps them in an immutable
 * list. Each block stores its tier and creates a LanternEntity of the shared block entity type.
 */
package com.dalrenex.orelanterns;

import com.mojang.serialization.MapCodec;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.LanternBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;

/**
 * One placeable ore lantern block per tier, copied from the vanilla lantern and always at full light.
 */
public final class TierBlocks {
    /**
     * Index order follows Tiers.ALL, which Lanterns.registerItems relies on to pair each item with
     * its block.
     */
    public static final List<OreLanternBlock> BLOCKS = register();

    private TierBlocks() {}

    public static Identifier id(String path) {
        return Identifier.fromNamespaceAndPath(Lanterns.MOD_ID, path);
    }

    private static List<OreLanternBlock> register() {
        List<OreLanternBlock> blocks = new ArrayList<>();
        for (Tiers.Tier tier : Tiers.ALL) {
            // This is the same id the matching lantern item uses, e.g. gold_lantern, so block and
            // item share one name.
            ResourceKey<Block> key = ResourceKey.create(Registries.BLOCK, id(tier.name() + "_lantern"));
            BlockBehaviour.Properties properties = BlockBehaviour.Properties.ofFullCopy(Blocks.LANTERN)
                    .setId(key)
                    .lightLevel(state -> 15);
            blocks.add(Registry.register(
                    BuiltInRegistries.BLOCK,
                    key,
                    new OreLanternBlock(properties, tier)));
        }
        return List.copyOf(blocks);
    }

    public static final class OreLanternBlock extends LanternBlock implements EntityBlock {
        /**
         * A block decoded through this codec always gets the first tier, because the tier is not
         * part of the properties it encodes.
         */
        public static final MapCodec<OreLanternBlock> CODEC =
                simpleCodec(properties -> new OreLanternBlock(properties, Tiers.ALL.getFirst()));

        private final Tiers.Tier tier;

        public OreLanternBlock(BlockBehaviour.Properties properties, Tiers.Tier tier) {
            super(properties);
            this.tier = tier;
        }

        public Tiers.Tier tier() {
            return tier;
        }

        @Override
        public MapCodec<? extends LanternBlock> codec() {
            return CODEC;
        }

        @Override
        public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
            // All tiers create the same entity type; the tier lives on the block, not on the
            // entity.
            return new LanternEntity(pos, state);
        }
    }
}
