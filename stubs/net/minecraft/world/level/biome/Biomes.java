// Stand-in for Minecraft's Biomes: keys of the vanilla biomes the mod and the stand-in levels name, and the
// bootstrap that puts them into the (data-filled) biome registry.
package net.minecraft.world.level.biome;

import java.util.List;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;

public final class Biomes {
    public static final ResourceKey<Biome> PLAINS = key("plains");
    public static final ResourceKey<Biome> DEEP_DARK = key("deep_dark");
    public static final ResourceKey<Biome> NETHER_WASTES = key("nether_wastes");
    public static final ResourceKey<Biome> THE_END = key("the_end");
    private static final List<ResourceKey<Biome>> ALL = List.of(PLAINS, DEEP_DARK, NETHER_WASTES, THE_END);

    private Biomes() {
    }

    private static ResourceKey<Biome> key(String name) { return ResourceKey.create(Registries.BIOME, Identifier.withDefaultNamespace(name)); }

    /** Registers a Biome under each key not yet in the registry, as loading the vanilla data pack would. */
    public static void bootstrap(Registry<Biome> registry) {
        for (ResourceKey<Biome> key : ALL) if (!registry.containsKey(key.identifier())) Registry.register(registry, key, new Biome());
    }
}
