/*
 * Post-processes the chunk generator's spawn list. For monster lookups below y 0 in the deep dark
 * biome, the returned weighted list is rebuilt with the sculk golem added at weight 5 and a group
 * size of exactly 1. Other categories, heights and biomes, and lists that already contain the
 * golem, are returned as they were.
 */
package com.dalrenex.unbreakablesmithing.mixin;

import com.dalrenex.unbreakablesmithing.ModEntities;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.util.random.Weighted;
import net.minecraft.util.random.WeightedList;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.level.StructureManager;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.biome.Biomes;
import net.minecraft.world.level.biome.MobSpawnSettings;
import net.minecraft.world.level.chunk.ChunkGenerator;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/** Adds the sculk golem to deep-dark monster spawns below y 0 unless it is already listed. */
@Mixin(ChunkGenerator.class)
public abstract class SculkGolemCitySpawnMixin {
    /**
     * Hooked at RETURN so it can read and replace whatever list vanilla computed.
     */
    @Inject(method = "getMobsAt", at = @At("RETURN"), cancellable = true)
    private void smithingProgression$cityGolem(Holder<Biome> biome, StructureManager structures,
                                               MobCategory category, BlockPos pos,
                                               CallbackInfoReturnable<WeightedList<MobSpawnSettings.SpawnerData>> callback) {
        // y 0 itself is excluded: y -1 qualifies, y 0 does not.
        if (category != MobCategory.MONSTER || pos.getY() >= 0 || !biome.is(Biomes.DEEP_DARK)) return;
        WeightedList<MobSpawnSettings.SpawnerData> original = callback.getReturnValue();
        // Prevents a second golem entry when the list already holds one.
        if (original.unwrap().stream().anyMatch(entry -> entry.value().type() == ModEntities.SCULK_GOLEM)) return;

        // A new list is built by copying each entry with its weight, then swapped in as the return
        // value.
        WeightedList.Builder<MobSpawnSettings.SpawnerData> builder = WeightedList.builder();
        for (Weighted<MobSpawnSettings.SpawnerData> entry : original.unwrap()) {
            builder.add(entry.value(), entry.weight());
        }
        // The golem's share is 5 out of the new total; for example, entries totalling 95 give it 5
        // in 100 picks.
        builder.add(new MobSpawnSettings.SpawnerData(ModEntities.SCULK_GOLEM, 1, 1), 5);
        callback.setReturnValue(builder.build());
    }
}
