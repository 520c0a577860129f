/*
 * Exercises the rest rules against a running test game: the comfort effect granted by eating near
 * a lit campfire, beds that record a respawn point only at night and never put the player to
 * sleep, and passive hunger drained on a configured interval. Before each test, fresh() resets the
 * server settings, strips the player's effects and inventory, moves the player to the origin and
 * clears the blocks around it, so state left by one test cannot reach the next. Settings change
 * through set(), which saves the edit and then ticks once so the running server picks it up.
 */
package com.dalrenex.unbreakablesmithing;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.Gson;
import com.google.gson.JsonElement;

import java.io.IOException;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.Difficulty;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.BedBlock;
import net.minecraft.world.level.block.CampfireBlock;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BedPart;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** Comfort by a campfire, beds that never let a player sleep, and passive hunger. */
class RestTest {
    /**
     * The test game's player, reset by fresh() before each test and used by all of them.
     */
    private ServerPlayer smith;

    @BeforeEach
    void fresh() throws IOException {
        TestGame.start();
        // Saves an empty server settings map, so values that set() wrote in an earlier test are
        // not carried into this one.
        SPConfig.save("server", Map.of());
        smith = TestGame.player;
        smith.removeAllEffects();
        smith.getInventory().clearContent();
        smith.teleportTo(0.5, 1, 0.5);
        // Clears the inclusive box from (-8,1,-8) to (8,2,8), 17 by 2 by 17 blocks around the
        // player, which removes campfires and beds placed by earlier tests at those heights.
        for (BlockPos pos : BlockPos.betweenClosed(new BlockPos(-8, 1, -8), new BlockPos(8, 2, 8))) TestGame.level().removeBlock(pos, false);
        TestGame.tick(1);
    }

    @Test
    void eatingByALitCampfireGivesComfortWhichHealsWhileThePlayerStaysNear() {
        TestGame.level().setBlockAndUpdate(new BlockPos(3, 1, 0), Blocks.CAMPFIRE.defaultBlockState());
        // Food level 10 keeps vanilla natural regeneration, which needs a food level of 18, from
        // healing the player, so the health point checked below comes from comfort alone.
        smith.getFoodData().setFoodLevel(10);
        smith.setHealth(10);
        smith.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(Items.CARROT));
        assertTrue(smith.gameMode.useItem(smith, TestGame.level(), smith.getMainHandItem(), InteractionHand.MAIN_HAND).consumesAction());
        // Waits out the 32 ticks a carrot takes to eat; comfort is then in force because the
        // campfire at (3,1,0) is close by.
        TestGame.tick(32);
        assertTrue(smith.hasEffect(Comfort.EFFECT));
        assertEquals("The campfire's warmth comforts you", Minecraft.getInstance().gui.overlayMessage().getString());
        TestGame.tick(80);
        // After 80 more ticks the health has risen by exactly one point, from 10 to 11.
        assertEquals(11, smith.getHealth());
        // Moving to x 8.5 leaves the campfire behind, and the effect is gone after a single tick,
        // so nearness is rechecked while comfort lasts.
        smith.teleportTo(8.5, 1, 0.5);
        TestGame.tick(1);
        assertFalse(smith.hasEffect(Comfort.EFFECT));
    }

    @Test
    void aBedSetsTheRespawnPointAtNightSaysWhyNotByDayAndStillExplodesWhereBedsDo() {
        ServerLevel level = TestGame.level();
        BlockPos foot = new BlockPos(2, 1, 0);
        // The bed's foot is at (2,1,0) and its head at (3,1,0).
        bed(level, foot);
        // Day time 1000 is below 12000, so RestRules.night sees day and the bed only shows a
        // refusal.
        level.setDayTime(1000);
        useBed(foot);
        assertEquals("You can only rest in a bed at night", Minecraft.getInstance().gui.overlayMessage().getString());
        assertNull(smith.getRespawnConfig());

        level.setDayTime(13000);
        useBed(foot);
        assertEquals("You rest a while: respawn point set", Minecraft.getInstance().gui.overlayMessage().getString());
        // The respawn point is the bed's head, one block east of the clicked foot, and the player
        // stays awake.
        assertEquals(foot.east(), smith.getRespawnConfig().respawnData().pos());
        assertFalse(smith.isSleeping());

        // A separate nether level built just for this step; using a bed there destroys its head
        // block, as vanilla beds explode in the nether.
        ServerLevel nether = new ServerLevel(TestGame.server, Level.NETHER);
        bed(nether, foot);
        useBed(nether, foot);
        assertTrue(nether.getBlockState(foot.east()).isAir());
    }

    @Test
    void passiveHungerTakesSaturationThenFoodEachIntervalUnlessTurnedOff() throws IOException {
        set("passive_hunger_drain", false);
        set("passive_hunger_interval_seconds", 1);
        // Drain was off while food and saturation are set here, so the interval starts counting
        // only when set() turns it on below.
        smith.getFoodData().setFoodLevel(20);
        smith.getFoodData().setSaturation(1.5F);
        set("passive_hunger_drain", true);
        // set() has already ticked once, so 18 more ticks make 19 with no drain; the 20th tick
        // completes the one-second interval and takes one point of saturation, 1.5 to 0.5.
        TestGame.tick(18);
        assertEquals(1.5F, smith.getFoodData().getSaturationLevel());
        TestGame.tick(1);
        assertEquals(0.5F, smith.getFoodData().getSaturationLevel());
        TestGame.tick(20);
        // The next drain takes the remaining 0.5 and stops at zero without touching food, which is
        // drained one interval later, 20 to 19.
        assertEquals(0F, smith.getFoodData().getSaturationLevel());
        assertEquals(20, smith.getFoodData().getFoodLevel());
        TestGame.tick(20);
        assertEquals(19, smith.getFoodData().getFoodLevel());
        set("passive_hunger_drain", false);
        // With drain off again, 40 ticks, two full intervals, leave food at 19.
        TestGame.tick(40);
        assertEquals(19, smith.getFoodData().getFoodLevel());
    }

    @Test
    void comfortNeedsALitCampfireWithinFiveBlocksAndEndsWhenItGoesOut() {
        ServerLevel level = TestGame.level();
        BlockPos near = new BlockPos(2, 1, 0);
        BlockState unlit = Blocks.CAMPFIRE.defaultBlockState().setValue(CampfireBlock.LIT, false);
        // This lit campfire sits 4 and 3 blocks off the player's block; the first check below
        // refuses comfort, so this spot counts as out of range.
        level.setBlockAndUpdate(new BlockPos(4, 1, 3), Blocks.CAMPFIRE.defaultBlockState());
        level.setBlockAndUpdate(near, unlit);
        // Calls the eating hook directly, so no food is needed to test the range rule.
        Comfort.afterEating(smith);
        assertFalse(smith.hasEffect(Comfort.EFFECT));
        level.setBlockAndUpdate(near, Blocks.CAMPFIRE.defaultBlockState());
        Comfort.afterEating(smith);
        assertTrue(smith.hasEffect(Comfort.EFFECT));
        // Putting the near campfire out ends comfort within one tick.
        level.setBlockAndUpdate(near, unlit);
        TestGame.tick(1);
        assertFalse(smith.hasEffect(Comfort.EFFECT));
    }

    @Test
    void nightIsTheSecondHalfOfTheDayAndNothingPutsAPlayerToSleep() {
        ServerLevel level = TestGame.level();
        // 24000 is day but -1 is night, so the day time is taken modulo 24000 with negatives
        // wrapping up: -1 becomes 23999, inside the night half that starts at 12000.
        for (long time : new long[] {11999, 24000}) {
            level.setDayTime(time);
            assertFalse(RestRules.night(level));
        }
        for (long time : new long[] {12000, 23999, -1}) {
            level.setDayTime(time);
            assertTrue(RestRules.night(level));
        }
        BlockPos foot = new BlockPos(-3, 1, 0);
        // Asked directly, the player refuses to sleep with OTHER_PROBLEM, and startSleeping leaves
        // it awake.
        assertEquals(Player.BedSleepingProblem.OTHER_PROBLEM, smith.startSleepInBed(foot).left().orElseThrow());
        smith.startSleeping(foot);
        assertFalse(smith.isSleeping());
        // A foot without its head does nothing.
        level.setBlockAndUpdate(foot, Blocks.RED_BED.defaultBlockState().setValue(BedBlock.FACING, Direction.EAST));
        ServerPlayer.RespawnConfig before = smith.getRespawnConfig();
        assertEquals(InteractionResult.CONSUME, useBed(level, foot));
        assertEquals(before, smith.getRespawnConfig());
    }

    @Test
    void passiveHungerSparesCreativeAndPeacefulPlayers() throws IOException {
        set("passive_hunger_interval_seconds", 0);
        smith.getFoodData().setSaturation(5);
        smith.setGameMode(GameType.CREATIVE);
        TestGame.tick(3);
        smith.setGameMode(GameType.SURVIVAL);
        TestGame.level().setDifficulty(Difficulty.PEACEFUL);
        TestGame.tick(3);
        TestGame.level().setDifficulty(Difficulty.NORMAL);
        assertEquals(5F, smith.getFoodData().getSaturationLevel());
        // With an interval of 0, one tick in survival on normal difficulty drains one point of
        // saturation, while the six creative and peaceful ticks before it drained none.
        TestGame.tick(1);
        assertEquals(4F, smith.getFoodData().getSaturationLevel());
    }

    /**
     * Places a two-block bed facing east, the foot at the given spot and the head one block east.
     */
    private static void bed(Level level, BlockPos foot) {
        BlockState state = Blocks.RED_BED.defaultBlockState().setValue(BedBlock.FACING, Direction.EAST);
        level.setBlockAndUpdate(foot, state);
        level.setBlockAndUpdate(foot.east(), state.setValue(BedBlock.PART, BedPart.HEAD));
    }

    /** The use key with an empty hand, looking at the bed's foot, then a tick so the client shows the message. */
    private void useBed(BlockPos foot) {
        // Aims the player at the foot's center and holds the client's use key for one tick, so the
        // click takes the client path; the other overload calls the server game mode directly.
        TestGame.lookAt(smith, Vec3.atCenterOf(foot));
        TestGame.holdUse(1);
        TestGame.tick(1);
    }

    /** A right click with an empty hand on the bed's foot, then a tick so the client shows the message. */
    private InteractionResult useBed(ServerLevel level, BlockPos foot) {
        // Hits the top face of the foot's center with an empty main hand and returns the server's
        // result.
        InteractionResult result = smith.gameMode.useItemOn(smith, level, ItemStack.EMPTY, InteractionHand.MAIN_HAND, new BlockHitResult(Vec3.atCenterOf(foot), Direction.UP, foot, false));
        TestGame.tick(1);
        return result;
    }

    /**
     * Gson turns booleans and numbers into JSON booleans and numbers; the tick after saving lets
     * the running server apply the edit.
     */
    private static void set(String key, Object value) throws IOException {
        Map<String, JsonElement> values = SPConfig.editable("server");
        values.put(key, new Gson().toJsonTree(value));
        SPConfig.save("server", values);
        TestGame.tick(1);
    }
}
