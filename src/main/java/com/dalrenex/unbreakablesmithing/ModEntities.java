/*
 * Registers the sculk golem entity type when the class loads, through the static field.
 * `initialize()` must then be called to attach the golem's default attributes and its ground spawn
 * rule, which checks `SculkGolem::canSpawn`.
 */
package com.dalrenex.unbreakablesmithing;

import net.fabricmc.fabric.api.object.builder.v1.entity.FabricDefaultAttributeRegistry;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.entity.SpawnPlacementTypes;
import net.minecraft.world.entity.SpawnPlacements;
import net.minecraft.world.level.levelgen.Heightmap;

public final class ModEntities {
    public static final EntityType<SculkGolem> SCULK_GOLEM = register();

    private static EntityType<SculkGolem> register() {
        ResourceKey<EntityType<?>> key = ResourceKey.create(Registries.ENTITY_TYPE,
                Identifier.fromNamespaceAndPath("smithing_progression", "sculk_golem"));
        // The golem is 1.4 wide and 2.7 tall, is tracked by clients up to 10 chunks away, is
        // immune to fire, and does not spawn on Peaceful.
        return Registry.register(BuiltInRegistries.ENTITY_TYPE, key, EntityType.Builder.of(SculkGolem::new, MobCategory.MONSTER)
                .sized(1.4f, 2.7f)
                .clientTrackingRange(10)
                .fireImmune()
                .notInPeaceful()
                .build(key));
    }

    /**
     * Calling this forces the class to load, which runs the registration, and gives the type its
     * attributes and its spawn rule.
     */
    public static void initialize() {
        FabricDefaultAttributeRegistry.register(SCULK_GOLEM, SculkGolem.attributes());
        SpawnPlacements.register(SCULK_GOLEM, SpawnPlacementTypes.ON_GROUND, Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, SculkGolem::canSpawn);
    }
}
