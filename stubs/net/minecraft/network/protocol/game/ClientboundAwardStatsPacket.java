// Stand-in for Minecraft's ClientboundAwardStatsPacket: stat values the server sends to a player's client.
package net.minecraft.network.protocol.game;

import it.unimi.dsi.fastutil.objects.Object2IntMap;
import net.minecraft.network.protocol.Packet;
import net.minecraft.stats.Stat;

public record ClientboundAwardStatsPacket(Object2IntMap<Stat<?>> stats) implements Packet<ClientGamePacketListener> {
    @Override public void handle(ClientGamePacketListener handler) { handler.handleAwardStats(this); }
}
