/*
 * Exercises tier locks, smithing upgrades, kill requirements, core drops, ore limits, rebalanced
 * gear stats, recipe filtering and the creative tab on the shared game. The BeforeEach method puts
 * the player back into a standing, empty-handed survival state. Locks, kill counts and config
 * edits go through helpers at the bottom, which award or revoke advancements and stats and then
 * tick, so the server and client see the change before the test acts. Several tests put blocks or
 * settings back at their end, because the level and config outlive each test.
 */
package com.dalrenex.unbreakablesmithing;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.dalrenex.orelanterns.Lanterns;
import com.dalrenex.orelanterns.OreProgression;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.stats.Stats;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.boss.enderdragon.EnderDragon;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.monster.zombie.Zombie;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.CreativeModeTabs;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.crafting.Recipe;
import net.minecraft.world.item.crafting.RecipeHolder;
import net.minecraft.world.item.crafting.SmithingRecipeInput;
import net.minecraft.world.flag.FeatureFlags;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.SmithingMenu;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** Tier locks, smithing upgrades, combat readiness, cores, ore limits, gear stats, hidden recipes and the creative tab. */
class TierProgressionTest {
    /**
     * The table block is placed next to the player's standing spot and reached with a block hit on
     * its center.
     */
    private static final BlockPos TABLE = new BlockPos(2, 1, 0);

    /**
     * Resets the state a test can leave behind: game mode, any open menu, the inventory, and
     * position and facing.
     */
    @BeforeEach
    void start() {
        TestGame.start();
        TestGame.player.setGameMode(GameType.SURVIVAL);
        TestGame.player.closeContainer();
        TestGame.player.getInventory().clearContent();
        TestGame.player.teleportTo(0.5, 1, 0.5);
        // Yaw 0 faces +Z, toward where the zombie helper spawns its mob.
        TestGame.player.setYRot(0);
        TestGame.player.setXRot(0);
        TestGame.tick(1);
    }

    @Test
    void lockedTiersCannotBeUsedUntilUnlocked() {
        var player = TestGame.player;
        // 50 kills clear the sword and shield requirements, so only the tier lock can block an
        // action below.
        kills(50);
        lock("weapons", "iron");
        hold(Items.IRON_SWORD);
        LivingEntity zombie = zombie();
        player.attack(zombie);
        // An attack with a locked weapon deals no damage, and the reason is shown as an overlay
        // message.
        assertEquals(zombie.getMaxHealth(), zombie.getHealth());
        assertTrue(lastOverlay().contains("iron weapons"), lastOverlay());
        hold(Items.WOODEN_SWORD);
        player.attack(zombie);
        // Wooden swords carry no tier lock, so the same zombie now takes damage.
        assertTrue(zombie.getHealth() < zombie.getMaxHealth());

        // Mining with a locked pickaxe makes no progress; flint is never locked.
        lock("tools", "iron");
        BlockPos below = new BlockPos(0, 0, 0);
        hold(Items.IRON_PICKAXE);
        // The block under the player stays in place because a locked pickaxe makes no progress.
        assertFalse(mine(below));
        hold(FlintTools.TOOLS.get("pickaxe"));
        assertTrue(mine(below));
        // The mined floor block is put back for later tests.
        TestGame.level().setBlockAndUpdate(below, Blocks.STONE.defaultBlockState());

        // Locked armor comes off into the inventory and can't be put on; leather stays.
        lock("armor", "iron");
        player.setItemSlot(EquipmentSlot.HEAD, new ItemStack(Items.IRON_HELMET));
        player.setItemSlot(EquipmentSlot.FEET, new ItemStack(Items.LEATHER_BOOTS));
        // One tick lets the lock act on the equipped armor.
        TestGame.tick(1);
        assertTrue(player.getItemBySlot(EquipmentSlot.HEAD).isEmpty());
        assertTrue(player.getItemBySlot(EquipmentSlot.FEET).is(Items.LEATHER_BOOTS));
        // The locked helmet is moved into the inventory, not dropped.
        assertTrue(player.getInventory().contains(new ItemStack(Items.IRON_HELMET)));
        hold(Items.IRON_HELMET);
        // Using the helmet from the hand, which would normally equip it, leaves the head slot
        // empty.
        player.gameMode.useItem(player, TestGame.level(), player.getMainHandItem(), InteractionHand.MAIN_HAND);
        assertTrue(player.getItemBySlot(EquipmentSlot.HEAD).isEmpty());

        // A locked shield can't be raised, even with enough kills.
        lock("shields", "copper");
        hold(ShieldItems.TIERS.get("copper"));
        player.gameMode.useItem(player, TestGame.level(), player.getMainHandItem(), InteractionHand.MAIN_HAND);
        // Using the locked copper shield does not start blocking.
        assertFalse(player.isUsingItem());

        // Creative players are never locked.
        player.setGameMode(GameType.CREATIVE);
        player.setItemSlot(EquipmentSlot.HEAD, new ItemStack(Items.IRON_HELMET));
        TestGame.tick(1);
        // In creative mode the iron helmet stays on after a tick despite the armor lock.
        assertTrue(player.getItemBySlot(EquipmentSlot.HEAD).is(Items.IRON_HELMET));
        // Takes the helmet off so it does not carry into later tests.
        player.setItemSlot(EquipmentSlot.HEAD, ItemStack.EMPTY);
    }

    @Test
    void anUpgradeKeepsTheBaseAndUnlocksItsTier() {
        var player = TestGame.player;
        // 25 kills meet the sword requirement, leaving the tier lock as the only thing in
        // question.
        kills(25);
        // The copper base must be unlocked and the iron result locked, so the test can see the
        // upgrade unlock iron.
        unlock("weapons", "copper");
        lock("weapons", "iron");
        AbstractContainerMenu menu = openTable(Blocks.SMITHING_TABLE);
        ItemStack base = new ItemStack(Items.COPPER_SWORD);
        // Damage 7 and the name "Edge" are set so the result can be checked to keep them from the
        // base.
        base.setDamageValue(7);
        base.set(DataComponents.CUSTOM_NAME, Component.literal("Edge"));
        // Puts in the template, the base and the core, in that order.
        put(menu, new ItemStack(TemplateItems.TIERS.get("iron_sword")), base, new ItemStack(TemplateItems.MOLTEN_IRON_CORE));
        ItemStack result = menu.getSlot(3).getItem();
        assertTrue(result.is(Items.IRON_SWORD));
        assertEquals(7, result.getDamageValue());
        assertEquals("Edge", result.get(DataComponents.CUSTOM_NAME).getString());
        // Shift-clicking the result from slot 3 takes it, which completes the upgrade and awards
        // the iron weapons advancement.
        menu.quickMoveStack(player, 3);
        assertTrue(done(new TierProgression.Requirement("weapons", "iron").id()));
        // Taking the result uses up the base in slot 1.
        assertTrue(menu.getSlot(1).getItem().isEmpty());
        player.closeContainer();

        hold(Items.IRON_SWORD);
        LivingEntity zombie = zombie();
        player.attack(zombie);
        // The iron sword is now usable because the upgrade unlocked its tier.
        assertTrue(zombie.getHealth() < zombie.getMaxHealth());
    }

    @Test
    void primitiveUpgradesBelongToThePrimitiveTable() {
        unlock("weapons", "copper");
        AbstractContainerMenu primitive = openTable(ModBlocks.PRIMITIVE_SMITHING_TABLE);
        assertInstanceOf(PrimitiveSmithingMenu.class, primitive);
        // The primitive table accepts the stone template, a wooden sword and a whetstone, and
        // offers a stone sword.
        put(primitive, new ItemStack(TemplateItems.TIERS.get("stone_sword")), new ItemStack(Items.WOODEN_SWORD), new ItemStack(TemplateItems.WHETSTONE));
        assertTrue(primitive.getSlot(3).getItem().is(Items.STONE_SWORD));
        TestGame.player.closeContainer();
        // The iron upgrade opened on a fresh primitive table shows no result there.
        put(openTable(ModBlocks.PRIMITIVE_SMITHING_TABLE), new ItemStack(TemplateItems.TIERS.get("iron_sword")), new ItemStack(Items.COPPER_SWORD), new ItemStack(TemplateItems.MOLTEN_IRON_CORE));
        assertTrue(TestGame.player.containerMenu.getSlot(3).getItem().isEmpty());
        TestGame.player.closeContainer();

        AbstractContainerMenu table = openTable(Blocks.SMITHING_TABLE);
        assertInstanceOf(SmithingMenu.class, table);
        assertFalse(table instanceof PrimitiveSmithingMenu);
        // The vanilla table refuses the stone-tier upgrade, so primitive upgrades need the
        // primitive table.
        put(table, new ItemStack(TemplateItems.TIERS.get("stone_sword")), new ItemStack(Items.WOODEN_SWORD), new ItemStack(TemplateItems.WHETSTONE));
        assertTrue(table.getSlot(3).getItem().isEmpty());
        TestGame.player.closeContainer();
    }

    @Test
    void theUnbreakableTemplateWithAnEternalCoreMakesGearUnbreakable() {
        AbstractContainerMenu table = openTable(Blocks.SMITHING_TABLE);
        // No unlocks are needed here: a leather helmet with the unbreaking template and an eternal
        // core comes out with the unbreakable component.
        put(table, new ItemStack(TemplateItems.UNBREAKING_TEMPLATE), new ItemStack(Items.LEATHER_HELMET), new ItemStack(TemplateItems.ETERNAL_CORE));
        ItemStack result = table.getSlot(3).getItem();
        assertTrue(result.is(Items.LEATHER_HELMET) && result.has(DataComponents.UNBREAKABLE));
        TestGame.player.closeContainer();
        // The recipe is looked up under UnbreakableSmithing.LEGACY_ID with the mod's own
        // serializer.
        Recipe<?> recipe = TestGame.server.getRecipeManager().byKey(ResourceKey.create(Registries.RECIPE,
                Identifier.fromNamespaceAndPath(UnbreakableSmithing.LEGACY_ID, "apply_unbreakable"))).orElseThrow().value();
        assertEquals(UnbreakableSmithing.RECIPE_SERIALIZER, recipe.getSerializer());
    }

    @Test
    void swordsAndShieldsWaitForMonsterKills() {
        var player = TestGame.player;
        // With zero kills, any sword is refused.
        kills(0);
        hold(Items.WOODEN_SWORD);
        LivingEntity zombie = zombie();
        player.attack(zombie);
        assertEquals(zombie.getMaxHealth(), zombie.getHealth());
        // A server-side attack reports the requirement with progress, for example 0/25.
        assertEquals("Kill 25 hostile mobs before fighting with a sword (0/25)", lastOverlay());
        TestGame.tick(1);
        Minecraft client = Minecraft.getInstance();
        // Pressing the client's attack key for one tick makes the client attempt the hit itself.
        client.options.keyAttack.setDown(true);
        TestGame.tick(1);
        client.options.keyAttack.setDown(false);
        assertEquals(zombie.getMaxHealth(), zombie.getHealth());
        // The client shows a different wording for the same requirement, and the zombie still
        // takes no damage.
        assertEquals("Kill 25 hostile mobs to use swords (0/25)", client.gui.overlayMessage().getString());
        List<Component> tooltip = TestGame.client.getMainHandItem().getTooltipLines(Item.TooltipContext.EMPTY, TestGame.client, TooltipFlag.NORMAL);
        assertEquals("Kill 25 hostile mobs to use swords (0/25)", tooltip.get(1).getString());

        for (int i = 0; i < 25; i++) {
            LivingEntity target = zombie();
            // Each zombie is killed by a player attack, so these are real kills of mobs the kill
            // count includes.
            target.hurtServer(TestGame.level(), player.damageSources().playerAttack(player), 1000);
            target.discard();
        }
        // One tick syncs the stats to the client before they are read.
        TestGame.tick(1);
        assertEquals(25, TestGame.client.getStats().getValue(Stats.ENTITY_KILLED.get(EntityType.ZOMBIE)));
        assertTrue(done(ClayKiln.id("sword_unlock")));
        // With the requirement met, the requirement line is gone from the tooltip.
        assertFalse(TestGame.client.getMainHandItem().getTooltipLines(Item.TooltipContext.EMPTY, TestGame.client, TooltipFlag.NORMAL).stream().anyMatch(l -> l.getString().startsWith("Kill 25 hostile mobs")));
        client.options.keyAttack.setDown(true);
        TestGame.tick(1);
        client.options.keyAttack.setDown(false);
        // The first zombie is still in front of the player and now takes the client's attack.
        assertTrue(zombie.getHealth() < zombie.getMaxHealth());

        hold(Items.SHIELD);
        client.options.keyUse.setDown(true);
        TestGame.tick(1);
        assertFalse(TestGame.client.isUsingItem() || player.isUsingItem());
        // The shield needs 50 kills, and the 25 real kills so far show as 25/50.
        assertEquals("Kill 50 hostile mobs before blocking with a shield (25/50)", lastOverlay());
        client.options.keyUse.setDown(false);
        // kills(50) replaces the stats with 50 zombie kills, and blocking then starts on both
        // sides.
        kills(50);
        client.options.keyUse.setDown(true);
        TestGame.tick(1);
        assertTrue(TestGame.client.isUsingItem() && player.isUsingItem());
        client.options.keyUse.setDown(false);
        TestGame.tick(1);
    }

    @Test
    void coreMobsDropTheirCoresAndTheDragonItsHeartOnce() {
        var player = TestGame.player;
        // drops(..., true) returns only the mod's own items from a player kill, so vanilla loot
        // does not matter.
        assertEquals(List.of(TemplateItems.MOLTEN_IRON_CORE), drops(EntityType.PILLAGER, true));
        assertEquals(List.of(TemplateItems.ANCIENT_CARBON), drops(EntityType.WITHER_SKELETON, true));
        assertEquals(List.of(TemplateItems.NETHERFORGED_CORE), drops(EntityType.PIGLIN_BRUTE, true));
        // A kill by a generic damage source drops no core.
        assertEquals(List.of(), drops(EntityType.PILLAGER, false));

        EnderDragon dragon = EntityType.ENDER_DRAGON.create(TestGame.level(), EntitySpawnReason.NATURAL);
        dragon.snapTo(new Vec3(0.5, 3, 6.5), 0, 0);
        TestGame.level().addFreshEntity(dragon);
        dragon.hurtServer(TestGame.level(), player.damageSources().playerAttack(player), 10000);
        // The heart is counted after 40 ticks of the dragon's death.
        TestGame.tick(40);
        // Exactly one heart must lie near the dragon.
        assertEquals(1, itemsAround(dragon).stream().filter(i -> i.getItem().is(TemplateItems.DRAGON_HEART)).count());
        dragon.discard();
    }

    @Test
    void pickaxesHarvestOresUpToTheirConfiguredRank() throws Exception {
        BlockPos ore = new BlockPos(1, 0, 0);
        hold(Items.STONE_PICKAXE);
        // By default, stone pickaxes cannot harvest iron ore and copper pickaxes can, while
        // diamond ore is beyond copper.
        assertFalse(harvests(ore, Blocks.IRON_ORE));
        hold(Items.COPPER_PICKAXE);
        assertTrue(harvests(ore, Blocks.IRON_ORE));
        assertFalse(harvests(ore, Blocks.DIAMOND_ORE));

        var values = SPConfig.editable("server");
        // Starts from a copy of the current limits, so only the two changed tiers differ.
        var limits = SPConfig.o("Per-tier ore limits").deepCopy();
        limits.addProperty("stone", "iron");
        limits.addProperty("copper", "diamond");
        values.put("per_tier_ore_limits", limits);
        SPConfig.save("server", values);
        // One tick after saving, the new limits are in force.
        TestGame.tick(1);
        hold(Items.STONE_PICKAXE);
        assertTrue(harvests(ore, Blocks.IRON_ORE));
        hold(Items.COPPER_PICKAXE);
        assertTrue(harvests(ore, Blocks.DIAMOND_ORE));
        // Sets stone back to copper and copper back to iron and saves again, so later tests do not
        // keep the raised limits.
        limits.addProperty("stone", "copper");
        limits.addProperty("copper", "iron");
        SPConfig.save("server", values);
        TestGame.tick(1);
    }

    @Test
    void goldAndTheChangedWeaponsHaveTheirRebalancedStats() {
        // The golden pickaxe's rebalanced durability is 750.
        assertEquals(750, new ItemStack(Items.GOLDEN_PICKAXE).getMaxDamage());
        // Each damage figure is 1.0 plus the item's attack damage modifiers, for example 9.0 for
        // the golden axe.
        assertEquals(9.0, damage(Items.GOLDEN_AXE));
        assertEquals(1.0, damage(Items.GOLDEN_HOE));
        assertEquals(5.5, damage(Items.COPPER_SWORD));
        assertEquals(2.0, damage(Items.WOODEN_SPEAR));
        assertEquals(8.0, damage(Items.NETHERITE_SPEAR));
        // Gold armor is unlocked so the chestplate stays on for the armor check.
        unlock("armor", "gold");
        TestGame.player.setItemSlot(EquipmentSlot.CHEST, new ItemStack(Items.GOLDEN_CHESTPLATE));
        TestGame.tick(1);
        // A worn golden chestplate gives the player 7.0 armor and 1.0 toughness.
        assertEquals(7.0, TestGame.player.getAttributeValue(Attributes.ARMOR));
        assertEquals(1.0, TestGame.player.getAttributeValue(Attributes.ARMOR_TOUGHNESS));
        TestGame.player.setItemSlot(EquipmentSlot.CHEST, ItemStack.EMPTY);
    }

    @Test
    void theVanillaGearRecipesAreGoneFromTheRecipeList() {
        // Lists the ids of the recipes the server actually loaded.
        List<String> ids = TestGame.server.getRecipeManager().getRecipes().map(RecipeHolder::toString).toList();
        assertTrue(ids.contains("minecraft:iron_nugget_from_smelting"), ids.toString());
        assertTrue(ids.contains("unbreakable_smithing:progressive_upgrade"), ids.toString());
        assertFalse(ids.contains("minecraft:netherite_sword_smithing"), ids.toString());
        assertTrue(BuiltInRegistries.dataRegistry(Registries.RECIPE).containsKey(Identifier.withDefaultNamespace("netherite_sword_smithing")));
    }

    @Test
    void theCreativeTabKeepsBandagesAndLanternsTogetherInOrder() {
        // The tab contents are rebuilt first, so the display items reflect the current registries.
        CreativeModeTabs.tryRebuildTabContents(FeatureFlags.VANILLA_SET, false, TestGame.level().registryAccess());
        CreativeModeTab tab = BuiltInRegistries.CREATIVE_MODE_TAB.getValue(SmithingCreativeTab.ID);
        List<Item> items = tab.getDisplayItems().stream().map(ItemStack::getItem).toList();
        assertTrue(items.containsAll(Lanterns.ITEMS) && items.contains(TemplateItems.BANDAGE) && items.contains(ClayKiln.ITEM));
        // For families 1 and 2, the members' positions must form one unbroken run. For example,
        // positions 5, 6 and 7 give 7 - 5 + 1 = 3, the number of members.
        for (int family : new int[] {1, 2}) {
            List<Integer> at = new ArrayList<>();
            for (int i = 0; i < items.size(); i++) if (ItemDisplayOrder.family(items.get(i)) == family) at.add(i);
            assertEquals(at.getLast() - at.getFirst() + 1, at.size());
            // Within a family, the display rank never decreases along the tab.
            for (int i = 1; i < at.size(); i++) assertTrue(ItemDisplayOrder.rank(items.get(at.get(i - 1))) <= ItemDisplayOrder.rank(items.get(at.get(i))));
        }
    }

    @Test
    void tierRequirementsComeFromItemIdsAndEachHasItsAdvancement() {
        // The tier requirement is read from the item id, so a golden spear needs gold weapons and
        // a spiked gold shield needs gold shields.
        assertEquals(new TierProgression.Requirement("weapons", "gold"), TierProgression.requirement(new ItemStack(Items.GOLDEN_SPEAR)));
        assertEquals(new TierProgression.Requirement("shields", "gold"), TierProgression.requirement(new ItemStack(ShieldItems.SPIKED.get("gold"))));
        // Leather, wood, plain materials and the flint sword carry no requirement.
        for (Item free : List.of(Items.LEATHER_HELMET, Items.WOODEN_AXE, Items.IRON_INGOT, FlintTools.TOOLS.get("sword"))) assertNull(TierProgression.requirement(new ItemStack(free)));
        Set<Long> bits = new HashSet<>();
        for (String branch : TierProgression.BRANCHES)
            for (String tier : TierProgression.TIERS) {
                var requirement = new TierProgression.Requirement(branch, tier);
                assertTrue(TestGame.server.getAdvancements().get(requirement.id()) != null, requirement.id().toString());
                // Collects each branch and tier pair's bit, to check below that no two pairs share
                // one.
                bits.add(requirement.bit());
            }
        // 56 distinct bits must come out of all the pairs.
        assertEquals(56, bits.size());
        // The bit for iron bows is fixed at position 35.
        assertEquals(1L << 35, new TierProgression.Requirement("bows", "iron").bit());

        // The unlock advancements complete exactly at the counts their criteria are awarded up to.
        kills(24);
        // 24 kills are one short of the sword unlock.
        assertFalse(done(ClayKiln.id("sword_unlock")));
        kills(25);
        // 25 kills complete the sword unlock but not the shield unlock, which needs 50.
        assertTrue(done(ClayKiln.id("sword_unlock")) && !done(ClayKiln.id("shield_unlock")));
        kills(50);
        assertTrue(done(ClayKiln.id("shield_unlock")));
        // 24 collected items leave the kiln locked, and collecting one more unlocks it.
        KilnProgression.collected(TestGame.player, 24);
        assertFalse(KilnProgression.unlocked(TestGame.player));
        KilnProgression.collected(TestGame.player, 1);
        assertTrue(KilnProgression.unlocked(TestGame.player));
    }

    @Test
    void anUpgradeAwardsOnlyFromAnAllowedBaseToTheShownResult() {
        var player = TestGame.player;
        var input = new SmithingRecipeInput(new ItemStack(TemplateItems.TIERS.get("iron_axe")), new ItemStack(Items.COPPER_AXE), new ItemStack(TemplateItems.MOLTEN_IRON_CORE));
        Identifier iron = new TierProgression.Requirement("tools", "iron").id();
        // Both tiers are locked first, so neither the base nor the result is allowed yet.
        lock("tools", "copper");
        lock("tools", "iron");
        // No award comes while the copper base is locked, even with the correct result.
        TierProgression.upgraded(player, input, new ItemStack(Items.IRON_AXE));
        assertFalse(done(iron));
        unlock("tools", "copper");
        // The base is now allowed, but a golden axe is not the result the input shows, so there is
        // still no award.
        TierProgression.upgraded(player, input, new ItemStack(Items.GOLDEN_AXE));
        assertFalse(done(iron));
        // The allowed base together with the matching iron axe result awards the advancement.
        TierProgression.upgraded(player, input, new ItemStack(Items.IRON_AXE));
        assertTrue(done(iron));
        // Axes need no kills, swords need 25 and shields need 50.
        assertEquals(0, CombatProgression.required(new ItemStack(Items.GOLDEN_AXE)));
        assertEquals(25, CombatProgression.required(new ItemStack(Items.IRON_SWORD)));
        assertEquals(50, CombatProgression.required(new ItemStack(ShieldItems.TIERS.get("copper"))));
        kills(0);
        player.awardStat(Stats.ENTITY_KILLED.get(EntityType.VILLAGER), 3);
        player.awardStat(Stats.ENTITY_KILLED.get(EntityType.PILLAGER), 2);
        // Only the 2 pillager kills count. The 3 villager kills are left out, and kills(0) cleared
        // the rest.
        assertEquals(2, CombatProgression.count(player));
    }

    @Test
    void onlyTheNamedVanillaGearRecipesAndOresAreRuled() {
        // These vanilla gear recipes, including a smithing one, are named as blocked.
        for (String id : List.of("wooden_spear", "copper_helmet", "golden_hoe", "netherite_boots_smithing")) assertTrue(ProgressionRecipes.isBlocked(Identifier.withDefaultNamespace(id)), id);
        // Leather, chainmail and nugget smelting stay allowed.
        for (String id : List.of("leather_helmet", "chainmail_helmet", "iron_nugget_from_smelting")) assertFalse(ProgressionRecipes.isBlocked(Identifier.withDefaultNamespace(id)), id);
        // A recipe under the mod's own namespace is not blocked, even with a gear name.
        assertFalse(ProgressionRecipes.isBlocked(Identifier.fromNamespaceAndPath(UnbreakableSmithing.MOD_ID, "iron_sword")));
        // Filtering the data registry leaves out blocked recipes and keeps the others.
        var recipes = ProgressionRecipes.filter(BuiltInRegistries.dataRegistry(Registries.RECIPE));
        assertTrue(recipes.get(ResourceKey.create(Registries.RECIPE, Identifier.withDefaultNamespace("netherite_sword_smithing"))).isEmpty());
        assertTrue(recipes.get(ResourceKey.create(Registries.RECIPE, Identifier.withDefaultNamespace("iron_nugget_from_smelting"))).isPresent());

        // No harvest rule applies to an axe on ore, or to a pickaxe on plain stone.
        assertNull(OreProgression.harvest(new ItemStack(Items.IRON_AXE), Blocks.IRON_ORE.defaultBlockState()));
        assertNull(OreProgression.harvest(new ItemStack(Items.IRON_PICKAXE), Blocks.STONE.defaultBlockState()));
        // The flint tier has no ore limit, reported as -1.
        assertEquals(-1, OreProgression.limit("flint"));
        // Diamond ore needs rank 3 and ancient debris rank 4.
        assertEquals(3, OreProgression.required(Blocks.DIAMOND_ORE.defaultBlockState()));
        assertEquals(4, OreProgression.required(Blocks.ANCIENT_DEBRIS.defaultBlockState()));
    }

    // --- helpers ---

    private static void hold(Item item) {
        // One tick after changing the main-hand item lets the client see it.
        TestGame.player.setItemSlot(EquipmentSlot.MAINHAND, new ItemStack(item));
        TestGame.tick(1);
    }

    /**
     * Sets the player's kills to exactly `count` zombies.
     */
    private static void kills(int count) {
        var player = TestGame.player;
        // Resets every entity kill stat, so kills from earlier tests do not add to the count.
        for (EntityType<?> type : BuiltInRegistries.ENTITY_TYPE) player.resetStat(Stats.ENTITY_KILLED.get(type));
        for (String name : List.of("sword_unlock", "shield_unlock")) {
            var holder = TestGame.server.getAdvancements().get(ClayKiln.id(name));
            // Revokes each completed criterion of the sword and shield unlocks, so they can
            // complete again at the new count.
            for (String criterion : player.getAdvancements().getOrStartProgress(holder).getCompletedCriteria()) player.getAdvancements().getOrStartProgress(holder).revokeProgress(criterion);
        }
        player.awardStat(Stats.ENTITY_KILLED.get(EntityType.ZOMBIE), count);
        // One tick lets the unlock advancements react to the new count.
        TestGame.tick(1);
    }

    private static void unlock(String branch, String tier) {
        // Tiers are unlocked and locked through the "upgrade" criterion of the requirement's
        // advancement.
        TestGame.player.getAdvancements().award(TestGame.server.getAdvancements().get(new TierProgression.Requirement(branch, tier).id()), "upgrade");
        // The helper ticks 21 times before returning control to the test.
        TestGame.tick(21);
    }

    private static void lock(String branch, String tier) {
        TestGame.player.getAdvancements().getOrStartProgress(TestGame.server.getAdvancements().get(new TierProgression.Requirement(branch, tier).id())).revokeProgress("upgrade");
        TestGame.tick(21);
    }

    private static boolean done(Identifier advancement) {
        // Reports whether the player has completed the given advancement.
        return TestGame.player.getAdvancements().getOrStartProgress(TestGame.server.getAdvancements().get(advancement)).isDone();
    }

    private static String lastOverlay() {
        List<Component> messages = TestGame.player.connection.overlayMessages;
        // Returns the text of the most recent overlay message, or an empty string if none has been
        // sent.
        return messages.isEmpty() ? "" : messages.getLast().getString();
    }

    private static LivingEntity zombie() {
        Zombie zombie = EntityType.ZOMBIE.create(TestGame.level(), EntitySpawnReason.NATURAL);
        // Spawns at (0.5, 1, 2.0) facing the player, 1.5 blocks in front of the player's standing
        // spot, so client attacks hit it.
        zombie.snapTo(new Vec3(0.5, 1, 2.0), 180, 0);
        TestGame.level().addFreshEntity(zombie);
        TestGame.tick(1);
        return zombie;
    }

    /**
     * Mines through the client's game mode and reports whether the block became air.
     */
    private static boolean mine(BlockPos pos) {
        var gameMode = Minecraft.getInstance().gameMode;
        gameMode.startDestroyBlock(pos, Direction.UP);
        // Keeps digging for at most 200 calls, so a block that can never break ends the loop
        // instead of hanging.
        for (int i = 0; i < 200 && gameMode.isDestroying(); i++) gameMode.continueDestroyBlock(pos, Direction.UP);
        gameMode.stopDestroyBlock();
        return TestGame.level().getBlockState(pos).isAir();
    }

    private static AbstractContainerMenu openTable(Block block) {
        // Places the table block and uses it with an empty hand, then returns whatever menu the
        // player now has open.
        TestGame.level().setBlockAndUpdate(TABLE, block.defaultBlockState());
        var player = TestGame.player;
        player.gameMode.useItemOn(player, TestGame.level(), ItemStack.EMPTY, InteractionHand.MAIN_HAND, new BlockHitResult(Vec3.atCenterOf(TABLE), Direction.UP, TABLE, false));
        return player.containerMenu;
    }

    /** Each stack goes in the way a shift-click from the inventory puts it. */
    private static void put(AbstractContainerMenu menu, ItemStack... stacks) {
        // Menu slot 4 is the first player slot after the three inputs and the result, and it holds
        // inventory slot 9. A shift-click from there moves the stack into the input slot it fits.
        for (ItemStack stack : stacks) {
            TestGame.player.getInventory().setItem(9, stack);
            menu.quickMoveStack(TestGame.player, 4);
        }
    }

    /**
     * Kills a mob by player attack or by a generic source, and returns only the dropped items from
     * the mod's own namespace.
     */
    private static List<Item> drops(EntityType<? extends LivingEntity> type, boolean byPlayer) {
        var player = TestGame.player;
        LivingEntity mob = type.create(TestGame.level(), EntitySpawnReason.NATURAL);
        mob.snapTo(new Vec3(4.5, 1, 4.5), 0, 0);
        TestGame.level().addFreshEntity(mob);
        mob.hurtServer(TestGame.level(), byPlayer ? player.damageSources().playerAttack(player) : player.damageSources().generic(), 1000);
        List<ItemEntity> items = itemsAround(mob);
        items.forEach(Entity::discard);
        // The mob is removed too, so it does not stay in the shared level.
        mob.discard();
        return items.stream().map(i -> i.getItem().getItem()).filter(i -> BuiltInRegistries.ITEM.getKey(i).getNamespace().equals(UnbreakableSmithing.MOD_ID)).toList();
    }

    private static List<ItemEntity> itemsAround(Entity entity) {
        // Item entities within 4 blocks of the entity's box, skipping removed ones.
        return TestGame.level().getEntitiesOfClass(ItemEntity.class, entity.getBoundingBox().inflate(4), e -> !e.isRemoved());
    }

    /**
     * Places the ore and breaks it as the player with the held item. It collects the drops within
     * one block and puts the stone back. The result is true only if the ore's own item was among
     * the drops.
     */
    private static boolean harvests(BlockPos pos, Block ore) {
        TestGame.level().setBlockAndUpdate(pos, ore.defaultBlockState());
        TestGame.player.gameMode.destroyBlock(pos);
        List<ItemEntity> items = TestGame.level().getEntitiesOfClass(ItemEntity.class, new AABB(pos).inflate(1), e -> !e.isRemoved());
        items.forEach(Entity::discard);
        TestGame.level().setBlockAndUpdate(pos, Blocks.STONE.defaultBlockState());
        return items.stream().anyMatch(i -> i.getItem().is(ore.asItem()));
    }

    /**
     * Adds 1.0 to the sum of the item's attack damage modifiers. For example, the golden axe's
     * expected 9.0 means modifiers summing to 8.0.
     */
    private static double damage(Item item) {
        return 1.0 + new ItemStack(item).get(DataComponents.ATTRIBUTE_MODIFIERS).modifiers().stream()
                .filter(e -> e.attribute().equals(Attributes.ATTACK_DAMAGE)).mapToDouble(e -> e.modifier().amount()).sum();
    }
}
