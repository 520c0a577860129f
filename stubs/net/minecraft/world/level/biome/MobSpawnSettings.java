// Stand-in for Minecraft's MobSpawnSettings: a biome's weighted spawn lists per mob category.
package net.minecraft.world.level.biome;

import java.util.EnumMap;
import java.util.Map;

import net.minecraft.util.random.WeightedList;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;

public class MobSpawnSettings {
    private final Map<MobCategory, WeightedList<SpawnerData>> spawners = new EnumMap<>(MobCategory.class);

    public WeightedList<SpawnerData> getMobs(MobCategory category) { return spawners.getOrDefault(category, WeightedList.of()); }
    /**
     * Replaceable after construction here; the game's settings are fixed once built.
     */
    public void setMobs(MobCategory category, WeightedList<SpawnerData> mobs) { spawners.put(category, mobs); }

    public record SpawnerData(EntityType<?> type, int minCount, int maxCount) {
    }
}
