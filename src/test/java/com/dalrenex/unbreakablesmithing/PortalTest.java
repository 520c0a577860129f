/*
 * Builds obsidian nether portal frames with one crying obsidian block in a side, lights them, and
 * checks what forms inside. The first test lights a frame with the config as the game starts it,
 * then turns "crying_obsidian_portal_support" off in the saved server config and lights a second
 * frame beside it, which must give only fire. The second test lights a frame running along z
 * through the client's use key rather than a direct server call, and checks the portal's axis.
 * TestGame.start comes first in each test, since the level and player come from it.
 */
package com.dalrenex.unbreakablesmithing;

import static org.junit.jupiter.api.Assertions.*;

import com.google.gson.JsonPrimitive;

import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.NetherPortalBlock;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;

import org.junit.jupiter.api.Test;

/** A nether portal frame may hold crying obsidian while "Crying obsidian portal support" is on. */
class PortalTest {
    /** A 4 x 5 frame from its bottom corner along a direction, with one crying obsidian side block. */
    private static void frame(BlockPos corner, Direction along) {
        // i runs 0 to 3 along the direction and y runs 0 to 4 upward; cells with i 0 or 3, or y 0
        // or 4, are frame, which leaves a 2 x 3 interior.
        for (int i = 0; i < 4; i++) for (int y = 0; y < 5; y++) {
            boolean frame = i == 0 || i == 3 || y == 0 || y == 4;
            // Interior cells are set to air on purpose, so a block left there earlier can't fill
            // the opening. The crying obsidian sits at i 0, y 2, the middle of the near side.
            Block block = !frame ? Blocks.AIR : i == 0 && y == 2 ? Blocks.CRYING_OBSIDIAN : Blocks.OBSIDIAN;
            TestGame.level().setBlockAndUpdate(corner.relative(along, i).above(y), block.defaultBlockState());
        }
    }

    /** A frame along x at z -5, lit with flint and steel; how many portal blocks it holds. */
    private static int light(int x) {
        var level = TestGame.level();
        frame(new BlockPos(x, 1, -5), Direction.EAST);
        var player = TestGame.player;
        ItemStack flintAndSteel = new ItemStack(Items.FLINT_AND_STEEL);
        player.setItemInHand(InteractionHand.MAIN_HAND, flintAndSteel);
        // The frame block under the first interior column; clicking its top face puts fire in the
        // interior cell above, which starts the portal.
        BlockPos bottom = new BlockPos(x + 1, 1, -5);
        player.gameMode.useItemOn(player, level, flintAndSteel, InteractionHand.MAIN_HAND, new BlockHitResult(Vec3.atCenterOf(bottom), Direction.UP, bottom, false));
        int portals = 0;
        // Counts over the interior, x + 1 to x + 2 and y 2 to 4, so a fully lit frame gives 2 x 3
        // = 6.
        for (BlockPos pos : BlockPos.betweenClosed(new BlockPos(x + 1, 2, -5), new BlockPos(x + 2, 4, -5))) if (level.getBlockState(pos).is(Blocks.NETHER_PORTAL)) portals++;
        return portals;
    }

    @Test
    void aFrameWithCryingObsidianLightsOnlyWithTheSettingOn() throws Exception {
        TestGame.start();
        // This frame spans x -6 to -3 and the later one spans x 2 to 5, so they never share a
        // block.
        assertEquals(6, light(-6));
        var values = SPConfig.editable("server");
        values.put("crying_obsidian_portal_support", new JsonPrimitive(false));
        SPConfig.save("server", values);
        // One tick runs after the save, before the second frame is lit.
        TestGame.tick(1);
        assertEquals(0, light(2));
        // (3, 2, -5) is the interior cell right above the clicked block of the frame at x 2, where
        // the flint and steel placed its fire.
        assertTrue(TestGame.level().getBlockState(new BlockPos(3, 2, -5)).is(Blocks.FIRE), "only fire");
    }

    @Test
    void aFrameAlongZLightsWithFlintAndSteelFromTheUseKey() throws Exception {
        TestGame.start();
        SPConfig.save("server", Map.of());
        // Running south from (2, 1, -1), the frame covers z -1 to 2, so its interior is x 2, z 0
        // to 1, y 2 to 4, the box the loop below checks.
        frame(new BlockPos(2, 1, -1), Direction.SOUTH);
        TestGame.player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(Items.FLINT_AND_STEEL));
        // The point (2.5, 2, 0.5) is the top face of the frame block under the interior, so one
        // press of use lights it the way a player would.
        TestGame.lookAt(TestGame.player, new Vec3(2.5, 2, 0.5));
        TestGame.holdUse(1);
        // getValue throws when the block has no AXIS property, so a cell that didn't become portal
        // fails the test as surely as a portal on the wrong axis.
        for (BlockPos pos : BlockPos.betweenClosed(new BlockPos(2, 2, 0), new BlockPos(2, 4, 1)))
            assertEquals(Direction.Axis.Z, TestGame.level().getBlockState(pos).getValue(NetherPortalBlock.AXIS), pos.toString());
    }
}
