/*
 * Plays boars through the running test game. The first test lets a wild boar bite the player,
 * tames it with raw chicken, toggles following, then rides and steers it with the client's
 * movement keys. It goes on to breed two tamed boars with eggs and to wait for a natural spawn on
 * a stone field. The second test asks NaturalSpawner which mob type it would pick for given
 * categories, heights and dimensions. Both tests share TestGame's one server player and level, so
 * later steps build on entities and state left by earlier ones.
 */
package com.dalrenex.unbreakablesmithing;

import static org.junit.jupiter.api.Assertions.*;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.NaturalSpawner;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

import org.junit.jupiter.api.Test;

/** Boars: wild ones hunt players; tamed ones heal, follow or roam, carry their owner and breed; they spawn on the surface. */
class BoarTest {
    /**
     * Spawns a boar at y 1 facing yaw 0 and adds it to the level right away, so it ticks from the
     * next game tick.
     */
    private static Boar boar(double x, double z) {
        Boar boar = Boars.TYPE.create(TestGame.level(), EntitySpawnReason.SPAWN_ITEM_USE);
        boar.snapTo(x, 1, z, 0, 0);
        TestGame.level().addFreshEntity(boar);
        return boar;
    }

    private static void use(Entity target, ItemStack stack, boolean sneaking) {
        TestGame.player.setItemInHand(InteractionHand.MAIN_HAND, stack);
        TestGame.player.setShiftKeyDown(sneaking);
        TestGame.player.interactOn(target, InteractionHand.MAIN_HAND, target.position());
        // Sneaking is reset at once so later interactions and riding are not read as sneaking.
        TestGame.player.setShiftKeyDown(false);
    }

    /** Holds a movement key on the client for 5 ticks with the rider facing {@code yaw}; how far the server's boar went (forward, left). */
    private static double[] steer(Boar boar, float yaw, KeyMapping key) {
        // The first 5 ticks let the new facing reach the server before the start position is read.
        // The last 10 let the boar come to rest, so coasting counts toward the distance.
        TestGame.player.setYRot(yaw);
        TestGame.tick(5);
        Vec3 start = boar.position();
        key.setDown(true);
        TestGame.tick(5);
        key.setDown(false);
        TestGame.tick(10);
        Vec3 moved = boar.position().subtract(start), forward = Vec3.directionFromRotation(0, yaw);
        // The second value is the vertical part of the cross product. Facing yaw 180, forward is
        // (0, 0, -1), so a move of (-1, 0, 0) gives 0 forward and 1 to the left.
        return new double[] {moved.dot(forward), moved.x * forward.z - moved.z * forward.x};
    }

    @Test
    void wildBoarsHuntAndTamedBoarsServeTheirOwner() {
        TestGame.start();
        ServerPlayer player = TestGame.player;
        Boar boar = boar(5.5, 0.5);
        TestGame.tick(100);
        // A boar spawned 5 blocks away has had 100 ticks to choose the player as target and bite.
        assertSame(player, boar.getTarget());
        assertTrue(player.getHealth() < player.getMaxHealth(), "bitten");

        ItemStack chicken = new ItemStack(Items.CHICKEN, 3);
        use(boar, chicken, false);
        assertTrue(boar.isTame() && boar.isOwnedBy(player) && boar.isFollowingOwner());
        // Taming leaves the boar at 40 health.
        assertEquals(40, boar.getHealth());
        boar.setHealth(20);
        use(boar, chicken, false);
        // The second feeding healed 20 to 32, and each feeding used one chicken, 3 down to 1.
        assertEquals(32, boar.getHealth());
        assertEquals(1, chicken.getCount());
        // A sneaking empty-hand use turns following off; the plain empty-hand use after it mounts
        // the player.
        use(boar, ItemStack.EMPTY, true);
        assertFalse(boar.isFollowingOwner());
        use(boar, ItemStack.EMPTY, false);
        assertSame(boar, player.getVehicle());
        assertSame(player, boar.getControllingPassenger(), "the owner steers");
        // The owner's client moves the boar by its keys, facing the owner's way; strafing is half speed, backing a quarter.
        var keys = Minecraft.getInstance().options;
        double[] ahead = steer(boar, 180, keys.keyUp), left = steer(boar, 180, keys.keyLeft), back = steer(boar, 180, keys.keyDown);
        assertTrue(ahead[0] > 2 && Math.abs(ahead[1]) < 0.2, "forward " + ahead[0] + ", aside " + ahead[1]);
        assertEquals(180, boar.getYRot(), 0.01);
        // Left movement is compared with forward distance, so it should be about half; backing
        // should be about a quarter, and negative.
        assertEquals(0.5, left[1] / ahead[0], 0.05);
        assertEquals(-0.25, back[0] / ahead[0], 0.05);
        player.stopRiding();

        Boar mate = boar(boar.getX() + 2, boar.getZ() + 3);
        mate.setTame();
        player.startRiding(mate);
        // This boar is tamed without being tied to the player here, and the player's keys leave it
        // in place.
        assertEquals(0, steer(mate, 0, keys.keyUp)[0], 0.1, "a rider who is not the owner does not steer");
        player.stopRiding();
        use(boar, new ItemStack(Items.EGG), false);
        use(mate, new ItemStack(Items.EGG), false);
        TestGame.tick(100);
        // Counts tame babies near the parents; exactly one must have been born within the 100
        // ticks.
        assertEquals(1, TestGame.level().getEntitiesOfClass(Boar.class, boar.getBoundingBox().inflate(16), b -> b.isBaby() && b.isTame()).size());

        // Natural spawning on a stone field out of the player's way.
        for (BlockPos pos : BlockPos.betweenClosed(new BlockPos(48, 0, 0), new BlockPos(63, 0, 15))) TestGame.level().setBlockAndUpdate(pos, Blocks.STONE.defaultBlockState());
        // The field sits above the stone, from y 1 to 3, so only boars standing on it are counted.
        AABB field = new AABB(48, 1, 0, 64, 3, 16);
        // Ticks one at a time, at most 3000, and stops as soon as any boar stands on the field.
        for (int i = 0; i < 3000 && TestGame.level().getEntitiesOfClass(Boar.class, field, b -> true).isEmpty(); i++) TestGame.tick(1);
        // A naturally spawned boar is wild, which shows it did not come from the breeding above.
        assertFalse(TestGame.level().getEntitiesOfClass(Boar.class, field, b -> !b.isTame()).isEmpty());
    }

    /**
     * Asks the spawner for a mob at x 0, z 0 and the given height, and returns the chosen entity
     * type or null when none is picked.
     */
    private static Object pick(ServerLevel level, MobCategory category, int y) {
        return NaturalSpawner.getRandomSpawnMobAt(level, level.structureManager(), level.getChunkSource().getGenerator(), category, level.getRandom(), new BlockPos(0, y, 0)).map(d -> d.type()).orElse(null);
    }

    @Test
    void boarsJoinOnlyOverworldMonsterSpawnsOnTheSurface() {
        TestGame.start();
        assertSame(Boars.TYPE, pick(TestGame.level(), MobCategory.MONSTER, 1));
        // y -5 is below the surface, where the monster pick yields no boar.
        assertNull(pick(TestGame.level(), MobCategory.MONSTER, -5), "under the surface");
        assertNull(pick(TestGame.level(), MobCategory.CREATURE, 1));
        // The Nether is checked at y 70 and offers no boar among monsters.
        assertNull(pick(TestGame.server.getLevel(Level.NETHER), MobCategory.MONSTER, 70));
    }
}
