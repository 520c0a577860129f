/*
 * Spawns zombies in a hard-difficulty stone arena built through TestGame, has the player hit one,
 * then advances ticks to check when other zombies take the player as their target and how many
 * tagged reinforcements appear. Settings are changed by writing the "server" values through
 * SPConfig and ticking once, and the first test turns reinforcement calls back on at its end. The
 * counts check both the mod's delayed call and the absence of vanilla's instant reinforcement.
 */
package com.dalrenex.unbreakablesmithing;

import static org.junit.jupiter.api.Assertions.*;

import com.google.gson.JsonPrimitive;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.world.Difficulty;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.monster.zombie.Zombie;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.block.Blocks;

import org.junit.jupiter.api.Test;

/** A zombie hit by a player calls the zombies around and summons reinforcements after its delay; vanilla's are suppressed. */
class ZombieTest {
    /**
     * The reinforcement chance is forced to 1.0 so vanilla's reinforcement roll would succeed on
     * every hit; an unchanged zombie count then shows the mechanic is suppressed, not just
     * unlucky.
     */
    private static Zombie zombie(double x, double z) {
        Zombie zombie = EntityType.ZOMBIE.create(TestGame.level(), EntitySpawnReason.SPAWN_ITEM_USE);
        zombie.snapTo(x, 1, z, 0, 0);
        zombie.getAttribute(Attributes.SPAWN_REINFORCEMENTS_CHANCE).setBaseValue(1.0);
        TestGame.level().addFreshEntity(zombie);
        return zombie;
    }

    private static void set(String key, Object value) throws Exception {
        var values = SPConfig.editable("server");
        // Only Boolean and Number values work here; anything else fails the cast to Number with a
        // ClassCastException.
        values.put(key, value instanceof Boolean b ? new JsonPrimitive(b) : new JsonPrimitive((Number) value));
        SPConfig.save("server", values);
        // The tick after saving gives the game one step to pick up the new setting before the test
        // goes on.
        TestGame.tick(1);
    }

    private static List<Zombie> zombies() {
        // Only living zombies within 64 blocks of the player count, so discarded ones drop out of
        // every later size check.
        return TestGame.level().getEntitiesOfClass(Zombie.class, TestGame.player.getBoundingBox().inflate(64), Zombie::isAlive);
    }

    private static void start() {
        TestGame.start();
        // A 25 by 25 stone floor at y 0, the layer under the zombies placed at y 1.
        for (BlockPos pos : BlockPos.betweenClosed(new BlockPos(-12, 0, -12), new BlockPos(12, 0, 12))) TestGame.level().setBlockAndUpdate(pos, Blocks.STONE.defaultBlockState());
        // Vanilla zombies summon reinforcements only on hard difficulty, so this is the setting
        // where its suppression can be seen.
        TestGame.level().setDifficulty(Difficulty.HARD);
        // Removes zombies left over from an earlier test so the counts start at zero.
        zombies().forEach(Zombie::discard);
    }

    @Test
    void aHitZombieCallsHelpAfterItsDelayUnlessTurnedOff() throws Exception {
        start();
        Zombie zombie = zombie(0.5, 3.5), ally = zombie(-6.5, -6.5);
        TestGame.player.attack(zombie);
        assertEquals(2, zombies().size(), "no vanilla reinforcement");
        assertSame(TestGame.player, zombie.getTarget());
        // After delay minus 1 ticks the ally still has no target; the two further ticks show the
        // call lands on the delay tick or the one after it.
        TestGame.tick(SPConfig.i("Zombie call delay") - 1);
        assertNull(ally.getTarget());
        TestGame.tick(2);
        assertSame(TestGame.player, ally.getTarget());
        List<Zombie> called = zombies().stream().filter(z -> z.entityTags().contains(ZombieCombat.REINFORCEMENT_TAG)).toList();
        assertTrue(called.size() >= 2 && called.size() <= 3, called.size() + " reinforcements");
        called.forEach(z -> assertSame(TestGame.player, z.getTarget()));

        zombies().forEach(Zombie::discard);
        set("zombie_reinforcement_calls", false);
        Zombie quiet = zombie(0.5, 3.5), other = zombie(-6.5, -6.5);
        TestGame.player.attack(quiet);
        // With calls off, even delay plus 2 ticks leaves just the two placed zombies, and the
        // second one gets no target.
        TestGame.tick(SPConfig.i("Zombie call delay") + 2);
        assertEquals(2, zombies().size());
        assertNull(other.getTarget());
        set("zombie_reinforcement_calls", true);
    }

    @Test
    void callsRespectThePopulationCapAndComeOnlyFromPlayersInSurvival() throws Exception {
        start();
        set("zombie_nearby_population_cap", 3);
        Zombie zombie = zombie(0.5, 3.5);
        zombie(3.5, 3.5);
        TestGame.player.attack(zombie);
        TestGame.tick(100);
        TestGame.player.attack(zombie);
        // The first hit came delay plus 1 ticks ago, but the second only delay minus 99; a third
        // zombie now shows the timer runs from the first hit.
        TestGame.tick(SPConfig.i("Zombie call delay") - 99);
        assertEquals(3, zombies().size(), "one more up to the cap of 3; the second hit did not restart the delay");
        TestGame.player.attack(zombie);
        // A third hit followed by a full further delay still leaves three, so each zombie calls
        // once and the cap holds.
        TestGame.tick(SPConfig.i("Zombie call delay") + 1);
        assertEquals(3, zombies().size(), "a zombie calls once");

        zombies().forEach(Zombie::discard);
        set("zombie_nearby_population_cap", 10);
        TestGame.player.setGameMode(GameType.CREATIVE);
        TestGame.player.attack(zombie(0.5, 3.5));
        TestGame.tick(SPConfig.i("Zombie call delay") + 1);
        TestGame.player.setGameMode(GameType.SURVIVAL);
        // Only the hit zombie is left: nothing was summoned while the player was in creative.
        assertEquals(1, zombies().size(), "no call against a creative player");
    }
}
