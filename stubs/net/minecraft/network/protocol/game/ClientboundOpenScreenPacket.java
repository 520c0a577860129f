// Stand-in for Minecraft's ClientboundOpenScreenPacket: the menu a server player opened, by container id, with its provider's title (the in-process client takes the menu itself from the server player, so no menu type).
package net.minecraft.network.protocol.game;

import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.Packet;

public record ClientboundOpenScreenPacket(int getContainerId, Component getTitle) implements Packet<ClientGamePacketListener> {
    @Override public void handle(ClientGamePacketListener handler) { handler.handleOpenScreen(this); }
}
