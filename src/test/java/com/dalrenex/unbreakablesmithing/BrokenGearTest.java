/*
 * Checks how worn-out gear behaves with the mod loaded. It covers being kept as a broken item
 * instead of vanishing, refusing to act while broken, and weapon damage and armor scaling with
 * remaining durability. Every test shares one started game, player and level, and changes server
 * config through set(). The @AfterEach hook reapplies the editable server defaults, so a setting
 * changed in one test does not leak into the next. The helpers build stacks at exact damage values
 * and place blocks and villagers at fixed spots, so the assertions can check concrete numbers.
 */
package com.dalrenex.unbreakablesmithing;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.Gson;
import com.google.gson.JsonElement;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.Holder;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.protocol.game.ClientboundSoundPacket;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.stats.Stats;
import net.minecraft.util.Unit;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.inventory.AnvilMenu;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.EnchantmentHelper;
import net.minecraft.world.item.enchantment.Enchantments;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.DispenserBlockEntity;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** Worn-out gear is kept broken, does nothing while broken, and weapons and armor follow their condition. */
class BrokenGearTest {
    /**
     * Shared by all tests; filled once in start() from the single running test game.
     */
    static ServerPlayer player;
    static ServerLevel level;

    @BeforeAll
    static void start() {
        TestGame.start();
        player = TestGame.player;
        level = TestGame.level();
    }

    @AfterEach
    void reset() {
        // Reapplying the editable server values undoes any set() call made during the test;
        // closing the container and clearing the inventory stop a leftover anvil menu or stack
        // from affecting the next test.
        SPConfig.applyServer(SPConfig.editable("server"));
        player.closeContainer();
        player.getInventory().clearContent();
        TestGame.tick(1);
    }

    @Test
    void wornOutGearIsKeptBrokenUntilRepairedUnlessItBreaksNormally() {
        // A wooden pickaxe has 59 max damage, so 57 is one block away from the last point, 58 (max
        // minus one).
        ItemStack pick = damaged(Items.WOODEN_PICKAXE, 57);
        hold(pick);
        int sent = player.connection.sentPackets.size();
        // Mining one block brings it to 58, where vanilla would destroy it; here the same stack
        // instance must stay in hand, flagged broken in custom data, and the break sound must
        // still be sent.
        player.gameMode.destroyBlock(floor(3, Blocks.STONE));
        assertSame(pick, player.getMainHandItem());
        assertEquals(58, pick.getDamageValue());
        assertTrue(pick.get(DataComponents.CUSTOM_DATA).copyTag().getBooleanOr("smithing_progression:broken", false));
        assertTrue(player.connection.sentPackets.subList(sent, player.connection.sentPackets.size()).stream()
                .anyMatch(p -> p instanceof ClientboundSoundPacket sound && sound.getSound().value() == SoundEvents.ITEM_BREAK.value()));
        // Repair boundary: at damage 45 the stack still counts as broken, but at 44 the flag goes
        // away and the now-empty custom data component is removed entirely.
        pick.setDamageValue(45);
        assertTrue(BrokenEquipment.broken(pick));
        pick.setDamageValue(44);
        assertFalse(BrokenEquipment.broken(pick));
        assertFalse(pick.has(DataComponents.CUSTOM_DATA));

        set("Items that break normally", List.of("minecraft:wooden_pickaxe"));
        // With the pickaxe listed under "Items that break normally", reaching the last point
        // destroys it as in vanilla; turning off "Retain gear when broken" does the same for a
        // shovel that is not on that list.
        hold(damaged(Items.WOODEN_PICKAXE, 58));
        player.gameMode.destroyBlock(floor(4, Blocks.STONE));
        assertTrue(player.getMainHandItem().isEmpty());
        set("Items that break normally", List.of());
        set("Retain gear when broken", false);
        hold(damaged(Items.WOODEN_SHOVEL, 58));
        player.gameMode.destroyBlock(floor(5, Blocks.STONE));
        assertTrue(player.getMainHandItem().isEmpty());
    }

    @Test
    void brokenGearDoesNothing() {
        hold(broken(Items.LEATHER_CHESTPLATE));
        // Using a broken chestplate fails and does not equip it.
        assertEquals(InteractionResult.FAIL, player.gameMode.useItem(player, level, player.getMainHandItem(), InteractionHand.MAIN_HAND));
        assertTrue(player.getItemBySlot(EquipmentSlot.CHEST).isEmpty());
        player.getStats().setValue(player, Stats.ENTITY_KILLED.get(EntityType.ZOMBIE), 50);
        ItemStack shield = new ItemStack(Items.SHIELD);
        hold(shield);
        player.gameMode.useItem(player, level, shield, InteractionHand.MAIN_HAND);
        // Six ticks let the raised shield reach the blocking state; pushing its damage to max
        // minus one drops blocking at once, with no tick needed.
        TestGame.tick(6);
        assertTrue(player.isBlocking());
        shield.setDamageValue(shield.getMaxDamage() - 1);
        assertFalse(player.isBlocking());

        ItemStack pick = broken(Items.WOODEN_PICKAXE);
        Holder<Enchantment> silkTouch = BuiltInRegistries.dataRegistry(Registries.ENCHANTMENT).get(Enchantments.SILK_TOUCH).orElseThrow();
        pick.enchant(silkTouch, 1);
        hold(pick);
        // A broken pickaxe mines at speed 0 and its Silk Touch counts as level 0 for the player;
        // the forced destroy leaves its damage at 49 and drops nothing.
        assertEquals(0, player.getDestroySpeed(Blocks.COBBLESTONE.defaultBlockState()));
        assertEquals(0, EnchantmentHelper.getEnchantmentLevel(silkTouch, player));
        BlockPos pos = floor(6, Blocks.COBBLESTONE);
        player.gameMode.destroyBlock(pos);
        assertEquals(49, pick.getDamageValue());
        assertTrue(level.getEntitiesOfClass(ItemEntity.class, new AABB(pos).inflate(1)).isEmpty());

        LivingEntity target = villager();
        ItemStack axe = broken(Items.WOODEN_AXE);
        hold(axe);
        // Thirty ticks let the attack cooldown refill, so the hit lands at full strength. The
        // villager still takes damage, but the broken axe takes no wear.
        TestGame.tick(30);
        player.attack(target);
        assertTrue(target.getHealth() < target.getMaxHealth());
        assertEquals(49, axe.getDamageValue());
        hold(broken(Items.WOODEN_SPEAR));
        // A broken spear's stab attack reports no hit.
        assertFalse(player.stabAttack(EquipmentSlot.MAINHAND, villager(), 5, true, true, false));

        ItemStack wings = broken(Items.LEATHER_CHESTPLATE);
        wings.set(DataComponents.GLIDER, Unit.INSTANCE);
        player.setItemSlot(EquipmentSlot.CHEST, wings);
        player.setOnGround(false);
        // A broken chestplate given the glider component cannot start fall-flying; the player is
        // put back on the ground afterwards.
        assertFalse(player.tryToStartFallFlying());
        player.setOnGround(true);

        hold(axe);
        player.getInventory().setItem(9, damaged(Items.WOODEN_AXE, 50));
        BlockPos anvil = new BlockPos(2, 1, 2);
        level.setBlockAndUpdate(anvil, Blocks.ANVIL.defaultBlockState());
        // Opens an anvil menu. In it, slot 30 is hotbar slot 0 (the held broken axe) and slot 3 is
        // player inventory index 9 (the second axe), so the two quick moves fill both inputs.
        player.gameMode.useItemOn(player, level, axe, InteractionHand.MAIN_HAND, new BlockHitResult(Vec3.atCenterOf(anvil), Direction.UP, anvil, false));
        AnvilMenu menu = (AnvilMenu) player.containerMenu;
        menu.quickMoveStack(player, 30);
        menu.quickMoveStack(player, 3);
        // The combined result is still damaged and keeps the broken mark taken from its broken
        // input.
        assertTrue(menu.getSlot(2).getItem().isDamaged());
        assertTrue(BrokenEquipment.broken(menu.getSlot(2).getItem()));

        // A dispenser's block tick throws out whole gear but skips broken gear.
        BlockPos dispenser = new BlockPos(-2, 1, 2);
        level.setBlockAndUpdate(dispenser, Blocks.DISPENSER.defaultBlockState());
        DispenserBlockEntity slots = (DispenserBlockEntity) level.getBlockEntity(dispenser);
        for (ItemStack gear : List.of(broken(Items.WOODEN_AXE), new ItemStack(Items.WOODEN_AXE))) {
            slots.setItem(0, gear);
            // The dispenser ticks four ticks after scheduling, so five game ticks are enough. The
            // slot stays filled exactly when the gear is broken.
            level.scheduleTick(dispenser, Blocks.DISPENSER, 4);
            TestGame.tick(5);
            assertEquals(BrokenEquipment.broken(gear), !slots.getItem(0).isEmpty());
        }
    }

    @Test
    void damageAndArmorFollowCondition() {
        hold(damaged(Items.WOODEN_AXE, 30));
        player.setItemSlot(EquipmentSlot.CHEST, damaged(Items.LEATHER_CHESTPLATE, 40));
        TestGame.tick(30);
        LivingEntity target = villager();
        player.attack(target);
        // The axe's 6 points of attack-damage modifier are scaled by 0.5 + 0.5 × remaining/max.
        // Remaining is 59 − 30 = 29, giving 1 + 6 × 0.746 ≈ 5.475. The chestplate at 40 of 80 is
        // half worn, so its 3 armor is scaled to 0.6, giving 1.8.
        assertEquals(1 + 6 * (0.5 + 0.5 * 29 / 59.0), target.getMaxHealth() - target.getHealth(), 1e-4);
        assertEquals(3 * 0.6, player.getAttributeValue(Attributes.ARMOR), 1e-6);

        player.getMainHandItem().setDamageValue(58);
        player.getItemBySlot(EquipmentSlot.CHEST).setDamageValue(79);
        // After one tick at max minus one, the axe's modifiers are gone, leaving the base attack
        // damage of 1, and the chestplate gives no armor.
        TestGame.tick(1);
        assertEquals(1, player.getAttributeValue(Attributes.ATTACK_DAMAGE), 1e-6);
        assertEquals(0, player.getAttributeValue(Attributes.ARMOR), 1e-6);
    }

    @Test
    void brokenStateAndConditionRules() {
        ItemStack pick = new ItemStack(Items.WOODEN_PICKAXE);
        // A huge hurtAndBreak does not destroy a retained pickaxe; the damage stops at 58.
        pick.hurtAndBreak(500, player, EquipmentSlot.MAINHAND);
        assertEquals(58, pick.getDamageValue());
        set("Disable broken gear functions", false);
        // With "Disable broken gear functions" off, even a pickaxe at its last point is not
        // reported broken.
        assertFalse(BrokenEquipment.broken(pick));
        set("Disable broken gear functions", true);
        assertFalse(BrokenEquipment.broken(new ItemStack(Items.STICK)) || BrokenEquipment.broken(ItemStack.EMPTY));
        ItemStack result = new ItemStack(Items.WOODEN_PICKAXE);
        // inherit copies the broken mark from a broken source. After the damage is lowered to 10
        // and the mark is inherited from an unbroken pickaxe, the result is not broken.
        BrokenEquipment.inherit(result, pick);
        result.setDamageValue(10);
        BrokenEquipment.inherit(result, damaged(Items.WOODEN_PICKAXE, 5));
        assertFalse(BrokenEquipment.broken(result));
        set("Retained gear break sound", false);
        hold(damaged(Items.WOODEN_PICKAXE, 57));
        int sent = player.connection.sentPackets.size();
        player.gameMode.destroyBlock(floor(7, Blocks.STONE));
        // With "Retained gear break sound" off, reaching the last point sends no sound packet at
        // all.
        assertTrue(player.connection.sentPackets.subList(sent, player.connection.sentPackets.size()).stream().noneMatch(p -> p instanceof ClientboundSoundPacket));

        ItemStack chest = damaged(Items.LEATHER_CHESTPLATE, 32), worn = damaged(Items.LEATHER_CHESTPLATE, 60);
        // A chestplate at 32 of 80 has 48/80 = 0.6 left, so the weapon scale is 0.5 + 0.5 × 0.6 =
        // 0.8. At 60 damage only 0.25 is left, and the default armor scale is 0.4.
        assertEquals(0.8, RepairRules.weaponScale(chest), 1e-9);
        assertEquals(0.4, RepairRules.armorScale(worn), 1e-9);
        set("Armor condition curve", List.of(List.of(0.5, 0.3), List.of(0.8, 0.9)));
        // With the curve [[0.5, 0.3], [0.8, 0.9]], a 0.25 fraction lies below the first point and
        // takes 0.3. A chestplate at 8 damage has 0.9 left, above the last point, and takes 0.9.
        assertEquals(0.3, RepairRules.armorScale(worn), 1e-9);
        assertEquals(0.9, RepairRules.armorScale(damaged(Items.LEATHER_CHESTPLATE, 8)), 1e-9);
        set("Condition-based weapon damage", false);
        set("Condition-based armor protection", false);
        // With both condition options off, a worn chestplate scales by 1 either way, but broken
        // gear still scales to 0.
        assertEquals(1, RepairRules.weaponScale(chest) * RepairRules.armorScale(chest));
        assertEquals(0, RepairRules.weaponScale(pick) + RepairRules.armorScale(broken(Items.LEATHER_CHESTPLATE)));
        // Held but not yet ticked: the broken axe's modifiers are not on the player, so nothing is taken off.
        hold(broken(Items.WOODEN_AXE));
        assertEquals(0, RepairRules.loss(player, Attributes.ATTACK_DAMAGE));
    }

    static void hold(ItemStack stack) {
        player.setItemInHand(InteractionHand.MAIN_HAND, stack);
    }

    static ItemStack damaged(Item item, int damage) {
        ItemStack stack = new ItemStack(item);
        stack.setDamageValue(damage);
        return stack;
    }

    /** Worn out, then mended a little: still marked broken, with room for wear to show. */
    static ItemStack broken(Item item) {
        // Going to max minus one and then mending 9 points gives damage 49 for a wooden tool, the
        // value the brokenness tests expect to stay unchanged.
        ItemStack stack = damaged(item, new ItemStack(item).getMaxDamage() - 1);
        stack.setDamageValue(stack.getDamageValue() - 9);
        return stack;
    }

    static BlockPos floor(int x, net.minecraft.world.level.block.Block block) {
        // Each caller passes its own x, so every test mines a fresh block in the floor row at y 0,
        // z 3.
        BlockPos pos = new BlockPos(x, 0, 3);
        level.setBlockAndUpdate(pos, block.defaultBlockState());
        return pos;
    }

    static LivingEntity villager() {
        // Spawned just in front of the player so that player.attack and stabAttack have a live
        // target.
        LivingEntity villager = EntityType.VILLAGER.create(level, EntitySpawnReason.COMMAND);
        villager.setPos(1.5, 1, 0.5);
        level.addFreshEntity(villager);
        return villager;
    }

    static void set(String label, Object value) {
        Map<String, JsonElement> values = new HashMap<>();
        // Rebuilds the whole server config map, keyed by entry key but matched by label. The
        // chosen entry gets the new value as Gson JSON (lists become arrays), and every other
        // server entry keeps its current value.
        for (SPConfig.Entry e : SPConfig.ENTRIES)
            if (e.side().equals("server")) values.put(e.key(), e.label().equals(label) ? new Gson().toJsonTree(value) : SPConfig.value(e.label()));
        SPConfig.applyServer(values);
    }
}
