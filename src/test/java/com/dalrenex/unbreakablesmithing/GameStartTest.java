/*
 * Starts a dedicated server through Launcher in a fresh temporary game directory, joins a player
 * and runs five ticks. It then checks by identifier that the mod's items, blocks, block entity
 * types, entities, menus, effect, stat, creative tab and structure type are registered. It also
 * checks two recipe serializers, that Maintenance.TYPE accepts the vanilla grindstone, and the
 * attribute values of a newly created boar and sculk golem. Last, it requires that
 * MixinAgent.FAILURES is empty.
 */
package com.dalrenex.unbreakablesmithing;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;

import net.fabricmc.loader.impl.launch.Launcher;
import net.fabricmc.loader.impl.launch.MixinAgent;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.level.block.Blocks;

import org.junit.jupiter.api.Test;

/** The game's start registers the mod's content through its registration mixins. */
class GameStartTest {
    @Test
    void gameStartRegistersTheModsContent() throws Exception {
        // A fresh temporary directory keeps this start from reading files written by other tests.
        System.setProperty("smithing.gameDir", Files.createTempDirectory("start").toString());
        MinecraftServer server = Launcher.startServer();
        Launcher.join(server, "Smith");
        Launcher.tick(server, 5);

        has(BuiltInRegistries.ITEM, "copper_smithing_hammer", "flint_grind_wheel_dresser", "grindstone_wheel", "bandage",
                "syringe", "lifeblood_syringe", "whetstone", "copper_shield", "copper_bow", "copper_crossbow", "copper_lantern",
                "fire_sticks", "clay_kiln", "smoker_rack", "sieve", "primitive_smithing_table", "boar_spawn_egg");
        has(BuiltInRegistries.BLOCK, "primitive_smithing_table", "clay_kiln", "unfired_clay_kiln", "smoker_rack", "sieve", "copper_lantern");
        has(BuiltInRegistries.BLOCK_ENTITY_TYPE, "clay_kiln", "smoker_rack", "repair_station", "lantern");
        has(BuiltInRegistries.ENTITY_TYPE, "boar", "sculk_golem");
        has(BuiltInRegistries.MENU, "clay_kiln", "knapping");
        has(BuiltInRegistries.MOB_EFFECT, "comfort");
        has(BuiltInRegistries.CUSTOM_STAT, "items_smelted_in_clay_kiln");
        has(BuiltInRegistries.CREATIVE_MODE_TAB, "main");
        has(BuiltInRegistries.STRUCTURE_TYPE, "dimension_workshop");
        // These two serializers are looked up under the literal namespace unbreakable_smithing
        // rather than through MOD_ID.
        assertTrue(BuiltInRegistries.RECIPE_SERIALIZER.containsKey(Identifier.fromNamespaceAndPath("unbreakable_smithing", "apply_unbreakable")));
        assertTrue(BuiltInRegistries.RECIPE_SERIALIZER.containsKey(Identifier.fromNamespaceAndPath("unbreakable_smithing", "progressive_upgrade")));
        assertTrue(Maintenance.TYPE.isValid(Blocks.GRINDSTONE.defaultBlockState()));

        // Both entities are created but never added to the world, so the values read are the
        // attribute values each entity starts with.
        Boar boar = Boars.TYPE.create(server.overworld(), EntitySpawnReason.NATURAL);
        SculkGolem golem = ModEntities.SCULK_GOLEM.create(server.overworld(), EntitySpawnReason.NATURAL);
        assertEquals(16, boar.getAttributeValue(Attributes.MAX_HEALTH));
        assertEquals(160, golem.getAttributeValue(Attributes.MAX_HEALTH));
        assertEquals(18, golem.getAttributeValue(Attributes.ATTACK_DAMAGE));
        // Checked last, so any mixin failure recorded during the whole start fails the test.
        assertEquals(java.util.List.of(), MixinAgent.FAILURES);
    }

    private static void has(Registry<?> registry, String... paths) {
        for (String path : paths)
            assertTrue(registry.containsKey(Identifier.fromNamespaceAndPath(UnbreakableSmithing.MOD_ID, path)), registry.key() + " lacks " + path);
    }
}
