// Stand-in for Minecraft's Structure: a data-driven structure (settings plus a type) that finds where in a
// chunk it can start.
package net.minecraft.world.level.levelgen.structure;

import com.mojang.serialization.Codec;
import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.function.Consumer;

import net.minecraft.core.BlockPos;
import net.minecraft.core.RegistryAccess;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.LevelHeightAccessor;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.levelgen.RandomState;

public abstract class Structure {
    protected final StructureSettings settings;

    protected Structure(StructureSettings settings) { this.settings = settings; }

    public static <S extends Structure> RecordCodecBuilder<S, StructureSettings> settingsCodec(RecordCodecBuilder.Instance<S> instance) { return StructureSettings.CODEC.forGetter(s -> s.settings); }

    public StructureSettings settings() { return settings; }
    public abstract StructureType<?> type();
    protected abstract Optional<GenerationStub> findGenerationPoint(GenerationContext context);

    /** The start of this structure in the chunk: where it may start and its pieces there, or INVALID_START. */
    public StructureStart generate(RegistryAccess registryAccess, ChunkGenerator generator, RandomState randomState, long seed, ChunkPos chunkPos, int references, LevelHeightAccessor heightAccessor) {
        // The settings' biomes are never checked here, unlike vanilla, which starts a structure
        // only where its start biome matches.
        Optional<GenerationStub> stub = findGenerationPoint(new GenerationContext(registryAccess, generator, randomState, RandomSource.create(seed ^ chunkPos.toLong()), seed, chunkPos, heightAccessor));
        if (stub.isEmpty()) return StructureStart.INVALID_START;
        List<StructurePiece> pieces = new ArrayList<>();
        stub.get().generator().accept(pieces);
        return new StructureStart(this, chunkPos, references, pieces);
    }

    /** The biomes (ids, or #tags) the structure may start in. */
    public record StructureSettings(List<String> biomes) {
        public static final MapCodec<StructureSettings> CODEC = Codec.STRING.listOf().fieldOf("biomes").xmap(StructureSettings::new, StructureSettings::biomes);
    }

    /** Where a structure starts and how its pieces are made. */
    public record GenerationStub(BlockPos position, Consumer<List<StructurePiece>> generator) {
    }

    public record GenerationContext(RegistryAccess registryAccess, ChunkGenerator chunkGenerator, RandomState randomState, RandomSource random, long seed, ChunkPos chunkPos, LevelHeightAccessor heightAccessor) {
    }
}
