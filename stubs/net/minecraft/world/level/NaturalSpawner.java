// Stand-in for Minecraft's NaturalSpawner: picks which mob may naturally spawn at a position.
package net.minecraft.world.level;

import java.util.Optional;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.util.random.WeightedList;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.biome.MobSpawnSettings;
import net.minecraft.world.level.chunk.ChunkGenerator;

public final class NaturalSpawner {
    private NaturalSpawner() {
    }

    public static Optional<MobSpawnSettings.SpawnerData> getRandomSpawnMobAt(ServerLevel level, StructureManager structures, ChunkGenerator generator, MobCategory category, RandomSource random, BlockPos pos) {
        return mobsAt(level, structures, generator, category, pos, level.getBiome(pos)).getRandom(random);
    }

    private static WeightedList<MobSpawnSettings.SpawnerData> mobsAt(ServerLevel level, StructureManager structures, ChunkGenerator generator, MobCategory category, BlockPos pos, Holder<Biome> biome) {
        return generator.getMobsAt(biome, structures, category, pos);
    }
}
