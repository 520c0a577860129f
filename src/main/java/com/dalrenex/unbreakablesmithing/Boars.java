/*
 * Registers the boar entity type when the class loads, then initialize gives it its attributes and
 * a ground spawn rule. initialize must run before any boar spawns so the attributes are in place.
 * The class also holds a key for the vanilla plains biome and a SPAWN_EGG field that is not
 * assigned here.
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
import net.minecraft.world.item.Item;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.levelgen.Heightmap;

public final class Boars {
    /**
     * Registers the type during class initialization. initialize() loads this class and gives the
     * type its attributes and its spawn rule.
     */
    public static final EntityType<Boar> TYPE = register();
    public static Item SPAWN_EGG;
    public static final ResourceKey<Biome> PLAINS =
            ResourceKey.create(Registries.BIOME, Identifier.withDefaultNamespace("plains"));

    private static EntityType<Boar> register() {
        ResourceKey<EntityType<?>> key = ResourceKey.create(Registries.ENTITY_TYPE, ClayKiln.id("boar"));
        return Registry.register(
                BuiltInRegistries.ENTITY_TYPE,
                key,
                EntityType.Builder.of(Boar::new, MobCategory.MONSTER)
                        .sized(0.9F, 0.9F)
                        .eyeHeight(0.7F)
                        .clientTrackingRange(8)
                        .build(key)
        );
    }

    public static void initialize() {
        FabricDefaultAttributeRegistry.register(TYPE, Boar.attributes());
        // Placement uses the same heightmap that Boar.canSpawn compares against, and canSpawn
        // makes the final decision.
        SpawnPlacements.register(TYPE, SpawnPlacementTypes.ON_GROUND, Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, Boar::canSpawn);
    }

    private Boars() {
    }
}
