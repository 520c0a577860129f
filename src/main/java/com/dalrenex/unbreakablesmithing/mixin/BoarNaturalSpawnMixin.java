/*
 * Adds boars to the monster spawn candidates at surface spots in the overworld. It edits the
 * weighted list that mobsAt returns rather than biome data, so it applies in every overworld biome
 * and leaves the stored spawn settings as they are.
 */
package com.dalrenex.unbreakablesmithing.mixin;

import com.dalrenex.unbreakablesmithing.Boars;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.random.Weighted;
import net.minecraft.util.random.WeightedList;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.NaturalSpawner;
import net.minecraft.world.level.StructureManager;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.biome.MobSpawnSettings;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.levelgen.Heightmap;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(NaturalSpawner.class)
public abstract class BoarNaturalSpawnMixin {
    @Inject(method = "mobsAt", at = @At("RETURN"), cancellable = true)
    private static void boars(
            ServerLevel level,
            StructureManager structures,
            ChunkGenerator generator,
            MobCategory category,
            BlockPos position,
            Holder<Biome> biome,
            CallbackInfoReturnable<WeightedList<MobSpawnSettings.SpawnerData>> callback
    ) {
        // Other categories and dimensions keep the vanilla list.
        if (category != MobCategory.MONSTER || !level.dimension().equals(Level.OVERWORLD)) {
            return;
        }
        // Positions below the MOTION_BLOCKING_NO_LEAVES heightmap, such as caves or spots under a
        // roof, are left out; a Y at or above the heightmap value passes, so open ground counts.
        if (position.getY() < level.getHeight(
                Heightmap.Types.MOTION_BLOCKING_NO_LEAVES,
                position.getX(),
                position.getZ()
        )) {
            return;
        }
        List<Weighted<MobSpawnSettings.SpawnerData>> choices =
                new ArrayList<>(callback.getReturnValue().unwrap());
        // Skipping when boars are already listed keeps a second entry from doubling their weight.
        if (choices.stream().anyMatch(choice -> choice.value().type() == Boars.TYPE)) {
            return;
        }
        // Boars spawn in groups of 1 to 2 at weight 8, so their chance depends on the other
        // entries; beside one entry of weight 100, boars are picked 8 times out of 108.
        choices.add(new Weighted<>(new MobSpawnSettings.SpawnerData(Boars.TYPE, 1, 2), 8));
        callback.setReturnValue(WeightedList.of(choices));
    }
}
