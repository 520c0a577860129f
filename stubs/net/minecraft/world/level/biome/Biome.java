// Stand-in for Minecraft's Biome: a biome entry of the data-driven biome registry with its mob spawn lists.
package net.minecraft.world.level.biome;

public class Biome {
    private final MobSpawnSettings mobSettings = new MobSpawnSettings();

    public MobSpawnSettings getMobSettings() { return mobSettings; }
}
