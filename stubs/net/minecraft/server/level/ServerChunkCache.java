// Stand-in for Minecraft's ServerChunkCache: a server level's chunk generator and chunk tickets (reasons to keep chunks loaded, expiring by ticks); ticks natural spawning in the chunks near players.
package net.minecraft.server.level;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import net.minecraft.world.Difficulty;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.NaturalSpawner;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.level.levelgen.FlatLevelSource;

public class ServerChunkCache {
    private final ServerLevel level;
    private final List<Ticket> tickets = new ArrayList<>();
    private final ChunkGenerator generator = new FlatLevelSource(List.of());

    public ServerChunkCache(ServerLevel level) { this.level = level; }

    public ServerLevel getLevel() { return level; }
    public ChunkGenerator getGenerator() { return generator; }

    /** Loads the chunks within {@code radius} of {@code pos} and holds a ticket on them. */
    public void addTicketWithRadius(TicketType type, ChunkPos pos, int radius) {
        // Loads at once, unlike Minecraft, where ticketed chunks load over later ticks.
        for (int x = -radius; x <= radius; x++) for (int z = -radius; z <= radius; z++) level.getChunk(pos.x + x, pos.z + z);
        tickets.add(new Ticket(type, pos, radius, type.timeout()));
    }

    public void tick(BooleanSupplier hasTimeLeft, boolean tickChunks) {
        // Expired tickets are dropped, but their chunks stay loaded here.
        tickets.removeIf(t -> t.type.timeout() > 0 && --t.ticksLeft <= 0);
        if (tickChunks) tickChunks();
    }

    /** Natural spawning in each loaded chunk within 128 blocks of a player: enemies unless peaceful, persistent kinds every 400 ticks. */
    private void tickChunks() {
        List<MobCategory> categories = new ArrayList<>();
        for (MobCategory c : MobCategory.values())
            if (c != MobCategory.MISC && (c.isFriendly() ? !c.isPersistent() || level.getGameTime() % 400 == 0 : level.getDifficulty() != Difficulty.PEACEFUL)) categories.add(c);
        List<LevelChunk> spawnable = new ArrayList<>();
        for (LevelChunk chunk : level.getLoadedChunks()) {
            double x = chunk.getPos().getMinBlockX() + 8, z = chunk.getPos().getMinBlockZ() + 8;
            for (Player player : level.players())
                if (!player.isSpectator() && (player.getX() - x) * (player.getX() - x) + (player.getZ() - z) * (player.getZ() - z) < 128 * 128) {
                    spawnable.add(chunk);
                    break;
                }
        }
        for (LevelChunk chunk : spawnable) NaturalSpawner.spawnForChunk(level, chunk, categories, spawnable.size());
    }

    private static final class Ticket {
        final TicketType type;
        final ChunkPos pos;
        final int radius;
        long ticksLeft;

        Ticket(TicketType type, ChunkPos pos, int radius, long ticksLeft) {
            this.type = type;
            this.pos = pos;
            this.radius = radius;
            this.ticksLeft = ticksLeft;
        }
    }
}
