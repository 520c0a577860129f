// Stand-in for Minecraft's Biome: a biome entry of the data-driven biome registry (no climate in the stand-in).
package net.minecraft.world.level.biome;

public class Biome {
}
