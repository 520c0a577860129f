/*
 * Checks repair stations in the running game: hammer repair on an anvil, held and slotted repair
 * at a grindstone, wheel dressing and its decay, off-hand whetstones, salvage rules, and tooltip,
 * HUD and animation output. The player and level are shared statics set once in start, so reset
 * must undo each test's key presses, sneaking, config overrides, item use, open menu and
 * inventory. Tests build a fresh station with place, aim at it, then call use for a server-side
 * right click. Config overrides go through set, which applies values in memory only, so reset can
 * restore the saved ones.
 */
package com.dalrenex.unbreakablesmithing;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.Gson;
import com.google.gson.JsonElement;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.fabricmc.loader.impl.launch.Launcher;
import net.minecraft.client.KeyMapping;
import com.dalrenex.unbreakablesmithing.client.RepairAnimation;
import com.dalrenex.unbreakablesmithing.client.WheelBuffHud;
import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.GrindstoneMenu;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** Repair stations: the anvil and hammer, the grindstone and its wheel, whetstones, and what the player sees. */
class RepairStationTest {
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
        Minecraft.getInstance().options.keyUse.setDown(false);
        sneak(false);
        // Reapplies the saved server values, undoing anything set changed during the test.
        SPConfig.applyServer(SPConfig.editable("server"));
        player.releaseUsingItem();
        // Closes any grindstone menu a test left open.
        player.closeContainer();
        player.getInventory().clearContent();
        TestGame.tick(1);
    }

    @Test
    void hammerRepairsEquipmentOnAnAnvilForItsOwner() {
        BlockPos pos = place(Blocks.ANVIL);
        ItemStack chest = damaged(Items.LEATHER_CHESTPLATE, 40);
        hold(chest);
        use(player, pos);
        RepairStationEntity anvil = (RepairStationEntity) level.getBlockEntity(pos);
        // The first use with the damaged chestplate stores it in the anvil unchanged.
        assertEquals(40, anvil.armor().getDamageValue());
        ItemStack hammer = new ItemStack(Maintenance.HAMMERS.getFirst());
        hold(hammer);
        use(player, pos);
        TestGame.tick(20);
        // Twenty ticks of hammering repair 8 points: 32 damage on the 80-durability chestplate
        // leaves 48 / 80 = 60%.
        assertEquals(32, anvil.armor().getDamageValue());
        assertEquals(1, hammer.getDamageValue());
        assertEquals("Repairing: 60% durability", player.connection.overlayMessages.getLast().getString());

        ServerPlayer other = Launcher.join(TestGame.server, "Other");
        other.setShiftKeyDown(true);
        // Another player's crouching use must not take the stored chestplate out.
        use(other, pos);
        assertFalse(anvil.armor().isEmpty());
        other.connection.onDisconnect();
        player.releaseUsingItem();
        // The owner's crouching use returns the repaired chestplate to the inventory.
        player.setShiftKeyDown(true);
        use(player, pos);
        player.setShiftKeyDown(false);
        assertTrue(anvil.armor().isEmpty());
        assertTrue(player.getInventory().contains(damaged(Items.LEATHER_CHESTPLATE, 32)));
    }

    @Test
    void grindstoneRepairsAHeldToolEachCycle() {
        BlockPos pos = place(Blocks.GRINDSTONE);
        ItemStack axe = damaged(Items.WOODEN_AXE, 50);
        hold(axe);
        sneak(true);
        use(player, pos);
        TestGame.tick(40);
        // Forty ticks give two repair cycles of 3 points each, taking damage from 50 to 44.
        assertEquals(50 - 2 * 3, axe.getDamageValue());
    }

    @Test
    void dressingRaisesTheWheelRateWhichDecaysWithUseAndIdleTime() {
        set("Successful repairs per decay point", 1);
        BlockPos pos = place(Blocks.GRINDSTONE);
        ItemStack dresser = new ItemStack(Maintenance.FLINT_DRESSER);
        hold(dresser);
        sneak(true);
        use(player, pos);
        RepairStationEntity wheel = (RepairStationEntity) level.getBlockEntity(pos);
        TestGame.tick(60);
        // Sixty ticks of dressing raise the wheel rate to 10% and cost the dresser 3 durability,
        // and the use then ends by itself.
        assertEquals(10, wheel.repairPercent());
        assertEquals(3, dresser.getDamageValue());
        assertFalse(player.isUsingItem());
        TestGame.tick(30);
        int idle = wheel.repairPercent();
        // Thirty idle ticks already lower the rate.
        assertTrue(idle < 10);
        hold(damaged(Items.WOODEN_AXE, 50));
        use(player, pos);
        TestGame.tick(20);
        // With one repair per decay point, one successful repair costs exactly one point.
        assertEquals(idle - 1, wheel.repairPercent());
        // Idle for one interval counts as that many repairs: one decay point.
        set("Successful repairs per decay point", 2);
        player.releaseUsingItem();
        TestGame.tick(15);
        assertEquals(idle - 2, wheel.repairPercent());
    }

    @Test
    void offHandWhetstoneRepairsTheMainHandItem() {
        ItemStack chest = damaged(Items.LEATHER_CHESTPLATE, 40);
        hold(chest);
        player.getInventory().setItem(Inventory.SLOT_OFFHAND, new ItemStack(TemplateItems.WHETSTONE, 2));
        player.setXRot(-90);
        TestGame.tick(1);
        press(Minecraft.getInstance().options.keyUse, 1);
        // Looking straight up means the use key hits no block, and the chestplate is repaired in
        // place as the same stack, using one of two whetstones.
        assertSame(chest, player.getMainHandItem());
        assertEquals(0, chest.getDamageValue());
        assertEquals(1, player.getOffhandItem().getCount());
    }

    @Test
    void offHandDiamondWhetstoneAndFlintOneGivenDurabilityWearInsteadOfVanishing() {
        set("flint durability", 400);
        for (Item kind : List.of(TemplateItems.DIAMOND_WHETSTONE, TemplateItems.WHETSTONE)) {
            ItemStack chest = damaged(Items.LEATHER_CHESTPLATE, 40);
            hold(chest);
            player.getInventory().setItem(Inventory.SLOT_OFFHAND, new ItemStack(kind));
            player.setXRot(-90);
            TestGame.tick(1);
            press(Minecraft.getInstance().options.keyUse, 1);
            assertEquals(0, chest.getDamageValue());
            assertTrue(player.getOffhandItem().is(kind));
            // Both stone kinds stay in the off hand after the repair and only take 100 damage
            // each.
            assertEquals(100, player.getOffhandItem().getDamageValue());
        }
    }

    @Test
    void whetstoneRepairAndFlintSalvageInTheGrindstoneSlots() {
        BlockPos pos = place(Blocks.GRINDSTONE);
        ItemStack sword = damaged(Items.WOODEN_SWORD, 50), iron = damaged(Items.IRON_SWORD, 125);
        // Inventory slots 9 to 12 are menu slots 3 to 6 in the grindstone menu, after inputs 0 and
        // 1 and result 2, so quickMoveStack on them moves items into the inputs.
        player.getInventory().setItem(9, sword);
        player.getInventory().setItem(10, new ItemStack(TemplateItems.WHETSTONE, 2));
        use(player, pos);
        AbstractContainerMenu menu = player.containerMenu;
        assertTrue(menu instanceof GrindstoneMenu);

        // The expected result is computed from a copy of the inputs before the menu is filled.
        ItemStack repaired = WhetstoneRepair.result(sword, new ItemStack(TemplateItems.WHETSTONE, 2));
        menu.quickMoveStack(player, 3);
        menu.quickMoveStack(player, 4);
        assertTrue(ItemStack.matches(repaired, menu.getSlot(2).getItem()));
        menu.quickMoveStack(player, 2);
        assertTrue(menu.getSlot(0).getItem().isEmpty());
        // Taking the result empties the gear slot and uses one of the two whetstones.
        assertEquals(1, menu.getSlot(1).getItem().getCount());
        assertTrue(player.getInventory().contains(repaired));

        // Moves the leftover whetstone out so the flint can take the second input.
        menu.quickMoveStack(player, 1);
        player.getInventory().setItem(11, iron);
        player.getInventory().setItem(12, new ItemStack(Items.FLINT, 3));
        ItemStack salvaged = EquipmentSalvage.result(iron, new ItemStack(Items.FLINT));
        menu.quickMoveStack(player, 5);
        menu.quickMoveStack(player, 6);
        assertTrue(ItemStack.matches(salvaged, menu.getSlot(2).getItem()));
        menu.quickMoveStack(player, 2);
        assertTrue(menu.getSlot(0).getItem().isEmpty());
        // Salvage uses one of the three flint, leaving two.
        assertEquals(2, menu.getSlot(1).getItem().getCount());
        assertTrue(player.getInventory().contains(salvaged));
    }

    @Test
    void tooltipsTheWheelRateLineAndRepairPoses() {
        ItemStack worn = damaged(Items.WOODEN_AXE, 58);
        worn.setDamageValue(50);
        List<String> lines = worn.getTooltipLines(Item.TooltipContext.EMPTY, player, TooltipFlag.NORMAL).stream().map(Component::getString).toList();
        // Wooden axe durability is 59, so 50 damage leaves 9 / 59, about 15%, below the 25% needed
        // to use it again.
        assertEquals(List.of("item.minecraft.wooden_axe", "Broken — repair required", "Repair to 25% durability to use again", "Condition: 15%",
                "Equipment attack damage: 0%", "Crouch + hold right-click at a Grindstone to repair"), lines);

        BlockPos pos = place(Blocks.GRINDSTONE);
        ItemStack axe = damaged(Items.WOODEN_AXE, 40);
        hold(axe);
        sneak(true);
        // Here the client use key drives the repair, so the aim set by place decides what is hit.
        Minecraft.getInstance().options.keyUse.setDown(true);
        TestGame.tick(25);
        LocalPlayer local = TestGame.client;
        assertTrue(local.isUsingItem());
        GameRenderer.Frame frame = Minecraft.getInstance().renderFrame();
        assertTrue(frame.gui().texts().contains("Wheel: 5% repair/sec (+4% buff)"), frame.gui().texts().toString());
        PoseStack grind = new PoseStack();
        // Rebuilds the grind pose one tick ahead of the client's use count and expects some drawn
        // item to match it.
        RepairAnimation.grind(grind, local.getTicksUsingItem() + 1, false, false, false, true);
        assertTrue(frame.world().nodes("item").stream().anyMatch(node -> node.pose().equals(grind.last().pose(), 1e-5F)));
    }

    @Test
    void stationsRefuseWhatTheyCannotRepair() {
        BlockPos pos = place(Blocks.GRINDSTONE);
        sneak(true);
        hold(new ItemStack(Items.WOODEN_AXE));
        use(player, pos);
        assertEquals("Already fully repaired", player.connection.overlayMessages.getLast().getString());
        // The flint dresser one point before its limit counts as broken and is refused.
        hold(damaged(Maintenance.FLINT_DRESSER, 63));
        use(player, pos);
        assertEquals("Broken — repair required", player.connection.overlayMessages.getLast().getString());
        set("Grindstone physical repair", false);
        hold(damaged(Items.WOODEN_AXE, 10));
        use(player, pos);
        // With physical repair off, a damaged axe at the grindstone starts no item use.
        assertFalse(player.isUsingItem());
        sneak(false);

        pos = place(Blocks.ANVIL);
        hold(damaged(Items.LEATHER_BOOTS, 60));
        use(player, pos);
        hold(new ItemStack(Items.STICK));
        use(player, pos);
        // A non-hammer at an occupied anvil only gets a hint.
        assertEquals("Switch to a Smithing Hammer and hold right-click to repair", player.connection.overlayMessages.getLast().getString());
        hold(damaged(Maintenance.HAMMERS.getFirst(), new ItemStack(Maintenance.HAMMERS.getFirst()).getMaxDamage() - 1));
        use(player, pos);
        assertEquals("Broken — repair required", player.connection.overlayMessages.getLast().getString());
        RepairStationEntity anvil = (RepairStationEntity) level.getBlockEntity(pos);
        // Inserting into an anvil that already holds armor throws.
        assertThrows(IllegalStateException.class, () -> anvil.insert(player, new ItemStack(Items.LEATHER_BOOTS)));
        set("Anvil repair amount", 0.001);
        // Even a tiny repair amount still gives an increment of 1.
        assertEquals(1, RepairRules.increment(anvil.armor()));
        assertEquals(17, RepairRules.repair(anvil.armor(), 100));
    }

    @Test
    void wheelWhetstoneAndSalvageRules() {
        RepairStationEntity wheel = (RepairStationEntity) level.getBlockEntity(place(Blocks.GRINDSTONE));
        wheel.dress(6);
        assertEquals(6, wheel.repairPercent());
        set("Grindstone base repair rate", 0.08);
        wheel.successfulRepair();
        // One successful repair leaves the wheel at the new 8% base, above the dressed 6.
        assertEquals(8, wheel.repairPercent());
        assertEquals("Wheel: 25% repair/sec (+24% buff)", WheelBuffHud.text(30).getString());

        ItemStack stones = new ItemStack(TemplateItems.WHETSTONE, 5), sword = damaged(Items.IRON_SWORD, 249), obsidian = new ItemStack(TemplateItems.OBSIDIAN_WHETSTONE);
        assertEquals(3, WhetstoneRepair.cost(sword, stones));
        // The sum is -1, as when both calls return -1: two stacks of stones and an undamaged axe
        // give no gear slot.
        assertEquals(-1, WhetstoneRepair.gearSlot(stones, stones.copy()) + WhetstoneRepair.gearSlot(new ItemStack(Items.WOODEN_AXE), stones) + 1);
        assertEquals(100, WhetstoneRepair.repairAmount(sword, obsidian));
        assertEquals(100, WhetstoneRepair.consume(obsidian, 1).getDamageValue());
        // An obsidian whetstone already at 1950 damage is used up by one repair.
        assertTrue(WhetstoneRepair.consume(damaged(TemplateItems.OBSIDIAN_WHETSTONE, 1950), 1).isEmpty());

        assertTrue(EquipmentSalvage.result(sword, stones).isEmpty());
        // Shears and a stack of two axes are not valid salvage input.
        assertFalse(EquipmentSalvage.valid(new ItemStack(Items.SHEARS)) || EquipmentSalvage.valid(new ItemStack(Items.WOODEN_AXE, 2)));
        assertTrue(ItemStack.matches(new ItemStack(Items.NETHERITE_SCRAP), EquipmentSalvage.recover(damaged(Items.NETHERITE_SWORD, 100))));
        // A nearly broken iron sword still yields one nugget.
        assertTrue(ItemStack.matches(new ItemStack(Items.IRON_NUGGET), EquipmentSalvage.recover(damaged(Items.IRON_SWORD, 249))));
        assertTrue(ItemStack.matches(new ItemStack(TemplateItems.DIAMOND_SHARD, 12), EquipmentSalvage.recover(new ItemStack(Items.DIAMOND_PICKAXE))));
    }

    /** A fresh station two blocks east, which the player looks at. */
    static BlockPos place(Block block) {
        // Setting air first removes the old block and its block entity, so the station starts
        // fresh even when the same block was there.
        BlockPos pos = new BlockPos(2, 1, 0);
        level.setBlockAndUpdate(pos, Blocks.AIR.defaultBlockState());
        level.setBlockAndUpdate(pos, block.defaultBlockState());
        Vec3 to = Vec3.atCenterOf(pos).subtract(player.getEyePosition());
        // Yaw and pitch from the eye to the block center, in Minecraft's convention, so
        // client-side use aims at the station.
        player.setYRot((float) Math.toDegrees(Math.atan2(-to.x, to.z)));
        player.setXRot((float) -Math.toDegrees(Math.atan2(to.y, to.horizontalDistance())));
        return pos;
    }

    static void use(ServerPlayer who, BlockPos pos) {
        // Server-side right click on the block's top face at its center, skipping the client.
        who.gameMode.useItemOn(who, level, who.getMainHandItem(), InteractionHand.MAIN_HAND, hit(pos));
    }

    static void hold(ItemStack stack) {
        // Stores this very stack, so tests can read repair progress from their own reference.
        player.setItemInHand(InteractionHand.MAIN_HAND, stack);
    }

    /** Crouches the way the client does: the sneak key, sent to the server on the next tick. */
    static void sneak(boolean down) {
        Minecraft.getInstance().options.keyShift.setDown(down);
        TestGame.tick(1);
    }

    /**
     * Unlike RangedArmorTest.useKey, this leaves no extra tick after the release.
     */
    static void press(KeyMapping key, int ticks) {
        key.setDown(true);
        TestGame.tick(ticks);
        key.setDown(false);
    }

    /**
     * Builds every server entry by key, with the current value except for the one matching label,
     * and applies them without saving.
     */
    static void set(String label, Object value) {
        Map<String, JsonElement> values = new HashMap<>();
        for (SPConfig.Entry e : SPConfig.ENTRIES)
            if (e.side().equals("server")) values.put(e.key(), e.label().equals(label) ? new Gson().toJsonTree(value) : SPConfig.value(e.label()));
        SPConfig.applyServer(values);
    }

    /**
     * A new stack of the item with the given damage value.
     */
    static ItemStack damaged(Item item, int damage) {
        ItemStack stack = new ItemStack(item);
        stack.setDamageValue(damage);
        return stack;
    }

    static BlockHitResult hit(BlockPos pos) {
        return new BlockHitResult(Vec3.atCenterOf(pos), Direction.UP, pos, false);
    }
}
