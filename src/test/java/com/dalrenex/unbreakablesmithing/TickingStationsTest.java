/*
 * Checks that, with "theblockkeepsticking" named in the smithing.mods property, a clay kiln and a
 * smoker rack catch up on the ticks they missed while their chunk was unloaded. The test shortens
 * cooking times through shared config helpers and sets both stations up in one chunk. It then
 * unloads that chunk, ticks the server, reloads the chunk and counts the output.
 */
package com.dalrenex.unbreakablesmithing;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;

import org.junit.jupiter.api.Test;

/** With The Block Keeps Ticking present, kilns and smoker racks make up the time their chunk was unloaded. */
class TickingStationsTest {
    static {
        // Set in the static initializer, so the property exists before any test in this class
        // calls TestGame.start.
        System.setProperty("smithing.mods", "theblockkeepsticking");
    }

    @Test
    void kilnAndRackCatchUpWhenTheirChunkLoadsAgain() {
        TestGame.start();
        ServerLevel level = TestGame.level();
        ServerPlayer player = TestGame.player;
        // The PrimitiveCraftingTest helpers write into this settings map, so it must be assigned
        // before calling them.
        PrimitiveCraftingTest.settings = SPConfig.editable("server");
        // With these settings, the assertion below counts on one firing taking 100 ticks.
        PrimitiveCraftingTest.set("kiln_cooking_time_multiplier", 0.5);
        PrimitiveCraftingTest.set("rotten_flesh_smoking_time", 100);
        PrimitiveCraftingTest.smelting(Items.RAW_IRON, Items.IRON_INGOT);

        // Both stations lie in chunk (2, 2), so the single unload below covers the kiln and the
        // rack together.
        BlockPos kilnPos = new BlockPos(40, 2, 40), rackPos = new BlockPos(42, 1, 40);
        // The kiln sits on a campfire, which is placed first as its heat source.
        level.setBlockAndUpdate(kilnPos.below(), Blocks.CAMPFIRE.defaultBlockState());
        level.setBlockAndUpdate(kilnPos, ClayKiln.BLOCK.defaultBlockState());
        ((KilnEntity) level.getBlockEntity(kilnPos)).setItem(0, new ItemStack(Items.RAW_IRON, 3));
        // The rack is used onto this campfire.
        level.setBlockAndUpdate(rackPos, Blocks.CAMPFIRE.defaultBlockState());
        // Using the rack item and then rotten flesh on the campfire's top face turns it into a
        // smoker rack holding the flesh.
        for (ItemStack held : new ItemStack[] {new ItemStack(SmokerRack.ITEM), new ItemStack(Items.ROTTEN_FLESH)}) {
            player.setItemInHand(InteractionHand.MAIN_HAND, held);
            player.gameMode.useItemOn(player, level, held, InteractionHand.MAIN_HAND, new BlockHitResult(new Vec3(42.5, 1.9, 40.5), Direction.UP, rackPos, false));
        }

        // The chunk is unloaded directly, so neither station ticks during the next 400 ticks.
        level.unload(level.getChunk(kilnPos));
        TestGame.tick(400);
        // While unloaded, the level reports no block entity at the kiln position.
        assertNull(level.getBlockEntity(kilnPos), "unloaded");
        // Fetching the chunk loads it again, which is when the catching up is expected to happen.
        KilnEntity kiln = (KilnEntity) level.getChunk(kilnPos).getBlockEntity(kilnPos);
        // 400 unloaded ticks at 100 ticks a firing would fit four firings, but only three raw iron
        // were loaded, so the output slot holds 3.
        assertEquals(3, kiln.getItem(1).getCount(), "three 100-tick firings in 400 unloaded ticks");
        int scrap = 0;
        // The rack's product is looked for as a dropped item entity in the level.
        for (Entity entity : level.getAllEntities()) if (entity instanceof ItemEntity item && item.getItem().is(SmokerRack.LEATHER_SCRAP)) scrap++;
        // A single leather scrap shows the flesh was processed by the rack's rules.
        assertEquals(1, scrap, "the rack smoked as a rack, not as a plain campfire");
    }
}
