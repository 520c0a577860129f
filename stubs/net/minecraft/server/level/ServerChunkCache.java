// Stand-in for Minecraft's ServerChunkCache: a server level's chunk tickets (reasons to keep chunks loaded), which expire by ticks.
package net.minecraft.server.level;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import net.minecraft.world.level.ChunkPos;

public class ServerChunkCache {
    private final ServerLevel level;
    private final List<Ticket> tickets = new ArrayList<>();

    public ServerChunkCache(ServerLevel level) { this.level = level; }

    public ServerLevel getLevel() { return level; }

    /** Loads the chunks within {@code radius} of {@code pos} and holds a ticket on them. */
    public void addTicketWithRadius(TicketType type, ChunkPos pos, int radius) {
        for (int x = -radius; x <= radius; x++) for (int z = -radius; z <= radius; z++) level.getChunk(pos.x + x, pos.z + z);
        tickets.add(new Ticket(type, pos, radius, type.timeout()));
    }

    public void tick(BooleanSupplier hasTimeLeft, boolean tickChunks) {
        tickets.removeIf(t -> t.type.timeout() > 0 && --t.ticksLeft <= 0);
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
