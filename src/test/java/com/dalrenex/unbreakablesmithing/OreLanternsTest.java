/*
 * Checks the ore lanterns in the running test game: placed lantern blocks for each tier, the
 * single belt slot in the inventory menu, saving and death handling of the belt, ore marking from
 * held, belt and placed lanterns, and client-side head light. Before each test, the shared player
 * is put in survival with no open container, an empty inventory and belt, at (0.5, 1, 0.5).
 * unlock() grants or revokes a tier's advancement criterion, and marks() reads the marked ores as
 * the client sees them, so most checks come a tick or two after a change. Tests that set ore
 * blocks put stone or air back at the end.
 */
package com.dalrenex.unbreakablesmithing;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.dalrenex.orelanterns.BeltAccess;
import com.dalrenex.orelanterns.BeltLanterns;
import com.dalrenex.orelanterns.BeltSlot;
import com.dalrenex.orelanterns.LanternEntity;
import com.dalrenex.orelanterns.Lanterns;
import com.dalrenex.orelanterns.OreColors;
import com.dalrenex.orelanterns.client.LanternScanner;
import com.google.gson.JsonPrimitive;
import com.mojang.blaze3d.vertex.PoseStack;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.fabricmc.loader.impl.launch.Launcher;
import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.SubmitNodeStorage;
import net.minecraft.client.renderer.state.level.CameraRenderState;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.Display;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.ClickType;
import net.minecraft.world.inventory.InventoryMenu;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.LightLayer;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.gamerules.GameRules;
import net.minecraft.world.level.storage.TagValueInput;
import net.minecraft.world.level.storage.TagValueOutput;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;

import org.joml.Vector3f;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** Ore lanterns: placed tiers, the belt slot, ore highlighting and the held light. */
class OreLanternsTest {
    /**
     * Tiers in list order: index 0 is flint, 1 is copper and 2 is iron.
     */
    private static final Lanterns.LanternItem FLINT = Lanterns.ITEMS.get(0), COPPER = Lanterns.ITEMS.get(1), IRON = Lanterns.ITEMS.get(2);

    @BeforeEach
    void start() {
        TestGame.start();
        ServerPlayer player = TestGame.player;
        player.setGameMode(GameType.SURVIVAL);
        player.closeContainer();
        player.getInventory().clearContent();
        // The belt is a container separate from the inventory, so it is cleared on its own.
        belt(player).clearContent();
        player.teleportTo(0.5, 1, 0.5);
        TestGame.tick(2);
    }

    @Test
    void eachTierPlacesALitTintedLanternWhoseRangeGrowsByTier() {
        // The ore is 4 blocks east of the lantern's spot.
        BlockPos at = new BlockPos(3, 1, 0), ore = new BlockPos(7, 1, 0);
        set(ore, Blocks.COAL_ORE);
        for (Lanterns.LanternItem item : Lanterns.ITEMS) {
            unlock(item, true);
            // place() clicks the top of the block below the spot, so each tier lands at the same
            // position.
            place(item, at);
            var state = TestGame.level().getBlockState(at);
            assertSame(item.getBlock(), state.getBlock());
            assertEquals(15, TestGame.level().getBrightness(LightLayer.BLOCK, at));
            // Tint index 0 of the placed state must match the tier's tint.
            assertEquals(item.tier().tint(), Minecraft.getInstance().getBlockColors().getColor(state, 0));
            assertInstanceOf(LanternEntity.class, TestGame.level().getBlockEntity(at));
            // One tick so the client has the ore marks before marks() reads them.
            TestGame.tick(1);
            // The coal 4 blocks from the lantern is in range from the copper tier on.
            assertEquals(item != FLINT, marks().containsKey(ore), item.toString());
            set(at, Blocks.AIR);
        }
        set(ore, Blocks.AIR);
    }

    @Test
    void theBeltSlotTakesOnlyUnlockedLanternsIsSavedAndDrawnAtTheHip() {
        ServerPlayer player = TestGame.player;
        InventoryMenu menu = player.inventoryMenu;
        // Indices of the BeltSlot entries among the menu slots; exactly one is expected.
        List<Integer> beltSlots = menu.slots.stream().filter(slot -> slot instanceof BeltSlot).map(menu.slots::indexOf).toList();
        assertEquals(1, beltSlots.size());
        int beltSlot = beltSlots.getFirst();
        unlock(COPPER, false);
        // A locked lantern and a non-lantern are both refused on click: the belt stays empty and
        // the cursor keeps the stack.
        for (Item refused : List.of(COPPER, Items.IRON_INGOT)) {
            menu.setCarried(new ItemStack(refused));
            click(beltSlot, ClickType.PICKUP);
            assertTrue(belt(player).isEmpty() && menu.getCarried().is(refused));
        }
        unlock(COPPER, true);
        menu.setCarried(new ItemStack(COPPER));
        click(beltSlot, ClickType.PICKUP);
        // Once the copper tier is unlocked, the same click puts it on the belt and empties the
        // cursor.
        assertTrue(belt(player).getItem(0).is(COPPER) && menu.getCarried().isEmpty());

        // Shift-click: out to the inventory, a locked lantern stays put, an unlocked one goes in.
        click(beltSlot, ClickType.QUICK_MOVE);
        assertTrue(belt(player).isEmpty() && player.getInventory().contains(new ItemStack(COPPER)));
        // Inventory index 20 is also menu slot 20, because the inventory menu's slots 9 to 35 map
        // to the same inventory indices, so click(20) shift-clicks this stack.
        player.getInventory().setItem(20, new ItemStack(IRON));
        unlock(IRON, false);
        // The iron tier is locked, so shift-clicking the iron lantern leaves the belt empty.
        click(20, ClickType.QUICK_MOVE);
        assertTrue(belt(player).isEmpty());
        // The copper that went to the inventory is found by scanning the slots and shift-clicked
        // back onto the belt.
        click(menu.slots.indexOf(menu.slots.stream().filter(s -> s.getItem().is(COPPER)).findFirst().orElseThrow()), ClickType.QUICK_MOVE);
        assertTrue(belt(player).getItem(0).is(COPPER));

        // Saved with the player, and drawn at the client player's hip.
        TagValueOutput saved = TagValueOutput.createWithContext(null);
        player.saveWithoutId(saved);
        // A second player loads the saved tag to show that the belt survives a save and load; it
        // is disconnected after the check.
        ServerPlayer loaded = Launcher.join(TestGame.server, "Loaded");
        loaded.load(TagValueInput.create(null, saved.buildResult()));
        assertTrue(belt(loaded).getItem(0).is(COPPER));
        loaded.connection.onDisconnect();
        TestGame.tick(1);
        var client = TestGame.client;
        // The client player is rendered into a fresh node store, and only block nodes whose state
        // is the copper lantern's default state are kept.
        var renderer = Minecraft.getInstance().levelRenderer.getRenderer(client);
        SubmitNodeStorage nodes = new SubmitNodeStorage();
        renderer.submit(Minecraft.getInstance().levelRenderer.extractEntity(client, 1), new PoseStack(), nodes, new CameraRenderState());
        var drawn = nodes.nodes("block").stream().filter(n -> n.subject() == COPPER.getBlock().defaultBlockState()).toList();
        assertEquals(1, drawn.size());
        // The lantern's middle hangs beside the body (half a block wide), below the waist (0.75 up).
        var middle = drawn.getFirst().pose().transformPosition(new Vector3f(0.5F, 0.5F, 0.5F));
        assertTrue(middle.y > 0.2 && middle.y < 0.75 && Math.abs(middle.x) > 0.25, middle.toString());
    }

    @Test
    void theBeltLanternDropsOnDeathUnlessKeptAndComesBackOnRespawn() throws Exception {
        var values = SPConfig.editable("server");
        values.put("persistent_player_bodies", new JsonPrimitive(false));
        SPConfig.save("server", values);
        ServerPlayer miner = Launcher.join(TestGame.server, "Miner");
        miner.teleportTo(4.5, 1, 4.5);
        belt(miner).setItem(0, new ItemStack(FLINT));
        TestGame.tick(1);
        var rules = TestGame.level().getGameRules();
        // With keepInventory on, the belt follows the player: respawn returns a new player whose
        // belt holds the flint, while the dead player's belt is empty.
        rules.set(GameRules.KEEP_INVENTORY, true, TestGame.server);
        miner.hurtServer(TestGame.level(), TestGame.level().damageSources().generic(), 100);
        assertTrue(miner.isDeadOrDying(), miner.getHealth() + " " + miner.getPose());
        ServerPlayer back = TestGame.server.getPlayerList().respawn(miner, false, Entity.RemovalReason.KILLED);
        assertTrue(belt(back).getItem(0).is(FLINT) && belt(miner).isEmpty());

        rules.set(GameRules.KEEP_INVENTORY, false, TestGame.server);
        // The respawned player is moved back to the same spot and killed with keepInventory off;
        // the flint drops as exactly one item entity near it, and the next respawn has an empty
        // belt.
        back.teleportTo(4.5, 1, 4.5);
        back.hurtServer(TestGame.level(), TestGame.level().damageSources().generic(), 100);
        assertTrue(TestGame.level().getEntitiesOfClass(ItemEntity.class, back.getBoundingBox().inflate(3), e -> e.getItem().is(FLINT)).size() == 1);
        // The instanceof pattern binds the respawned player as BeltAccess, so its belt can be read
        // in the same expression.
        assertTrue(TestGame.server.getPlayerList().respawn(back, false, Entity.RemovalReason.KILLED) instanceof BeltAccess again && again.oreLanterns$belt().isEmpty());
    }

    @Test
    void oresInAHeldBeltOrPlacedLanternsRangeGlowAndAreOutlinedUntilOutOfRange() {
        ServerPlayer player = TestGame.player;
        // Relative to the player's column (0, 1, 0), one level down: iron ore 2 blocks east, a raw
        // iron block one east and one south, and diamond ore 3 south.
        BlockPos iron = new BlockPos(2, 0, 0), raw = new BlockPos(1, 0, 1), diamond = new BlockPos(0, 0, 3);
        set(iron, Blocks.IRON_ORE);
        set(raw, Blocks.RAW_IRON_BLOCK);
        set(diamond, Blocks.DIAMOND_ORE);
        player.setItemSlot(EquipmentSlot.MAINHAND, new ItemStack(FLINT));
        TestGame.tick(2);
        // The flint lantern in hand marks only the iron ore; the raw block and the diamond stay
        // unmarked at its range.
        assertEquals(Map.of(iron, OreColors.IRON), marks());
        // The frame's geometry node for ore outlines holds 24 entries for the single marked ore.
        SubmitNodeStorage.Node outline = Minecraft.getInstance().renderFrame().world().nodes("geometry").stream()
                .filter(n -> n.type().name().equals("smithing_progression_ore_outlines")).findFirst().orElseThrow();
        assertEquals(24, ((List<?>) outline.subject()).size());
        // Its render pipeline must carry no depth-stencil state.
        assertTrue(outline.type().setup().pipeline().getDepthStencilState().isEmpty());

        // On the belt, an iron lantern (range 5) also shows raw iron blocks and the farther diamond.
        player.setItemSlot(EquipmentSlot.MAINHAND, ItemStack.EMPTY);
        unlock(IRON, true);
        belt(player).setItem(0, new ItemStack(IRON));
        TestGame.tick(2);
        // Marks carry the ore's colour, so the raw iron block takes the iron colour.
        assertEquals(Map.of(iron, OreColors.IRON, raw, OreColors.IRON, diamond, OreColors.DIAMOND), marks());

        // A placed flint lantern beside the player marks what is within 3 blocks of it; taken away, the marks go.
        belt(player).clearContent();
        // The belt is emptied first so that only this placed lantern, one block east of the
        // player, does the marking.
        place(FLINT, new BlockPos(1, 1, 0));
        TestGame.tick(2);
        assertEquals(Map.of(iron, OreColors.IRON), marks());
        set(new BlockPos(1, 1, 0), Blocks.AIR);
        // One tick after the block is removed, its marks are gone on the client.
        TestGame.tick(1);
        assertEquals(Map.of(), marks());
        for (BlockPos pos : List.of(iron, raw, diamond)) set(pos, Blocks.STONE);
    }

    @Test
    void aHeldOrBeltLanternLightsTheBlocksAroundTheHeadOnTheClient() {
        ServerPlayer player = TestGame.player;
        var level = Minecraft.getInstance().level;
        BlockPos head = new BlockPos(0, 2, 0);
        // Before any lantern, no block light reaches the head block.
        assertEquals(0, level.getBrightness(LightLayer.BLOCK, head));
        // Drains the client's record of dirty sections so that the later check sees only sections
        // dirtied by the lantern light.
        level.takeDirtySections();
        player.setItemSlot(EquipmentSlot.MAINHAND, new ItemStack(FLINT));
        TestGame.tick(1);
        // Light 15 at the head drops by one per block: (2, 0, 1) away is 3 steps, giving 12.
        assertEquals(15, level.getBrightness(LightLayer.BLOCK, head));
        assertEquals(12, level.getBrightness(LightLayer.BLOCK, head.offset(2, 0, 1)));
        // The server level stays dark there, so the head light exists only on the client.
        assertEquals(0, TestGame.level().getBrightness(LightLayer.BLOCK, head));
        // The section at the origin, which holds the head block, is marked for re-render.
        assertTrue(level.takeDirtySections().contains(BlockPos.ZERO));
        player.setItemSlot(EquipmentSlot.MAINHAND, ItemStack.EMPTY);
        // A belt lantern gives the same light, and clearing the belt turns it off after one tick.
        belt(player).setItem(0, new ItemStack(FLINT));
        TestGame.tick(1);
        assertEquals(15, level.getBrightness(LightLayer.BLOCK, head));
        belt(player).clearContent();
        TestGame.tick(1);
        assertEquals(0, level.getBrightness(LightLayer.BLOCK, head));
    }

    @Test
    void lockedSavedOrShiftedLanternsKeepTheBeltToOneEarnedLantern() {
        ServerPlayer player = TestGame.player;
        unlock(COPPER, false);
        set(new BlockPos(1, 0, 0), Blocks.COAL_ORE);
        // A locked copper lantern in hand gives no active range and marks nothing, even with coal
        // right beside the player.
        player.setItemSlot(EquipmentSlot.MAINHAND, new ItemStack(COPPER));
        TestGame.tick(2);
        assertEquals(0, BeltLanterns.activeRange(player));
        assertEquals(Map.of(), marks());
        set(new BlockPos(1, 0, 0), Blocks.STONE);

        // A belt lantern whose tier is locked goes back to the inventory.
        player.getInventory().clearContent();
        belt(player).setItem(0, new ItemStack(COPPER));
        // On the next tick, the locked copper is moved off the belt into the emptied inventory.
        TestGame.tick(1);
        assertTrue(belt(player).isEmpty() && player.getInventory().contains(new ItemStack(COPPER)));

        // A saved belt keeps one lantern and drops anything else.
        for (ItemStack stored : List.of(new ItemStack(Items.IRON_INGOT, 3), new ItemStack(FLINT, 2))) {
            TagValueOutput saved = TagValueOutput.createWithContext(null);
            saved.store("ore_lantern_belt", ItemStack.OPTIONAL_CODEC, stored);
            player.load(TagValueInput.create(null, saved.buildResult()));
            // Three iron ingots load as an empty belt (count 0); two flints load as a single flint
            // (count 1).
            assertEquals(stored.is(FLINT) ? 1 : 0, belt(player).getItem(0).getCount());
        }

        // Shift-clicks: a full inventory keeps the lantern on the belt; a full belt takes no second lantern.
        for (int i = 0; i < Inventory.INVENTORY_SIZE; i++) player.getInventory().setItem(i, new ItemStack(Items.IRON_INGOT));
        // Every main inventory slot now holds an ingot, so a shift-click out of the belt has
        // nowhere to go.
        int beltSlot = player.inventoryMenu.slots.indexOf(player.inventoryMenu.slots.stream().filter(s -> s instanceof BeltSlot).findFirst().orElseThrow());
        click(beltSlot, ClickType.QUICK_MOVE);
        assertTrue(belt(player).getItem(0).is(FLINT));
        // Menu slot 9 is inventory index 9; shifting the flint toward the occupied belt leaves it
        // in place and the belt at count 1.
        player.getInventory().setItem(9, new ItemStack(FLINT));
        click(9, ClickType.QUICK_MOVE);
        assertTrue(belt(player).getItem(0).getCount() == 1 && player.getInventory().getItem(9).is(FLINT));
    }

    @Test
    void aMinedOreLosesItsMarkAndRawBlocksWaitForTheirRange() {
        ServerPlayer player = TestGame.player;
        BlockPos ore = new BlockPos(1, 0, 0);
        set(ore, Blocks.GOLD_ORE);
        player.setItemSlot(EquipmentSlot.MAINHAND, new ItemStack(FLINT));
        TestGame.tick(2);
        assertEquals(Map.of(ore, OreColors.GOLD), marks());
        // Breaking the ore through the server game mode removes its mark on the next tick.
        player.gameMode.destroyBlock(ore);
        TestGame.tick(1);
        assertEquals(Map.of(), marks());
        set(ore, Blocks.STONE);

        // color(state, range) gives -1 for no mark: raw copper needs range 4, raw gold needs range
        // 6, and stone gets -1 even at range 9.
        assertEquals(-1, OreColors.color(Blocks.RAW_COPPER_BLOCK.defaultBlockState(), 3));
        assertEquals(OreColors.COPPER, OreColors.color(Blocks.RAW_COPPER_BLOCK.defaultBlockState(), 4));
        assertEquals(-1, OreColors.color(Blocks.RAW_GOLD_BLOCK.defaultBlockState(), 5));
        assertEquals(OreColors.GOLD, OreColors.color(Blocks.RAW_GOLD_BLOCK.defaultBlockState(), 6));
        assertEquals(-1, OreColors.color(Blocks.STONE.defaultBlockState(), 9));
        // offsets(1) starts at the origin and has 7 entries, the number of block positions within
        // a Manhattan distance of 1.
        assertEquals(List.of(BlockPos.ZERO), LanternScanner.offsets(1).subList(0, 1));
        assertEquals(7, LanternScanner.offsets(1).size());
    }

    // --- helpers ---

    private static SimpleContainer belt(Player player) {
        // The belt container, reached by casting the player to BeltAccess.
        return ((BeltAccess) player).oreLanterns$belt();
    }

    private static void set(BlockPos pos, Block block) {
        TestGame.level().setBlockAndUpdate(pos, block.defaultBlockState());
    }

    private static void click(int slot, ClickType type) {
        // The click goes through the client's game mode, as a real click would, on the inventory
        // menu's container id with button 0.
        Minecraft.getInstance().gameMode.handleInventoryMouseClick(TestGame.player.inventoryMenu.containerId, slot, 0, type, TestGame.client);
    }

    private static void place(Item item, BlockPos at) {
        ServerPlayer player = TestGame.player;
        player.setItemSlot(EquipmentSlot.MAINHAND, new ItemStack(item));
        // Uses the stack on the top face of the block below, so the item is placed at the given
        // position.
        player.gameMode.useItemOn(player, TestGame.level(), player.getMainHandItem(), InteractionHand.MAIN_HAND,
                new BlockHitResult(Vec3.atCenterOf(at.below()), Direction.UP, at.below(), false));
    }

    private static void unlock(Item lantern, boolean unlocked) {
        // A null requirement means the lantern needs no advancement; otherwise its upgrade
        // criterion is granted or revoked.
        var requirement = TierProgression.requirement(new ItemStack(lantern));
        if (requirement != null) {
            var progress = TestGame.player.getAdvancements().getOrStartProgress(TestGame.server.getAdvancements().get(requirement.id()));
            if (unlocked) progress.grantProgress("upgrade");
            else progress.revokeProgress("upgrade");
        }
        TestGame.tick(21);
    }

    /** The glowing block displays on the client, by position, with their glow colour. */
    private static Map<BlockPos, Integer> marks() {
        Map<BlockPos, Integer> marks = new HashMap<>();
        for (Entity entity : Minecraft.getInstance().level.getAllEntities())
            if (entity instanceof Display.BlockDisplay display && !display.isRemoved() && display.isCurrentlyGlowing()) marks.put(display.blockPosition(), display.getTeamColor());
        return marks;
    }
}
