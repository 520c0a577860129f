// Stand-in for The Block Keeps Ticking's WorldSimulator: loads the ticking objects (its own campfire one, then the theblockkeepsticking entrypoints') and, when a chunk loads again, replays the ticks it was unloaded on its block entities.
package magicjinn.theblockkeepsticking.simulator;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

import magicjinn.theblockkeepsticking.api.InitializeTickingBlocks;
import magicjinn.theblockkeepsticking.config.ModConfig;
import magicjinn.theblockkeepsticking.util.TickingAccessor;
import magicjinn.theblockkeepsticking.util.TickingObject;

import net.fabricmc.fabric.api.event.lifecycle.v1.ServerChunkEvents;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.CampfireBlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.LevelChunk;

public final class WorldSimulator {
    public static final List<TickingObject> TICKING_OBJECTS = new ArrayList<>();
    private static final Map<LevelChunk, Long> UNLOADED_AT = new WeakHashMap<>();
    private static boolean loaded;

    private WorldSimulator() { }

    /** Once, when the mod is loaded: the built-in campfire object, then each entrypoint's registrations. */
    public static synchronized void load() {
        if (loaded || !FabricLoader.getInstance().isModLoaded("theblockkeepsticking")) return;
        loaded = true;
        TICKING_OBJECTS.add(new Campfires());
        FabricLoader.getInstance().getEntrypoints("theblockkeepsticking", InitializeTickingBlocks.class).forEach(e -> e.registerTickingBlocks(TICKING_OBJECTS::add));
        ServerChunkEvents.CHUNK_UNLOAD.register((level, chunk) -> UNLOADED_AT.put(chunk, level.getGameTime()));
        ServerChunkEvents.CHUNK_LOAD.register((level, chunk) -> {
            Long at = UNLOADED_AT.remove(chunk);
            if (at != null) simulateChunk(chunk, level.getGameTime() - at);
        });
    }

    public static boolean checkIfInstanceOf(TickingObject object, Object instance) {
        return object.getType().isInstance(instance);
    }

    /** Replays ticks on one block entity through the first enabled ticking object that takes it. */
    public static boolean simulate(BlockEntity blockEntity, long ticks) {
        for (TickingObject object : TICKING_OBJECTS)
            if (ModConfig.isEnabled(object.getName()) && checkIfInstanceOf(object, blockEntity))
                return object.Simulate(blockEntity, ticks, blockEntity.getLevel(), blockEntity.getBlockState(), blockEntity.getBlockPos());
        return false;
    }

    /** A chunk loaded again after ticks unloaded: each of its block entities catches up; returns how many changed. */
    public static int simulateChunk(LevelChunk chunk, long ticks) {
        load();
        int changed = 0;
        for (BlockEntity blockEntity : List.copyOf(chunk.getBlockEntities().values())) if (simulate(blockEntity, ticks)) changed++;
        return changed;
    }

    static final class Campfires extends TickingObject {
        @Override public Class<?> getType() { return CampfireBlockEntity.class; }
        @Override public String getName() { return "Campfires"; }
        @Override public String getModId() { return "minecraft"; }
        @Override public boolean Simulate(Object object, long ticks, Level level, BlockState state, BlockPos pos) { return object instanceof TickingAccessor campfire && campfire.Simulate(ticks, level, state, pos); }
    }
}
