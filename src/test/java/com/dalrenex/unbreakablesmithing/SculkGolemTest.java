/*
 * Checks the sculk golem against a live test game: that it spawns naturally in a deep-dark cave
 * below y 0 and only one at a time, that it and a warden refuse to fight and drop each other as
 * targets, that only the warden spreads darkness, and that its attributes follow the server
 * settings even after it has spawned. A second test reads the generator's monster spawn list to
 * show the golem is added only to the deep dark below y 0 and never twice.
 */
package com.dalrenex.unbreakablesmithing;

import static org.junit.jupiter.api.Assertions.*;

import com.google.gson.JsonParser;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.registries.Registries;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.random.WeightedList;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.memory.MemoryModuleType;
import net.minecraft.world.entity.monster.warden.Warden;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.biome.Biomes;
import net.minecraft.world.level.biome.MobSpawnSettings;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.AABB;

import org.junit.jupiter.api.Test;

/** The sculk golem: spawns in the deep dark below y 0, is the wardens' friend, spreads no darkness, takes its stats from the settings. */
class SculkGolemTest {
    /**
     * Creates a mob as a spawn item would, at y 1 and the given x and z, with yaw and pitch 0.
     */
    private static <T extends Mob> T spawn(EntityType<T> type, double x, double z) {
        T mob = type.create(TestGame.level(), EntitySpawnReason.SPAWN_ITEM_USE);
        mob.snapTo(x, 1, z, 0, 0);
        TestGame.level().addFreshEntity(mob);
        return mob;
    }

    @Test
    void golemsSpawnDeepBefriendWardensAndFollowTheirSettings() throws Exception {
        TestGame.start();
        ServerLevel level = TestGame.level();
        // A deep-dark cave far from the player: floor at y -30, roof at y -20.
        level.getChunk(-4, 0).setBiome(Biomes.DEEP_DARK);
        for (BlockPos pos : BlockPos.betweenClosed(new BlockPos(-64, -30, 0), new BlockPos(-49, -30, 15))) {
            level.setBlockAndUpdate(pos, Blocks.STONE.defaultBlockState());
            level.setBlockAndUpdate(pos.above(10), Blocks.STONE.defaultBlockState());
        }
        // Covers the air between floor and roof and above the roof up to y -1, so boars standing
        // on the roof fall inside too.
        AABB cave = new AABB(-64, -29, 0, -48, -1, 16);
        // Ticks up to 4000 times, stopping as soon as a golem stands in the cave.
        for (int i = 0; i < 4000 && level.getEntitiesOfClass(SculkGolem.class, cave, g -> true).isEmpty(); i++) {
            TestGame.tick(1);
            level.getEntitiesOfClass(Boar.class, cave, b -> true).forEach(Boar::discard); // boars on the roof would fill the cap
        }
        assertFalse(level.getEntitiesOfClass(SculkGolem.class, cave, g -> true).isEmpty(), "a golem spawned in the deep dark");
        // Kept from despawning, so a changed count over the next 200 ticks could only come from
        // spawning.
        level.getEntitiesOfClass(SculkGolem.class, cave, g -> true).getFirst().setPersistenceRequired();
        for (int i = 0; i < 200; i++) {
            TestGame.tick(1);
            level.getEntitiesOfClass(Boar.class, cave, b -> true).forEach(Boar::discard);
        }
        assertEquals(1, level.getEntitiesOfClass(SculkGolem.class, cave, g -> true).size(), "no second golem spawns naturally while one lives");

        SculkGolem golem = spawn(ModEntities.SCULK_GOLEM, 3.5, 3.5);
        level.setBlockAndUpdate(new BlockPos(40, 0, 40), Blocks.STONE.defaultBlockState());
        Warden warden = spawn(EntityType.WARDEN, 40.5, 40.5);
        // The warden targets the golem and each is hurt once by the other, yet neither attack
        // below lands.
        warden.getBrain().setMemory(MemoryModuleType.ATTACK_TARGET, golem);
        assertTrue(warden.hurtServer(level, level.damageSources().mobAttack(golem), 1));
        golem.hurtServer(level, level.damageSources().mobAttack(warden), 1);
        float wardenHealth = warden.getHealth(), golemHealth = golem.getHealth();
        assertFalse(golem.doHurtTarget(level, warden));
        assertFalse(warden.doHurtTarget(level, golem));
        // After 130 ticks the warden has neither an attack nor a roar target, and neither mob has
        // lost health since the hits above.
        TestGame.tick(130);
        assertTrue(warden.getBrain().getMemory(MemoryModuleType.ATTACK_TARGET).isEmpty() && warden.getBrain().getMemory(MemoryModuleType.ROAR_TARGET).isEmpty());
        assertEquals(wardenHealth, warden.getHealth());
        assertEquals(golemHealth, golem.getHealth());
        assertFalse(TestGame.player.hasEffect(MobEffects.DARKNESS), "the golem beside the player spread no darkness");
        // Moving the warden beside the player at the origin shows that the darkness check does
        // fire for a warden.
        warden.snapTo(-3.5, 1, -3.5, 0, 0);
        TestGame.tick(130);
        assertTrue(TestGame.player.hasEffect(MobEffects.DARKNESS), "a warden does");

        var values = SPConfig.editable("server");
        values.put("sculk_golem_attributes_and_attacks", JsonParser.parseString("{\"health\": 200, \"damage\": 25, \"speed\": 0.2, \"followRange\": 40}"));
        SPConfig.save("server", values);
        // One tick after saving, the golem that already exists carries the new health, damage,
        // speed and follow range.
        TestGame.tick(1);
        assertEquals(List.of(200.0, 25.0, 0.2, 40.0), List.of(golem.getAttributeValue(Attributes.MAX_HEALTH), golem.getAttributeValue(Attributes.ATTACK_DAMAGE),
                golem.getAttributeValue(Attributes.MOVEMENT_SPEED), golem.getAttributeValue(Attributes.FOLLOW_RANGE)));
    }

    /**
     * Lists the entity types in the generator's monster spawn list for the biome at (0, y, 0).
     */
    private static List<Object> monsters(Holder<Biome> biome, int y) {
        ServerLevel level = TestGame.level();
        return level.getChunkSource().getGenerator().getMobsAt(biome, level.structureManager(), MobCategory.MONSTER, new BlockPos(0, y, 0)).unwrap().stream().map(w -> (Object) w.value().type()).toList();
    }

    @Test
    void golemsJoinOnlyDeepDarkMonsterSpawnsBelowZeroAndOnlyOnce() {
        TestGame.start();
        var biomes = TestGame.level().registryAccess().lookupOrThrow(Registries.BIOME);
        Holder<Biome> deepDark = biomes.getOrThrow(Biomes.DEEP_DARK);
        assertEquals(List.of(ModEntities.SCULK_GOLEM), monsters(deepDark, -1));
        // y -1 still gets the golem, while y 0 gets nothing and plains at y -20 gets nothing
        // either.
        assertEquals(List.of(), monsters(deepDark, 0));
        assertEquals(List.of(), monsters(biomes.getOrThrow(Biomes.PLAINS), -20));
        MobSpawnSettings settings = deepDark.value().getMobSettings();
        // Even when the biome's own list already holds the golem, the generator returns it only
        // once.
        settings.setMobs(MobCategory.MONSTER, WeightedList.<MobSpawnSettings.SpawnerData>builder().add(new MobSpawnSettings.SpawnerData(ModEntities.SCULK_GOLEM, 1, 1), 1).build());
        assertEquals(List.of(ModEntities.SCULK_GOLEM), monsters(deepDark, -10));
        // Resets the deep dark's monster list to empty, so the golem entry added above does not
        // stay for later tests.
        settings.setMobs(MobCategory.MONSTER, WeightedList.of());
    }
}
