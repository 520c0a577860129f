// Stand-in for Minecraft's JigsawStructure: a structure grown from a template pool at a chosen start height.
// The stand-in has no templates to assemble, so its start piece is the start block itself.
package net.minecraft.world.level.levelgen.structure.structures;

import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.Optional;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.world.level.levelgen.heightproviders.ConstantHeight;
import net.minecraft.world.level.levelgen.heightproviders.HeightProvider;
import net.minecraft.world.level.levelgen.structure.BoundingBox;
import net.minecraft.world.level.levelgen.structure.Structure;
import net.minecraft.world.level.levelgen.structure.StructurePiece;
import net.minecraft.world.level.levelgen.structure.StructureType;
import net.minecraft.world.level.levelgen.structure.pools.StructureTemplatePool;

public final class JigsawStructure extends Structure {
    /** A template pool, named by its id in the (data-filled) template pool registry. */
    private static final Codec<Holder<StructureTemplatePool>> POOL = Codec.STRING.comapFlatMap(id -> BuiltInRegistries.dataRegistry(Registries.TEMPLATE_POOL).get(Identifier.parse(id))
            .<DataResult<Holder<StructureTemplatePool>>>map(DataResult::success).orElseGet(() -> DataResult.error(() -> "Unknown template pool " + id)), Holder::getRegisteredName);
    /**
     * Reads only start_pool and size, with start height fixed at zero and the expansion hack off;
     * Minecraft's codec also reads start_height, use_expansion_hack and other fields.
     */
    public static final MapCodec<JigsawStructure> CODEC = RecordCodecBuilder.mapCodec(i -> i.group(settingsCodec(i), POOL.fieldOf("start_pool").forGetter(s -> s.startPool), Codec.INT.fieldOf("size").forGetter(s -> s.maxDepth))
            .apply(i, (settings, pool, size) -> new JigsawStructure(settings, pool, size, ConstantHeight.ZERO, false)));
    private final Holder<StructureTemplatePool> startPool;
    private final int maxDepth;
    private final HeightProvider startHeight;
    private final boolean useExpansionHack;

    public JigsawStructure(Structure.StructureSettings settings, Holder<StructureTemplatePool> startPool, int maxDepth, HeightProvider startHeight, boolean useExpansionHack) {
        super(settings);
        this.startPool = startPool;
        this.maxDepth = maxDepth;
        this.startHeight = startHeight;
        this.useExpansionHack = useExpansionHack;
    }

    public Holder<StructureTemplatePool> startPool() { return startPool; }
    public int maxDepth() { return maxDepth; }
    public boolean useExpansionHack() { return useExpansionHack; }
    @Override public StructureType<?> type() { return StructureType.JIGSAW; }

    @Override
    public Optional<Structure.GenerationStub> findGenerationPoint(Structure.GenerationContext context) {
        // Always returns one piece, the start block at the chunk's minimum corner; Minecraft
        // assembles pieces from the pool and can find no point.
        BlockPos start = new BlockPos(context.chunkPos().getMinBlockX(), startHeight.sample(context.random(), context.heightAccessor()), context.chunkPos().getMinBlockZ());
        return Optional.of(new Structure.GenerationStub(start, pieces -> pieces.add(new StructurePiece(new BoundingBox(start)))));
    }
}
