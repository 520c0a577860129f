/*
 * Places a workshop structure in one of three settings (nether, end or cave), chosen by the
 * variant string in the structure data. When asked for a generation point, it samples nine terrain
 * columns near the chunk's minimum corner and finds a height that suits the variant. It then hands
 * piece placement to a jigsaw structure built from a template pool named after the variant. If no
 * height fits, nothing generates in that chunk.
 */
package com.dalrenex.unbreakablesmithing;

import com.mojang.serialization.Codec;
import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import net.minecraft.core.Holder;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.NoiseColumn;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.levelgen.VerticalAnchor;
import net.minecraft.world.level.levelgen.heightproviders.ConstantHeight;
import net.minecraft.world.level.levelgen.structure.Structure;
import net.minecraft.world.level.levelgen.structure.StructureType;
import net.minecraft.world.level.levelgen.structure.pools.StructureTemplatePool;
import net.minecraft.world.level.levelgen.structure.structures.JigsawStructure;

public final class DimensionWorkshopStructure extends Structure {
	/**
	 * Besides the standard settings, the codec reads a required variant string, and the
	 * constructor check makes an unknown variant fail while decoding.
	 */
	public static final MapCodec<DimensionWorkshopStructure> CODEC = RecordCodecBuilder.mapCodec(i -> i.group(settingsCodec(i), Codec.STRING.fieldOf("variant").forGetter(s -> s.variant)).apply(i, DimensionWorkshopStructure::new));
	public static final StructureType<DimensionWorkshopStructure> TYPE = () -> CODEC;
	private final String variant;

	public DimensionWorkshopStructure(StructureSettings structureSettings, String variant) {
		super(structureSettings);

		// findGenerationPoint only knows these three variants, so any other value is rejected
		// here.
		if (!variant.equals("nether") && !variant.equals("end") && !variant.equals("cave"))
			throw new IllegalArgumentException("Unknown workshop variant: " + variant);

		this.variant = variant;
	}

	public static void register() {
		Registry.register(BuiltInRegistries.STRUCTURE_TYPE, id("dimension_workshop"), TYPE);
	}

	private static Identifier id(String path) {
		return Identifier.fromNamespaceAndPath("smithing_progression", path);
	}

	@Override
	public StructureType<?> type() {
		return TYPE;
	}

	@Override
	protected Optional<GenerationStub> findGenerationPoint(GenerationContext context) {
		// Offsets of -6, 0 and 6 from the chunk's minimum corner put the grid 12 blocks wide on
		// each axis.
		int centerX = context.chunkPos().getMinBlockX();
		int centerZ = context.chunkPos().getMinBlockZ();
		List<NoiseColumn> samples = new ArrayList<>();
		int minSurface = Integer.MAX_VALUE;
		int maxSurface = Integer.MIN_VALUE;

		// Sample a 3x3 grid of columns around the chunk corner
		for (int dx : new int[] { -6, 0, 6 })
			for (int dz : new int[] { -6, 0, 6 }) {
				samples.add(context.chunkGenerator().getBaseColumn(centerX + dx, centerZ + dz, context.heightAccessor(), context.randomState()));
				// Only the end variant reads surface heights, so the other variants leave
				// minSurface and maxSurface at their sentinels.
				if (variant.equals("end")) {
					int height = context.chunkGenerator().getBaseHeight(centerX + dx, centerZ + dz, Heightmap.Types.WORLD_SURFACE_WG, context.heightAccessor(), context.randomState());
					minSurface = Math.min(minSurface, height);
					maxSurface = Math.max(maxSurface, height);
				}
			}

		int y = Integer.MIN_VALUE;

		if (!variant.equals("end")) {
			List<Integer> candidates = new ArrayList<>();
			// Nether heights run from 33 to 104 and cave heights from -48 to 48, both inclusive.
			int minimum = variant.equals("nether") ? 33 : -48;
			int maximum = variant.equals("nether") ? 104 : 48;

			for (int candidate = minimum; candidate <= maximum; candidate++) {
				boolean valid = true;

				for (NoiseColumn sample : samples) {
					boolean floor = false;
					// A nether floor must be a solid, fluid-free block at the candidate height
					// itself, while a cave floor may lie up to 3 blocks lower.
					for (int below = 0; below <= (variant.equals("cave") ? 3 : 0); below++)
						if (sample.getBlock(candidate - below).isSolid() && sample.getBlock(candidate - below).getFluidState().isEmpty())
							floor = true;
					if (!floor) {
						valid = false;
						break;
					}

					// Every sample also needs six air blocks above the candidate.
					for (int height = 1; height <= 6; height++)
						if (!sample.getBlock(candidate + height).isAir()) {
							valid = false;
							break;
						}
					if (!valid)
						break;
				}

				// Caves need a solid ceiling above the middle sample
				if (valid && variant.equals("cave")) {
					boolean roof = false;
					// Index 4 is the sample at dx 0, dz 0, because dx is the outer loop.
					NoiseColumn center = samples.get(4);
					// Blocks 1 to 6 above the candidate are already known to be air, so the roof
					// search starts at 7.
					for (int height = 7; height <= 48; height++)
						if (center.getBlock(candidate + height).isSolid()) {
							roof = true;
							break;
						}
					valid = roof;
				}

				if (valid)
					candidates.add(candidate);
			}

			// Every fitting height is equally likely: with candidates 40, 41 and 60, each has a
			// one in three chance.
			if (!candidates.isEmpty())
				y = candidates.get(context.random().nextInt(candidates.size()));
		} else if (minSurface >= 50 && maxSurface - minSurface <= 2)
			y = maxSurface - 1;

		// An end site needs every sampled surface at 50 or higher with a spread of at most 2, and
		// it sits one below the highest sample, so heights 60 to 62 give y 61. Otherwise y keeps
		// its sentinel.
		if (y == Integer.MIN_VALUE)
			return Optional.empty();

		Holder.Reference<StructureTemplatePool> template = context.registryAccess().lookupOrThrow(Registries.TEMPLATE_POOL).getOrThrow(ResourceKey.create(Registries.TEMPLATE_POOL, id(variant + "_workshop")));
		// The pool lookup throws if the pool is not registered, and the jigsaw gets depth 1 and a
		// constant start height of y.
		return new JigsawStructure(settings, template, 1, ConstantHeight.of(VerticalAnchor.absolute(y)), false).findGenerationPoint(context);
	}
}
