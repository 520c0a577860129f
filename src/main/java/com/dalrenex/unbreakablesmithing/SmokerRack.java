/*
 * Registers the smoker rack block and its item, the leather scrap, copper grate and boar spawn egg
 * items, and the rack's block entity type, keeping each in a static field. The block is registered
 * when the class first loads, so BLOCK exists before any method here runs. The other fields stay
 * null until items() and entities() are called. blocks() makes every state of the block known to
 * the global state registry.
 */
package com.dalrenex.unbreakablesmithing;

import java.util.Set;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.SpawnEggItem;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.CampfireBlock;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.MapColor;

public final class SmokerRack
{
    /**
     * Heated ticks for one flesh to become scrap: 6000 ticks is five minutes at 20 ticks a second.
     */
    public static final int SMOKING_TICKS = 6_000;
    public static final SmokerRackBlock BLOCK = block();
    public static Item ITEM;
    public static Item LEATHER_SCRAP;
    public static Item COPPER_GRATE;
    public static BlockEntityType<SmokerRackEntity> TYPE;

    /**
     * Lit racks give light 15, or 10 with soul fire; unlit racks give none.
     */
    private static SmokerRackBlock block()
    {
        ResourceKey<Block> key = ResourceKey.create(Registries.BLOCK, ClayKiln.id("smoker_rack"));
        return Registry.register(BuiltInRegistries.BLOCK, key, new SmokerRackBlock(BlockBehaviour.Properties.of()
                .setId(key)
                .mapColor(MapColor.STONE)
                .strength(1.5f)
                .sound(SoundType.STONE)
                .noOcclusion()
                .lightLevel(state -> state.getValue(CampfireBlock.LIT) ? (state.getValue(SmokerRackBlock.SOUL_FIRE) ? 10 : 15) : 0)));
    }

    /**
     * Adds any state still lacking an id to the state registry and builds each state's cache. The
     * rack has 5184 states: facing 4 × lit, signal fire and waterlogged 2 each × contents 81 ×
     * soul fire 2.
     */
    public static void blocks()
    {
        for (BlockState state : BLOCK.getStateDefinition().getPossibleStates())
        {
            // getId is negative for a state the registry does not hold yet, so states already
            // present are not added twice.
            if (Block.BLOCK_STATE_REGISTRY.getId(state) < 0)
                Block.BLOCK_STATE_REGISTRY.add(state);
            state.initCache();
        }
    }

    public static void items()
    {
        ResourceKey<Item> key = ResourceKey.create(Registries.ITEM, ClayKiln.id("smoker_rack"));
        SmokerRackItem item = new SmokerRackItem(new Item.Properties().setId(key).useBlockDescriptionPrefix());
        ITEM = Registry.register(BuiltInRegistries.ITEM, key, item);
        // Also maps the block to this item in Item.BY_BLOCK.
        item.registerBlocks(Item.BY_BLOCK, item);
        ResourceKey<Item> scrapKey = ResourceKey.create(Registries.ITEM, ClayKiln.id("leather_scrap"));
        LEATHER_SCRAP = Registry.register(BuiltInRegistries.ITEM, scrapKey, new Item(new Item.Properties().setId(scrapKey)));
        ResourceKey<Item> gratekey = ResourceKey.create(Registries.ITEM, ClayKiln.id("copper_grate"));
        COPPER_GRATE = Registry.register(BuiltInRegistries.ITEM, gratekey, new Item(new Item.Properties().setId(gratekey)));
        ResourceKey<Item> eggKey = ResourceKey.create(Registries.ITEM, ClayKiln.id("boar_spawn_egg"));
        // Uses whatever Boars.TYPE holds at the time of this call.
        Boars.SPAWN_EGG = Registry.register(BuiltInRegistries.ITEM, eggKey, new SpawnEggItem(
                new Item.Properties().setId(eggKey).spawnEgg(Boars.TYPE)));
    }

    public static void entities()
    {
        // Block entities of this type are valid only on BLOCK and are created through the
        // SmokerRackEntity constructor.
        TYPE = Registry.register(BuiltInRegistries.BLOCK_ENTITY_TYPE, ClayKiln.id("smoker_rack"),
                new BlockEntityType<>(SmokerRackEntity::new, Set.of(BLOCK)));
    }

    private SmokerRack()
    {
    }
}
