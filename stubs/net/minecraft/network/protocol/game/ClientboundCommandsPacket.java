// Stand-in for Minecraft's ClientboundCommandsPacket: the server's command tree, sent to a client when it joins.
package net.minecraft.network.protocol.game;

import com.mojang.brigadier.tree.CommandNode;

import net.minecraft.network.protocol.Packet;

public record ClientboundCommandsPacket(CommandNode<?> root) implements Packet<ClientGamePacketListener> {
    @Override public void handle(ClientGamePacketListener handler) { handler.handleCommands(this); }
}
