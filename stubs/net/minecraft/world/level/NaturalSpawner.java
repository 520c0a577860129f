// Stand-in for Minecraft's NaturalSpawner: spawns mobs naturally in the loaded chunks near players, picking each pack's mob from the spawn list at its position.
package net.minecraft.world.level;

import java.util.List;
import java.util.Optional;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.Holder;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.util.random.WeightedList;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.entity.SpawnPlacements;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.biome.MobSpawnSettings;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.level.levelgen.Heightmap;

public final class NaturalSpawner {
    private NaturalSpawner() {
    }

    /**
     * One try per category under its cap: the category's per-chunk maximum times the chunks near players over 17 x 17, counting
     * the level's mobs of that category that may despawn.
     */
    public static void spawnForChunk(ServerLevel level, LevelChunk chunk, List<MobCategory> categories, int spawnableChunks) {
        for (MobCategory category : categories) {
            int count = 0;
            for (Entity entity : level.getAllEntities()) if (entity.getType().getCategory() == category && entity instanceof Mob mob && !mob.isPersistenceRequired() && !mob.requiresCustomPersistence()) count++;
            if (count >= category.getMaxInstancesPerChunk() * spawnableChunks / 289) continue;
            RandomSource random = level.getRandom();
            int x = chunk.getPos().getMinBlockX() + random.nextInt(16), z = chunk.getPos().getMinBlockZ() + random.nextInt(16);
            int top = level.getHeight(Heightmap.Types.WORLD_SURFACE, x, z) + 1;
            int y = level.getMinY() + random.nextInt(top - level.getMinY() + 1);
            if (y >= level.getMinY() + 1) spawnCategoryForPosition(category, level, new BlockPos(x, y, z));
        }
    }

    /** Up to three packs around the spot; each mob is placed on solid ground more than 24 blocks from the nearest player, where its type's registered spawn rule allows. */
    public static void spawnCategoryForPosition(MobCategory category, ServerLevel level, BlockPos pos) {
        if (level.getBlockState(pos).isSolid()) return;
        RandomSource random = level.getRandom();
        ChunkGenerator generator = level.getChunkSource().getGenerator();
        for (int pack = 0; pack < 3; pack++) {
            int x = pos.getX(), z = pos.getZ(), spawned = 0, packSize = 0;
            MobSpawnSettings.SpawnerData data = null;
            // Always up to four tries per pack, where Minecraft draws one to four at random.
            for (int i = 0; i < 4 && (data == null || spawned < packSize); i++) {
                x += random.nextInt(6) - random.nextInt(6);
                z += random.nextInt(6) - random.nextInt(6);
                BlockPos at = new BlockPos(x, pos.getY(), z);
                Player nearest = level.getNearestPlayer(x + 0.5, at.getY(), z + 0.5, -1.0, e -> !e.isSpectator());
                // Only the player distance is checked; Minecraft also keeps mobs more than 24
                // blocks from the world spawn.
                if (nearest == null || nearest.distanceToSqr(x + 0.5, at.getY(), z + 0.5) <= 24.0 * 24.0) continue;
                if (data == null) {
                    Optional<MobSpawnSettings.SpawnerData> picked = getRandomSpawnMobAt(level, level.structureManager(), generator, category, random, at);
                    if (picked.isEmpty()) break;
                    data = picked.get();
                    packSize = data.minCount() + random.nextInt(1 + data.maxCount() - data.minCount());
                }
                // Every mob needs a sturdy top face below, whereas Minecraft tests the placement
                // type registered for the mob's type, such as in water.
                if (!level.getBlockState(at.below()).isFaceSturdy(level, at.below(), Direction.UP)) continue;
                if (!SpawnPlacements.checkSpawnRules(data.type(), level, EntitySpawnReason.NATURAL, at, random)) continue;
                if (!(data.type().create(level, EntitySpawnReason.NATURAL) instanceof Mob mob)) return;
                mob.snapTo(x + 0.5, at.getY(), z + 0.5, random.nextFloat() * 360.0F, 0.0F);
                if (!level.noCollision(mob) || !mob.checkSpawnRules(level, EntitySpawnReason.NATURAL)) continue;
                mob.finalizeSpawn(level, level.getCurrentDifficultyAt(at), EntitySpawnReason.NATURAL, null);
                level.addFreshEntity(mob);
                spawned++;
            }
        }
    }

    public static Optional<MobSpawnSettings.SpawnerData> getRandomSpawnMobAt(ServerLevel level, StructureManager structures, ChunkGenerator generator, MobCategory category, RandomSource random, BlockPos pos) {
        // There is no nether fortress spawn list and no thinning of water ambient mobs in
        // reduced-spawn biomes here; Minecraft applies both.
        return mobsAt(level, structures, generator, category, pos, level.getBiome(pos)).getRandom(random);
    }

    private static WeightedList<MobSpawnSettings.SpawnerData> mobsAt(ServerLevel level, StructureManager structures, ChunkGenerator generator, MobCategory category, BlockPos pos, Holder<Biome> biome) {
        return generator.getMobsAt(biome, structures, category, pos);
    }
}
