/*
 * Tests the echo pearl on the test server. start plants an ancient city structure start with a
 * stone floor in chunk (10, 10), puts the player at (0.5, 1, 0.5), clears inventory slot 9 and
 * waits out any pearl cooldown left by an earlier test. charge begins using the main-hand item,
 * ticks, and returns the newest overlay message. One test checks that nothing happens one tick
 * short of CHARGE_TICKS and that the full charge moves the player, spends one eye and starts the
 * cooldown. The other checks the missing-eye refusal, that three kinds of interruption break the
 * charge without spending anything, and the refusal in the Nether.
 */
package com.dalrenex.unbreakablesmithing;

import static org.junit.jupiter.api.Assertions.*;

import com.mojang.authlib.GameProfile;

import java.util.List;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.Connection;
import net.minecraft.server.level.ClientInformation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.network.CommonListenerCookie;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.levelgen.structure.BoundingBox;
import net.minecraft.world.level.levelgen.structure.BuiltinStructures;
import net.minecraft.world.level.levelgen.structure.StructurePiece;
import net.minecraft.world.level.levelgen.structure.StructureStart;

import org.junit.jupiter.api.Test;

/** The echo pearl: a full charge in the overworld takes the player to an ancient city, spending an unstable eye. */
class EchoPearlTest {
    /** Charges for some ticks; the last message the player got. */
    private static String charge(ServerPlayer player, int ticks) {
        // The pearl must already be in the main hand, because using it is what starts the charge.
        player.gameMode.useItem(player, player.level(), player.getMainHandItem(), InteractionHand.MAIN_HAND);
        TestGame.tick(ticks);
        return player.connection.overlayMessages.getLast().getString();
    }

    /** An ancient city in chunk (10, 10): one piece from y -40 to -21, with a stone floor at y -31. */
    private static void start() {
        TestGame.start();
        var level = TestGame.level();
        var city = level.registryAccess().lookupOrThrow(Registries.STRUCTURE).getOrThrow(BuiltinStructures.ANCIENT_CITY).value();
        // The box runs from x/z 160 to 175, which is exactly chunk 10 (10 × 16 = 160 up to 160 +
        // 15), and from y -40 to -21.
        level.getChunk(10, 10).setStartForStructure(city, new StructureStart(city, new ChunkPos(10, 10), 0, List.of(new StructurePiece(new BoundingBox(160, -40, 160, 175, -21, 175)))));
        // A solid floor at y -31 across the whole piece gives the pearl somewhere to land; the
        // first test expects the player at y -30, one block above it.
        for (BlockPos pos : BlockPos.betweenClosed(new BlockPos(160, -31, 160), new BlockPos(175, -31, 175))) level.setBlockAndUpdate(pos, Blocks.STONE.defaultBlockState());
        TestGame.player.teleportTo(0.5, 1, 0.5);
        // Slot 9 is where the tests put the eye, so clearing it removes an eye left by an earlier
        // test.
        TestGame.player.getInventory().setItem(9, ItemStack.EMPTY);
        while (TestGame.player.getCooldowns().isOnCooldown(new ItemStack(EchoItems.ECHO_PEARL))) TestGame.tick(1);
    }

    @Test
    void aFullChargeTakesThePlayerToAnAncientCity() {
        start();
        ServerPlayer player = TestGame.player;
        // Two eyes are given so that a count of 1 afterwards proves exactly one was spent.
        ItemStack pearl = new ItemStack(EchoItems.ECHO_PEARL), eye = new ItemStack(EchoItems.UNSTABLE_EYE, 2);
        player.setItemInHand(InteractionHand.MAIN_HAND, pearl);
        player.getInventory().setItem(9, eye);
        // One tick short of a full charge, the player has not moved from x 0.5.
        charge(player, EchoPearlItem.CHARGE_TICKS - 1);
        assertEquals(0.5, player.getX());
        TestGame.tick(1);
        // The player arrives at x/z 168, which is 160 + 8 inside the city piece, standing on the
        // floor at y -31.
        assertEquals(new BlockPos(168, -30, 168), player.blockPosition());
        assertEquals(1, eye.getCount());
        assertTrue(player.getCooldowns().isOnCooldown(pearl));
        assertEquals("You arrive in the ancient city", player.connection.overlayMessages.getLast().getString());
    }

    @Test
    void movingBeingHitOrSwappingHandsCancelsAndElsewhereItSaysWhy() {
        start();
        ServerPlayer player = TestGame.player;
        ItemStack pearl = new ItemStack(EchoItems.ECHO_PEARL), eye = new ItemStack(EchoItems.UNSTABLE_EYE);
        player.setItemInHand(InteractionHand.MAIN_HAND, pearl);
        // Without an eye, the charge is refused outright and the player stops using the item.
        assertEquals("The echo pearl needs an Unstable Eye in your inventory", charge(player, 10), "no eye");
        assertFalse(player.isUsingItem());
        player.getInventory().setItem(9, eye);
        // The three interruptions are a one-block step on x, one point of generic damage, and
        // moving the pearl to the off hand while emptying the main hand.
        Runnable[] interruptions = {
            () -> player.teleportTo(1.5, 1, 0.5),
            () -> player.hurtServer(player.level(), player.damageSources().generic(), 1),
            () -> { player.setItemInHand(InteractionHand.OFF_HAND, pearl); player.setItemInHand(InteractionHand.MAIN_HAND, ItemStack.EMPTY); },
        };
        for (Runnable interruption : interruptions) {
            // Ten ticks into a good charge, the player is told to stand still.
            assertEquals("The echo pearl is charging: stand still", charge(player, 10));
            interruption.run();
            // A full CHARGE_TICKS more would have finished any charge that survived, so the broken
            // message shows the charge really ended.
            TestGame.tick(EchoPearlItem.CHARGE_TICKS);
            assertEquals("The echo pearl's charge was broken", player.connection.overlayMessages.getLast().getString());
            // A broken charge spends no eye.
            assertEquals(1, eye.getCount());
            // Position and hands are reset so the next interruption starts from the same state.
            player.teleportTo(0.5, 1, 0.5);
            player.setItemInHand(InteractionHand.OFF_HAND, ItemStack.EMPTY);
            player.setItemInHand(InteractionHand.MAIN_HAND, pearl);
        }

        GameProfile profile = new GameProfile(UUID.randomUUID(), "Visitor");
        ServerPlayer visitor = new ServerPlayer(TestGame.server, TestGame.server.getLevel(Level.NETHER), profile, ClientInformation.createDefault());
        // Placing the visitor on the player list gives it a connection whose overlay messages
        // charge can read.
        TestGame.server.getPlayerList().placeNewPlayer(new Connection(), visitor, CommonListenerCookie.createInitial(profile, false));
        visitor.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(EchoItems.ECHO_PEARL));
        visitor.getInventory().setItem(9, new ItemStack(EchoItems.UNSTABLE_EYE));
        // One tick is enough: in the Nether the refusal comes as soon as the charge starts.
        assertEquals("The echo pearl only works in the Overworld", charge(visitor, 1));
    }
}
