// Stand-in for Minecraft's Blocks: the vanilla blocks the mod and the stand-ins read, registered under
// minecraft ids; the static initialiser then numbers every state in Block.BLOCK_STATE_REGISTRY and builds
// its cache, as the game does (the mod's mixins run at its tail).
package net.minecraft.world.level.block;

import java.util.function.Function;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.Fluids;
import net.minecraft.world.level.material.MapColor;

/**
 * Several entries use plain Block where the game has its own block class, so those blocks lack
 * that behaviour, as noted below.
 */
public class Blocks {
    public static final Block AIR = register("air", AirBlock::new, BlockBehaviour.Properties.of().replaceable().noCollision().air());
    public static final Block STONE = register("stone", Block::new, stone(MapColor.STONE, 1.5F, 6.0F));
    public static final Block COBBLESTONE = register("cobblestone", Block::new, stone(MapColor.STONE, 2.0F, 6.0F));
    public static final Block DIRT = register("dirt", Block::new, BlockBehaviour.Properties.of().mapColor(MapColor.DIRT).strength(0.5F).sound(SoundType.GRAVEL));
    public static final Block DIRT_PATH = register("dirt_path", DirtPathBlock::new, BlockBehaviour.Properties.of().mapColor(MapColor.DIRT).strength(0.65F).sound(SoundType.GRASS));
    /**
     * Plain Block, so gravel never falls here as it does in the game.
     */
    public static final Block GRAVEL = register("gravel", Block::new, BlockBehaviour.Properties.of().mapColor(MapColor.STONE).strength(0.6F).sound(SoundType.GRAVEL));
    public static final Block OAK_PLANKS = register("oak_planks", Block::new, BlockBehaviour.Properties.of().mapColor(MapColor.WOOD).strength(2.0F, 3.0F).sound(SoundType.WOOD));
    /**
     * Plain Block with no axis property, so logs here cannot lie sideways.
     */
    public static final Block OAK_LOG = register("oak_log", Block::new, BlockBehaviour.Properties.of().mapColor(MapColor.WOOD).strength(2.0F).sound(SoundType.WOOD));
    public static final Block OAK_LEAVES = register("oak_leaves", LeavesBlock::new, BlockBehaviour.Properties.of().mapColor(MapColor.PLANT).strength(0.2F).randomTicks().sound(SoundType.GRASS).noOcclusion());
    public static final Block SHORT_GRASS = register("short_grass", TallGrassBlock::new, plant());
    public static final Block WHEAT = register("wheat", CropBlock::new, plant().randomTicks());
    public static final Block SWEET_BERRY_BUSH = register("sweet_berry_bush", SweetBerryBushBlock::new, plant().randomTicks());
    public static final Block WATER = register("water", p -> new LiquidBlock(Fluids.WATER, p), BlockBehaviour.Properties.of().mapColor(MapColor.WATER).replaceable().noCollision().strength(100.0F));
    public static final Block MELON = register("melon", Block::new, BlockBehaviour.Properties.of().mapColor(MapColor.COLOR_LIGHT_GREEN).strength(1.0F).sound(SoundType.WOOD));
    /**
     * Plain Block, so TNT here cannot be lit or primed.
     */
    public static final Block TNT = register("tnt", Block::new, BlockBehaviour.Properties.of().mapColor(MapColor.FIRE).instabreak().sound(SoundType.GRASS));
    /**
     * Plain Block, so it never hurts entities standing on it as the game's magma block does.
     */
    public static final Block MAGMA_BLOCK = register("magma_block", Block::new, stone(MapColor.NETHER, 0.5F, 0.5F).lightLevel(state -> 3));
    public static final Block COAL_ORE = register("coal_ore", p -> new DropExperienceBlock(0, 2, p), stone(MapColor.STONE, 3.0F, 3.0F));
    public static final Block DEEPSLATE_COAL_ORE = register("deepslate_coal_ore", p -> new DropExperienceBlock(0, 2, p), stone(MapColor.DEEPSLATE, 4.5F, 3.0F));
    public static final Block IRON_ORE = register("iron_ore", Block::new, stone(MapColor.STONE, 3.0F, 3.0F));
    public static final Block DEEPSLATE_IRON_ORE = register("deepslate_iron_ore", Block::new, stone(MapColor.DEEPSLATE, 4.5F, 3.0F));
    public static final Block COPPER_ORE = register("copper_ore", Block::new, stone(MapColor.STONE, 3.0F, 3.0F));
    public static final Block DEEPSLATE_COPPER_ORE = register("deepslate_copper_ore", Block::new, stone(MapColor.DEEPSLATE, 4.5F, 3.0F));
    public static final Block GOLD_ORE = register("gold_ore", Block::new, stone(MapColor.STONE, 3.0F, 3.0F));
    public static final Block DEEPSLATE_GOLD_ORE = register("deepslate_gold_ore", Block::new, stone(MapColor.DEEPSLATE, 4.5F, 3.0F));
    /**
     * An experience ore only; the game's redstone ore also lights up when touched or stepped on.
     */
    public static final Block REDSTONE_ORE = register("redstone_ore", p -> new DropExperienceBlock(1, 5, p), stone(MapColor.STONE, 3.0F, 3.0F));
    public static final Block DEEPSLATE_REDSTONE_ORE = register("deepslate_redstone_ore", p -> new DropExperienceBlock(1, 5, p), stone(MapColor.DEEPSLATE, 4.5F, 3.0F));
    public static final Block EMERALD_ORE = register("emerald_ore", p -> new DropExperienceBlock(3, 7, p), stone(MapColor.STONE, 3.0F, 3.0F));
    public static final Block DEEPSLATE_EMERALD_ORE = register("deepslate_emerald_ore", p -> new DropExperienceBlock(3, 7, p), stone(MapColor.DEEPSLATE, 4.5F, 3.0F));
    public static final Block LAPIS_ORE = register("lapis_ore", p -> new DropExperienceBlock(2, 5, p), stone(MapColor.STONE, 3.0F, 3.0F));
    public static final Block DEEPSLATE_LAPIS_ORE = register("deepslate_lapis_ore", p -> new DropExperienceBlock(2, 5, p), stone(MapColor.DEEPSLATE, 4.5F, 3.0F));
    public static final Block DIAMOND_ORE = register("diamond_ore", p -> new DropExperienceBlock(3, 7, p), stone(MapColor.STONE, 3.0F, 3.0F));
    public static final Block DEEPSLATE_DIAMOND_ORE = register("deepslate_diamond_ore", p -> new DropExperienceBlock(3, 7, p), stone(MapColor.DEEPSLATE, 4.5F, 3.0F));
    public static final Block NETHER_GOLD_ORE = register("nether_gold_ore", p -> new DropExperienceBlock(0, 1, p), stone(MapColor.NETHER, 3.0F, 3.0F));
    public static final Block NETHER_QUARTZ_ORE = register("nether_quartz_ore", p -> new DropExperienceBlock(2, 5, p), stone(MapColor.NETHER, 3.0F, 3.0F));
    public static final Block ANCIENT_DEBRIS = register("ancient_debris", Block::new, stone(MapColor.COLOR_BLACK, 30.0F, 1200.0F));
    public static final Block GILDED_BLACKSTONE = register("gilded_blackstone", Block::new, stone(MapColor.COLOR_BLACK, 1.5F, 6.0F));
    public static final Block RAW_IRON_BLOCK = register("raw_iron_block", Block::new, stone(MapColor.RAW_IRON, 5.0F, 6.0F));
    public static final Block RAW_COPPER_BLOCK = register("raw_copper_block", Block::new, stone(MapColor.COLOR_ORANGE, 5.0F, 6.0F));
    public static final Block RAW_GOLD_BLOCK = register("raw_gold_block", Block::new, stone(MapColor.GOLD, 5.0F, 6.0F));
    public static final Block OBSIDIAN = register("obsidian", Block::new, stone(MapColor.COLOR_BLACK, 50.0F, 1200.0F));
    public static final Block CRYING_OBSIDIAN = register("crying_obsidian", Block::new, stone(MapColor.COLOR_BLACK, 50.0F, 1200.0F).lightLevel(state -> 10));
    public static final Block FIRE = register("fire", FireBlock::new, BlockBehaviour.Properties.of().mapColor(MapColor.FIRE).replaceable().noCollision().instabreak().lightLevel(state -> 15));
    public static final Block NETHER_PORTAL = register("nether_portal", NetherPortalBlock::new, BlockBehaviour.Properties.of().noCollision().strength(-1.0F).lightLevel(state -> 11));
    public static final Block FURNACE = register("furnace", FurnaceBlock::new, stone(MapColor.STONE, 3.5F, 3.5F).lightLevel(state -> state.getValue(AbstractFurnaceBlock.LIT) ? 13 : 0));
    public static final Block BLAST_FURNACE = register("blast_furnace", BlastFurnaceBlock::new, stone(MapColor.STONE, 3.5F, 3.5F).lightLevel(state -> state.getValue(AbstractFurnaceBlock.LIT) ? 13 : 0));
    public static final Block HOPPER = register("hopper", HopperBlock::new, BlockBehaviour.Properties.of().mapColor(MapColor.STONE).requiresCorrectToolForDrops().strength(3.0F, 4.8F).sound(SoundType.METAL).noOcclusion());
    public static final Block DISPENSER = register("dispenser", DispenserBlock::new, stone(MapColor.STONE, 3.5F, 3.5F));
    public static final Block RED_BED = register("red_bed", BedBlock::new, BlockBehaviour.Properties.of().mapColor(MapColor.COLOR_RED).sound(SoundType.WOOD).strength(0.2F).noOcclusion());
    public static final Block ANVIL = register("anvil", AnvilBlock::new, anvil());
    public static final Block CHIPPED_ANVIL = register("chipped_anvil", AnvilBlock::new, anvil());
    public static final Block DAMAGED_ANVIL = register("damaged_anvil", AnvilBlock::new, anvil());
    public static final Block GRINDSTONE = register("grindstone", GrindstoneBlock::new, stone(MapColor.METAL, 2.0F, 6.0F));
    public static final Block SMITHING_TABLE = register("smithing_table", SmithingTableBlock::new, BlockBehaviour.Properties.of().mapColor(MapColor.WOOD).strength(2.5F).sound(SoundType.WOOD));
    public static final Block LANTERN = register("lantern", LanternBlock::new, BlockBehaviour.Properties.of().mapColor(MapColor.METAL).strength(3.5F).sound(SoundType.METAL).lightLevel(state -> 15).noOcclusion());
    public static final Block CAMPFIRE = register("campfire", p -> new CampfireBlock(true, 1, p), campfire(15));
    public static final Block SOUL_CAMPFIRE = register("soul_campfire", p -> new CampfireBlock(false, 2, p), campfire(10));

    static {
        for (Block block : BuiltInRegistries.BLOCK)
            for (BlockState state : block.getStateDefinition().getPossibleStates()) {
                Block.BLOCK_STATE_REGISTRY.add(state);
                state.initCache();
            }
    }

    private static BlockBehaviour.Properties stone(MapColor color, float destroyTime, float resistance) {
        return BlockBehaviour.Properties.of().mapColor(color).requiresCorrectToolForDrops().strength(destroyTime, resistance).sound(SoundType.STONE);
    }

    private static BlockBehaviour.Properties plant() { return BlockBehaviour.Properties.of().mapColor(MapColor.PLANT).replaceable().noCollision().instabreak().sound(SoundType.GRASS); }
    private static BlockBehaviour.Properties anvil() { return BlockBehaviour.Properties.of().mapColor(MapColor.METAL).requiresCorrectToolForDrops().strength(5.0F, 1200.0F).sound(SoundType.METAL); }

    private static BlockBehaviour.Properties campfire(int light) {
        return BlockBehaviour.Properties.of().mapColor(MapColor.PODZOL).strength(2.0F).sound(SoundType.WOOD).noOcclusion()
                .lightLevel(state -> state.getValue(CampfireBlock.LIT) ? light : 0);
    }

    private static Block register(String name, Function<BlockBehaviour.Properties, Block> factory, BlockBehaviour.Properties properties) {
        ResourceKey<Block> key = ResourceKey.create(Registries.BLOCK, Identifier.withDefaultNamespace(name));
        return Registry.register(BuiltInRegistries.BLOCK, key, factory.apply(properties.setId(key)));
    }
}
