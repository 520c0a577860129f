package com.dalrenex.unbreakablesmithing;

import static org.junit.jupiter.api.Assertions.*;

import com.google.gson.JsonPrimitive;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.monster.Phantom;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;

import org.junit.jupiter.api.Test;

/** Phantoms re-target from farther, keep their target after a swoop, and steer out when stuck on the ground or under a ceiling. */
class PhantomTest {
    private static Phantom phantom(double x, double y, double z) {
        Phantom phantom = EntityType.PHANTOM.create(TestGame.level(), EntitySpawnReason.SPAWN_ITEM_USE);
        phantom.snapTo(x, y, z, 0, 0);
        TestGame.level().addFreshEntity(phantom);
        return phantom;
    }

    private static void set(String label, boolean on) throws Exception {
        var values = SPConfig.editable("server");
        // A label becomes its config key, e.g. "Phantom ground recovery" becomes
        // "phantom_ground_recovery".
        values.put(label.toLowerCase().replace(' ', '_'), new JsonPrimitive(on));
        SPConfig.save("server", values);
        TestGame.tick(1);
    }

    private static void roof(int y, BlockState state) {
        for (BlockPos pos : BlockPos.betweenClosed(new BlockPos(-8, y, -8), new BlockPos(8, y, 8))) TestGame.level().setBlockAndUpdate(pos, state);
    }

    /** How far sideways the phantom got while it steered out, in the last escape. */
    private static double steered;

    /** Once the phantom is stuck, the most it gets away (up, or out sideways) within 150 ticks. */
    private static double escape(Phantom phantom, boolean up) {
        // First waits up to 400 ticks until the phantom is down on the roof (y 4.1 or lower) or up
        // under the floor (y -0.6 or higher). The 150 ticks are counted from there.
        for (int i = 0; i < 400 && (up ? phantom.getY() > 4.1 : phantom.getY() < -0.6); i++) TestGame.tick(1);
        double best = 0;
        Vec3 from = null;
        steered = 0;
        for (int i = 0; i < 150; i++) {
            TestGame.tick(1);
            // Going up is measured by height. Going out is measured by the larger of |x| and |z|,
            // the distance from the origin's column.
            best = Math.max(best, up ? phantom.getY() : Math.max(Math.abs(phantom.getX()), Math.abs(phantom.getZ())));
            if (!((PhantomRecovery) phantom).smithing$recovering()) continue;
            if (from == null) from = phantom.position();
            // The distance is measured from where recovery first began and is overwritten each
            // recovering tick, so it ends as the last value.
            steered = from.subtract(phantom.position()).horizontalDistance();
        }
        // The phantom is removed so it doesn't take part in the next stage.
        phantom.discard();
        return best;
    }

    /** Re-target from 40 blocks away; a swoop's bite; stuck on a roof over the player; stuck under the floor the player stands on. */
    private static List<Boolean> run() {
        // This phantom starts 40 blocks along x from the player.
        Phantom far = phantom(40.5, 20, 0.5);
        TestGame.tick(60);
        boolean retargeted = far.getTarget() == TestGame.player;
        far.discard();
        Phantom biter = phantom(0.5, 12, 8.5);
        int i = 0;
        while (i++ < 400 && TestGame.player.getLastHurtByMob() != biter) TestGame.tick(1);
        assertSame(biter, TestGame.player.getLastHurtByMob(), "the phantom swooped and bit");
        // The target must still be the player four ticks after the bite.
        TestGame.tick(4);
        boolean kept = biter.getTarget() == TestGame.player;
        biter.discard();
        roof(3, Blocks.STONE.defaultBlockState());
        // Climbs forward, along its facing, rather than turning back.
        boolean climbed = escape(phantom(0.5, 8, 0.5), true) > 10 && steered > 4;
        roof(3, Blocks.AIR.defaultBlockState());
        // Under the floor, walled round down to y -1: the way out is down, then sideways.
        for (BlockPos pos : BlockPos.betweenClosed(new BlockPos(-9, -1, -9), new BlockPos(9, 0, 9)))
            if (Math.max(Math.abs(pos.getX()), Math.abs(pos.getZ())) == 9) TestGame.level().setBlockAndUpdate(pos, Blocks.STONE.defaultBlockState());
        double out = escape(phantom(0.5, -3, 0.5), false);
        // The results are in the same order as the assertions' lists.
        return List.of(retargeted, kept, climbed, out > 9);
    }

    @Test
    void phantomsRetargetKeepTheirTargetAndSteerOutWhenStuck() throws Exception {
        TestGame.start();
        // Re-targeted from 40 blocks, kept its target after the bite, climbed off the roof, steered out from under the floor.
        assertEquals(List.of(true, true, true, true), run());
        // With all three settings off, every one of the four checks must fail.
        for (String setting : new String[] {"Phantom target and swoop fixes", "Phantom ground recovery", "Phantom ceiling recovery"}) set(setting, false);
        assertEquals(List.of(false, false, false, false), run());
    }
}
