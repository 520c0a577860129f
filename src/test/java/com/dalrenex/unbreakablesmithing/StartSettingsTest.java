/*
 * Checks that a server settings file written before the game starts is in force from that start,
 * covering core drops, item durability and gear statistics, boar and golem attributes, natural
 * regeneration and lantern ranges. The JSON is passed to TestGame.start, which writes it only on
 * the JVM's first start, so it applies only if this class starts the game. Each test then works on
 * the shared server and player. Some tests overwrite settings through SPConfig.editable and
 * SPConfig.save, then tick the game to see the change take hold. Those changes are not undone
 * afterwards.
 */
package com.dalrenex.unbreakablesmithing;

import static org.junit.jupiter.api.Assertions.*;

import com.dalrenex.orelanterns.Lanterns;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.file.Files;
import java.util.List;

import net.fabricmc.loader.impl.launch.Launcher;
import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Display;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.gamerules.GameRules;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** Server settings written to the file before the start are in force from it: cores, gear, mobs, regeneration, lanterns. */
class StartSettingsTest {
    /**
     * Runs before every test, but TestGame.start returns at once once a server exists, so the
     * settings below are written and read only once.
     */
    @BeforeEach
    void start() {
        // The expected values in the tests come from here: three diamonds for the pillager core, a
        // disabled wither skeleton core, no entry for the piglin brute, durabilities 77 and 5, axe
        // damage 12, chestplate armor 4, boar 20/50/6, golem 210/22/0.25/36, regeneration on and a
        // flint detection range of 5.
        TestGame.start("""
                {"core_reward_chances_and_counts": {"pillager_core": {"item": "minecraft:diamond", "count": 3},
                   "wither_skeleton_core": {"item": "smithing_progression:ancient_carbon", "enabled": false}},
                 "obsidian_durability": 77, "fire_starter_durability": 5, "per_tier_gear_statistics": {"minecraft:golden_axe": {"damage": 12}, "minecraft:golden_chestplate": {"armor": 4}},
                 "boar_wild_health": 20, "boar_tamed_health": 50, "boar_attack_damage": 6,
                 "sculk_golem_attributes_and_attacks": {"health": 210, "damage": 22, "speed": 0.25, "followRange": 36},
                 "natural_health_regeneration": true, "per_tier_detection_range": {"flint": 5}}""");
        // The player is shared across tests, so leftover items from an earlier test are cleared
        // first.
        TestGame.player.getInventory().clearContent();
    }

    /** What a mob of this type, killed by the player, drops: "count id" of each item. */
    private static List<String> drops(EntityType<? extends LivingEntity> type) {
        // Kills a fresh mob as the player and returns each dropped stack as "count id", for
        // example "3 minecraft:diamond".
        ServerPlayer player = TestGame.player;
        LivingEntity mob = type.create(TestGame.level(), EntitySpawnReason.NATURAL);
        // Places the mob over the stone floor that TestGame lays from -8 to 8 at y 0.
        mob.snapTo(new Vec3(4.5, 1, 4.5), 0, 0);
        TestGame.level().addFreshEntity(mob);
        // A player attack source makes the death count as a kill by the player, and 1000 damage is
        // far above the health of each mob used here.
        mob.hurtServer(TestGame.level(), player.damageSources().playerAttack(player), 1000);
        // Collects item entities within 4 blocks of the dead mob, skipping removed ones.
        List<ItemEntity> items = TestGame.level().getEntitiesOfClass(ItemEntity.class, mob.getBoundingBox().inflate(4), e -> !e.isRemoved());
        // The drops are discarded so that the next call near the same spot does not count them
        // again.
        items.forEach(Entity::discard);
        return items.stream().map(i -> i.getItem().getCount() + " " + BuiltInRegistries.ITEM.getKey(i.getItem().getItem())).toList();
    }

    @Test
    void playerKilledCoreMobsDropTheConfiguredRewardNoneWhenDisabledAndTheTablesCoreWithoutAnEntry() {
        // The pillager drops the configured reward with its configured count.
        assertEquals(List.of("3 minecraft:diamond"), drops(EntityType.PILLAGER));
        // The wither skeleton's core is set to "enabled": false, so nothing is expected at all.
        assertEquals(List.of(), drops(EntityType.WITHER_SKELETON));
        // The piglin brute has no entry in the settings, so its default core drops as a single
        // item.
        assertEquals(List.of("1 smithing_progression:netherforged_core"), drops(EntityType.PIGLIN_BRUTE));
    }

    @Test
    void carriedGearTakesTheConfiguredDurabilityAndStatisticsUntilTheEntryIsRemoved() throws Exception {
        ServerPlayer player = TestGame.player;
        // These stacks go into inventory slots 1 and 2, not the hand, so the check covers gear
        // that is only carried.
        ItemStack whetstone = new ItemStack(TemplateItems.OBSIDIAN_WHETSTONE), sticks = new ItemStack(TemplateItems.FIRE_STICKS);
        player.getInventory().setItem(1, whetstone);
        player.getInventory().setItem(2, sticks);
        player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(Items.GOLDEN_AXE));
        // Grants the gold armor tier so that the tier lock does not take the golden chestplate off
        // the player.
        player.getAdvancements().award(TestGame.server.getAdvancements().get(new TierProgression.Requirement("armor", "gold").id()), "upgrade");
        player.setItemSlot(EquipmentSlot.CHEST, new ItemStack(Items.GOLDEN_CHESTPLATE));
        // Two ticks let the settings apply to the carried and equipped stacks before they are
        // read.
        TestGame.tick(2);
        // These are the configured obsidian_durability and fire_starter_durability values, not the
        // items' defaults.
        assertEquals(List.of(77, 5), List.of(whetstone.getMaxDamage(), sticks.getMaxDamage()));
        // Attack damage 12 and armor 4 come from the per_tier_gear_statistics entries. Toughness
        // 1.0 has no entry and stays as it is.
        assertEquals(List.of(12.0, 4.0, 1.0), List.of(player.getAttributeValue(Attributes.ATTACK_DAMAGE), player.getAttributeValue(Attributes.ARMOR), player.getAttributeValue(Attributes.ARMOR_TOUGHNESS)));
        // Saved from the config screen without the entry: the axe is back to its own damage.
        var values = SPConfig.editable("server");
        // Replacing the map with an empty object removes both gear entries at once.
        values.put("per_tier_gear_statistics", new JsonObject());
        SPConfig.save("server", values);
        TestGame.tick(2);
        // Without the entries, the axe falls back to 9.0 damage and the chestplate to 7.0 armor,
        // the rebalanced values TierProgressionTest expects.
        assertEquals(List.of(9.0, 7.0, 1.0), List.of(player.getAttributeValue(Attributes.ATTACK_DAMAGE), player.getAttributeValue(Attributes.ARMOR), player.getAttributeValue(Attributes.ARMOR_TOUGHNESS)));
        // The held and worn stacks must match fresh stacks component for component, so removing
        // the settings leaves no changed components on them.
        assertTrue(ItemStack.isSameItemSameComponents(player.getMainHandItem(), new ItemStack(Items.GOLDEN_AXE)));
        assertTrue(ItemStack.isSameItemSameComponents(player.getItemBySlot(EquipmentSlot.CHEST), new ItemStack(Items.GOLDEN_CHESTPLATE)));
    }

    /**
     * Uses a spawn egg on the top face of the block at `on` and returns the first entity of the
     * given class inside the block space above it. getFirst throws if none hatched there.
     */
    private static <T extends Entity> T hatch(Item egg, Class<T> type, BlockPos on) {
        ServerPlayer player = TestGame.player;
        player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(egg));
        player.gameMode.useItemOn(player, TestGame.level(), player.getMainHandItem(), InteractionHand.MAIN_HAND,
                new BlockHitResult(Vec3.atCenterOf(on), Direction.UP, on, false));
        return TestGame.level().getEntitiesOfClass(type, new AABB(on.above()), e -> true).getFirst();
    }

    @Test
    void boarsAndGolemsSpawnWithTheirSettingsAndATamedBoarTakesItsTamedHealth() {
        // The boar is hatched on the floor three blocks along x from the player.
        Boar boar = hatch(Boars.SPAWN_EGG, Boar.class, new BlockPos(3, 0, 0));
        // Current health equals the configured wild maximum of 20, so a spawned boar starts at
        // full health.
        assertEquals(List.of(20.0, 20.0, 6.0), List.of((double) boar.getHealth(), boar.getAttributeValue(Attributes.MAX_HEALTH), boar.getAttributeValue(Attributes.ATTACK_DAMAGE)));
        SculkGolem golem = hatch(TemplateItems.SCULK_GOLEM_SPAWN_EGG, SculkGolem.class, new BlockPos(-3, 0, -3));
        assertEquals(List.of(210.0, 210.0, 22.0, 0.25, 36.0), List.of((double) golem.getHealth(), golem.getAttributeValue(Attributes.MAX_HEALTH), golem.getAttributeValue(Attributes.ATTACK_DAMAGE),
                golem.getAttributeValue(Attributes.MOVEMENT_SPEED), golem.getAttributeValue(Attributes.FOLLOW_RANGE)));
        // The player feeds the boar a chicken to tame it.
        ServerPlayer player = TestGame.player;
        player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(Items.CHICKEN));
        player.interactOn(boar, InteractionHand.MAIN_HAND, boar.position());
        assertTrue(boar.isTame());
        // Taming raises both the maximum and the current health to the tamed value of 50, not only
        // the cap.
        assertEquals(List.of(50.0F, 50.0F), List.of(boar.getMaxHealth(), boar.getHealth()));
        // Both mobs are removed so that entity searches in later tests on the shared level do not
        // find them.
        boar.discard();
        golem.discard();
    }

    @Test
    void naturalRegenerationFollowsItsSettingWhenTheLevelLoads() throws Exception {
        // The first start read "natural_health_regeneration": true from the file into the game
        // rule.
        assertTrue(TestGame.level().getGameRules().get(GameRules.NATURAL_HEALTH_REGENERATION));
        // Set to false in the file and started again.
        JsonObject file = JsonParser.parseString(Files.readString(SPConfig.path("server"))).getAsJsonObject();
        // Only this key changes. The other settings in the file are written back as they were
        // read.
        file.addProperty("natural_health_regeneration", false);
        Files.writeString(SPConfig.path("server"), file.toString());
        // A second server is launched, and its level loads with the edited file.
        MinecraftServer again = Launcher.startServer();
        // The rule follows the file as it stands when this level loads.
        assertFalse(again.overworld().getGameRules().get(GameRules.NATURAL_HEALTH_REGENERATION));
        // Only the second server is stopped. TestGame.server and its player are still used by
        // later tests.
        again.stopServer();
    }

    /**
     * True if the client-side level holds a live, glowing block display at this position, which is
     * how a lantern marks ore.
     */
    private static boolean marked(BlockPos pos) {
        for (Entity entity : Minecraft.getInstance().level.getAllEntities())
            if (entity instanceof Display.BlockDisplay display && !display.isRemoved() && display.isCurrentlyGlowing() && display.blockPosition().equals(pos)) return true;
        return false;
    }

    @Test
    void aHeldLanternsOreRangeFollowsItsTiersDetectionRangeOrItsFixedOne() throws Exception {
        // Iron ore 4 blocks out and one down: in the flint lantern's configured 5, not in its fixed 3.
        BlockPos ore = new BlockPos(4, 0, 0);
        TestGame.level().setBlockAndUpdate(ore, Blocks.IRON_ORE.defaultBlockState());
        // Lantern item 0 is held, with the ore 4 blocks away along x and one block down from the
        // player.
        TestGame.player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(Lanterns.ITEMS.get(0)));
        TestGame.tick(2);
        // The configured flint range of 5 reaches the ore.
        assertTrue(marked(ore));
        var values = SPConfig.editable("server");
        // The new map has only an iron entry, so flint falls back to its fixed range and the ore
        // drops out of reach.
        values.put("per_tier_detection_range", JsonParser.parseString("{\"iron\": 9}"));
        SPConfig.save("server", values);
        TestGame.tick(2);
        assertFalse(marked(ore));
        // Puts the floor block back to stone, since the floor is shared with later tests.
        TestGame.level().setBlockAndUpdate(ore, Blocks.STONE.defaultBlockState());
    }
}
