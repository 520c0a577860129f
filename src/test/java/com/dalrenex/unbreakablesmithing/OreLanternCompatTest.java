/*
 * Runs the lantern features with Trinkets and Not Enough Animations named as present. It checks
 * that the lantern lives in a Trinkets slot instead of the belt, that lanterns left on the belt
 * are moved out, and that the worn lantern still marks ores, lights the head and is drawn. It also
 * checks that the held-item animations accept lanterns and locator compasses. Each test restarts
 * the test game and empties the inventory and the Trinkets slot first, and the helpers reach the
 * belt container, the Trinkets lantern slot and a count of the blocks drawn for a player.
 */
package com.dalrenex.unbreakablesmithing;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.dalrenex.orelanterns.BeltAccess;
import com.dalrenex.orelanterns.BeltLanterns;
import com.dalrenex.orelanterns.BeltSlot;
import com.dalrenex.orelanterns.Lanterns;
import com.mojang.blaze3d.vertex.PoseStack;

import dev.tr7zw.notenoughanimations.NEAnimationsLoader;
import eu.pb4.trinkets.api.TrinketSlotAccess;
import eu.pb4.trinkets.api.TrinketsApi;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.SubmitNodeStorage;
import net.minecraft.client.renderer.state.level.CameraRenderState;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.Display;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.LightLayer;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.storage.TagValueInput;
import net.minecraft.world.level.storage.TagValueOutput;
import net.minecraft.world.phys.AABB;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** Ore lanterns with Trinkets and Not Enough Animations present. */
class OreLanternCompatTest {
    static {
        // Set in the static initializer so that the mod list is in place before any test calls
        // TestGame.start().
        System.setProperty("smithing.mods", "trinkets_updated,notenoughanimations");
    }

    /**
     * The first lantern tier, used as the ordinary lantern in these tests.
     */
    private static final Lanterns.LanternItem FLINT = Lanterns.ITEMS.get(0);

    @BeforeEach
    void start() {
        TestGame.start();
        TestGame.player.getInventory().clearContent();
        slot(TestGame.player).set(ItemStack.EMPTY);
    }

    @Test
    void theTrinketsLanternSlotReplacesTheBeltAndTakesTheBeltLantern() {
        ServerPlayer player = TestGame.player;
        assertTrue(BeltLanterns.TRINKETS);
        assertTrue(player.inventoryMenu.slots.stream().noneMatch(slot -> slot instanceof BeltSlot));
        // A player saved with a lantern on the belt (before Trinkets was added) finds it in the Trinkets slot.
        TagValueOutput saved = TagValueOutput.createWithContext(null);
        saved.store("ore_lantern_belt", ItemStack.OPTIONAL_CODEC, new ItemStack(FLINT));
        // After a tick, loading the tag has moved the belt lantern into the Trinkets slot, and
        // worn() reports it.
        player.load(TagValueInput.create(null, saved.buildResult()));
        TestGame.tick(1);
        assertTrue(slot(player).get().is(FLINT) && belt(player).isEmpty());
        assertTrue(BeltLanterns.worn(player).is(FLINT));
    }

    @Test
    void aFilledOrHiddenTrinketsSlotSendsTheBeltLanternBackAndDrawsNothing() {
        ServerPlayer player = TestGame.player;
        slot(player).set(new ItemStack(Lanterns.ITEMS.get(2)));
        belt(player).setItem(0, new ItemStack(FLINT));
        // With the Trinkets slot already holding the third lantern, the belt's flint goes back to
        // the inventory on the next tick, and the Trinkets lantern counts as worn.
        TestGame.tick(1);
        assertTrue(belt(player).isEmpty() && player.getInventory().contains(new ItemStack(FLINT)));
        assertEquals(Lanterns.ITEMS.get(2), BeltLanterns.worn(player).getItem());

        var client = TestGame.client;
        // On the client, one lantern block is drawn, and none while the slot is hidden; visibility
        // is restored for later tests.
        assertEquals(1, drawnLanterns(client));
        slot(client).setVisible(false);
        assertEquals(0, drawnLanterns(client));
        slot(client).setVisible(true);
    }

    @Test
    void aLanternInTheTrinketsSlotMarksOresAndLightsTheHeadOnTheClient() {
        BlockPos ore = new BlockPos(1, 0, 0);
        TestGame.level().setBlockAndUpdate(ore, Blocks.IRON_ORE.defaultBlockState());
        slot(TestGame.player).set(new ItemStack(FLINT));
        TestGame.tick(2);
        var level = Minecraft.getInstance().level;
        // A glowing block display sits at the ore (the box is grown by half a block to catch it),
        // and the player's head block at (0, 2, 0) gets block light 15.
        assertFalse(level.getEntitiesOfClass(Display.BlockDisplay.class, new AABB(ore).inflate(0.5), Display.BlockDisplay::isCurrentlyGlowing).isEmpty());
        assertEquals(15, level.getBrightness(LightLayer.BLOCK, new BlockPos(0, 2, 0)));
        // Puts stone back so the ore does not affect later tests.
        TestGame.level().setBlockAndUpdate(ore, Blocks.STONE.defaultBlockState());
    }

    @Test
    void notEnoughAnimationsHoldsTheLanternsAndLocatorCompassesLikeItsOwn() {
        NEAnimationsLoader nea = NEAnimationsLoader.INSTANCE;
        assertTrue(Lanterns.ITEMS.stream().allMatch(item -> nea.heldItemHandler.isLantern(new ItemStack(item))));
        for (var locator : StructureLocators.ITEMS) {
            TestGame.player.setItemSlot(EquipmentSlot.MAINHAND, new ItemStack(locator));
            // One tick so the client player holds the compass before the animation check.
            TestGame.tick(1);
            assertTrue(nea.lookAtItemAnimation.isValid(TestGame.client), locator.toString());
        }
    }

    private static SimpleContainer belt(Player player) {
        // The player is cast to BeltAccess to reach its belt container.
        return ((BeltAccess) player).oreLanterns$belt();
    }

    private static TrinketSlotAccess slot(Player player) {
        // The first index of the Trinkets slot named legs/lantern.
        return TrinketsApi.getAttachment(player).getSlotAccess("legs/lantern", 0);
    }

    private static long drawnLanterns(Player player) {
        // Renders the player once into a fresh node store and counts the block nodes submitted for
        // it.
        var renderer = Minecraft.getInstance().levelRenderer.getRenderer(player);
        SubmitNodeStorage nodes = new SubmitNodeStorage();
        renderer.submit(Minecraft.getInstance().levelRenderer.extractEntity(player, 1), new PoseStack(), nodes, new CameraRenderState());
        return nodes.nodes("block").size();
    }
}
