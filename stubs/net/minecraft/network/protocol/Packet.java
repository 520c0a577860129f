// Stand-in for Minecraft's Packet: a message for a packet listener (delivered in-process; there are no sockets).
package net.minecraft.network.protocol;

import net.minecraft.network.PacketListener;

public interface Packet<T extends PacketListener> {
}
