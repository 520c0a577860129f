package com.dalrenex.unbreakablesmithing;

import static org.junit.jupiter.api.Assertions.*;

import com.google.gson.JsonPrimitive;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;

import org.junit.jupiter.api.Test;

/** A nether portal frame may hold crying obsidian while "Crying obsidian portal support" is on. */
class PortalTest {
    /** A 4 x 5 frame along x at z -5 with one crying obsidian side block, lit with flint and steel; how many portal blocks it holds. */
    private static int light(int x) {
        var level = TestGame.level();
        for (int dx = 0; dx < 4; dx++) for (int y = 1; y <= 5; y++) {
            boolean frame = dx == 0 || dx == 3 || y == 1 || y == 5;
            Block block = !frame ? Blocks.AIR : dx == 0 && y == 3 ? Blocks.CRYING_OBSIDIAN : Blocks.OBSIDIAN;
            level.setBlockAndUpdate(new BlockPos(x + dx, y, -5), block.defaultBlockState());
        }
        var player = TestGame.player;
        ItemStack flintAndSteel = new ItemStack(Items.FLINT_AND_STEEL);
        player.setItemInHand(InteractionHand.MAIN_HAND, flintAndSteel);
        BlockPos bottom = new BlockPos(x + 1, 1, -5);
        player.gameMode.useItemOn(player, level, flintAndSteel, InteractionHand.MAIN_HAND, new BlockHitResult(Vec3.atCenterOf(bottom), Direction.UP, bottom, false));
        int portals = 0;
        for (BlockPos pos : BlockPos.betweenClosed(new BlockPos(x + 1, 2, -5), new BlockPos(x + 2, 4, -5))) if (level.getBlockState(pos).is(Blocks.NETHER_PORTAL)) portals++;
        return portals;
    }

    @Test
    void aFrameWithCryingObsidianLightsOnlyWithTheSettingOn() throws Exception {
        TestGame.start();
        assertEquals(6, light(-6));
        var values = SPConfig.editable("server");
        values.put("crying_obsidian_portal_support", new JsonPrimitive(false));
        SPConfig.save("server", values);
        TestGame.tick(1);
        assertEquals(0, light(2));
        assertTrue(TestGame.level().getBlockState(new BlockPos(3, 2, -5)).is(Blocks.FIRE), "only fire");
    }
}
