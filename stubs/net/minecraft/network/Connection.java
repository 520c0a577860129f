// Stand-in for Minecraft's Connection: a player's link to the server, in-process (no sockets): packets sent wait until the other side's listener is attached, then go straight to it.
package net.minecraft.network;

import java.util.ArrayDeque;
import java.util.Queue;

import net.minecraft.network.protocol.Packet;

public class Connection {
    private final Queue<Packet<?>> pending = new ArrayDeque<>();
    private boolean connected = true;
    private PacketListener listener;

    public boolean isConnected() { return connected; }
    public void disconnect() { connected = false; listener = null; pending.clear(); }
    public PacketListener getPacketListener() { return listener; }

    /** Attaches the receiving side's listener and hands it the packets sent so far. */
    public void setListener(PacketListener listener) {
        this.listener = listener;
        for (Packet<?> packet; listener != null && (packet = pending.poll()) != null; ) deliver(packet);
    }

    public void send(Packet<?> packet) {
        if (!connected) return;
        if (listener == null) pending.add(packet);
        else deliver(packet);
    }

    @SuppressWarnings("unchecked")
    private void deliver(Packet<?> packet) { ((Packet<PacketListener>) packet).handle(listener); }
}
