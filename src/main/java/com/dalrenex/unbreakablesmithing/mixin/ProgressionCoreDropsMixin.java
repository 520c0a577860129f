/*
 * Adds an extra loot roll on death for three mob types: pillagers, wither skeletons and piglin
 * brutes each map to a fixed core table. Because the hook runs at the head of dropAllDeathLoot and
 * does not cancel, the entity's normal loot still drops afterwards. The roll is skipped when
 * shouldDropLoot says no, and for a player kill ConfigOverrides.reward may hand out the reward
 * itself, in which case the table is not rolled.
 */
package com.dalrenex.unbreakablesmithing.mixin;

import com.dalrenex.unbreakablesmithing.ConfigOverrides;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.monster.illager.Pillager;
import net.minecraft.world.entity.monster.piglin.PiglinBrute;
import net.minecraft.world.entity.monster.skeleton.WitherSkeleton;
import net.minecraft.world.level.storage.loot.LootTable;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/** Adds progression cores without replacing the entity's other loot. */
@Mixin(LivingEntity.class)
public abstract class ProgressionCoreDropsMixin {
    /**
     * One table key per handled mob type, built once when the mixin class initializes.
     */
    @Unique private static final ResourceKey<LootTable> smithingProgression$iron =
            smithingProgression$table("pillager_core");
    @Unique private static final ResourceKey<LootTable> smithingProgression$diamond =
            smithingProgression$table("wither_skeleton_core");
    @Unique private static final ResourceKey<LootTable> smithingProgression$netherite =
            smithingProgression$table("piglin_brute_core");

    /**
     * Builds a loot table key under the smithing_progression namespace; for example
     * "pillager_core" becomes smithing_progression:entities/pillager_core.
     */
    @Unique
    private static ResourceKey<LootTable> smithingProgression$table(String path) {
        return ResourceKey.create(Registries.LOOT_TABLE,
                Identifier.fromNamespaceAndPath("smithing_progression", "entities/" + path));
    }

    /**
     * The entity's own drop gate, so whatever stops its ordinary loot also stops the core.
     */
    @Shadow protected abstract boolean shouldDropLoot(ServerLevel level);

    @Inject(method = "dropAllDeathLoot", at = @At("HEAD"))
    private void smithingProgression$dropCore(ServerLevel level, DamageSource source, CallbackInfo callback) {
        // The cast through Object lets the mixin treat itself as the target LivingEntity.
        LivingEntity self = (LivingEntity) (Object) this;
        ResourceKey<LootTable> table;
        if (self instanceof Pillager) {
            table = smithingProgression$iron;
        } else if (self instanceof WitherSkeleton) {
            table = smithingProgression$diamond;
        } else if (self instanceof PiglinBrute) {
            table = smithingProgression$netherite;
        } else {
            // Entities of any other type return before the drop check and get no core.
            return;
        }
        if (!shouldDropLoot(level)) return;
        // A remaining player-hurt memory time above zero counts as a player kill for the table's
        // conditions. A player kill with an entry in "Core reward chances and counts" (keyed by the
        // table's path) drops that entry's reward instead of the table's.
        boolean playerKill = self.getLastHurtByPlayerMemoryTime() > 0;
        // The key passed is the table's path, for example "entities/pillager_core"; a true result
        // means the reward was already given.
        if (playerKill && ConfigOverrides.reward(level, self, table.identifier().getPath())) return;
        // Reached for non-player kills and for player kills the override declined.
        self.dropFromLootTable(level, source, playerKill, table);
    }
}
