// Stand-in for Minecraft's LodestoneTracker: a compass target (dimension and position) and whether a lodestone holds it.
package net.minecraft.world.item.component;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.Optional;

import net.minecraft.core.BlockPos;
import net.minecraft.core.GlobalPos;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;

public record LodestoneTracker(Optional<GlobalPos> target, boolean tracked) {
    /**
     * Minecraft's GlobalPos codec writes pos as three ints; this one packs the block position into
     * one long.
     */
    private static final Codec<GlobalPos> GLOBAL_POS = RecordCodecBuilder.create(i -> i.group(
            Codec.STRING.fieldOf("dimension").forGetter((GlobalPos p) -> p.dimension().identifier().toString()),
            Codec.LONG.fieldOf("pos").forGetter((GlobalPos p) -> p.pos().asLong())
    ).apply(i, (dimension, pos) -> GlobalPos.of(ResourceKey.create(Registries.DIMENSION, Identifier.parse(dimension)), BlockPos.of(pos))));
    public static final Codec<LodestoneTracker> CODEC = RecordCodecBuilder.create(i -> i.group(
            GLOBAL_POS.optionalFieldOf("target").forGetter(LodestoneTracker::target),
            Codec.BOOL.optionalFieldOf("tracked", true).forGetter(LodestoneTracker::tracked)
    ).apply(i, LodestoneTracker::new));
}
