// Stand-in for Minecraft's ServerGamePacketListenerImpl: the server's end of a player's play connection; payloads cross it in-process.
package net.minecraft.server.network;

import java.util.ArrayList;
import java.util.List;

import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.network.Connection;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;

public class ServerGamePacketListenerImpl {
    public ServerPlayer player;
    public final Connection connection;
    private final MinecraftServer server;
    /** What the player's client has received, in order: payloads (decoded) and system messages (overlay or chat). */
    public final List<CustomPacketPayload> receivedByClient = new ArrayList<>();
    public final List<Component> chatMessages = new ArrayList<>();
    public final List<Component> overlayMessages = new ArrayList<>();

    public ServerGamePacketListenerImpl(MinecraftServer server, Connection connection, ServerPlayer player, CommonListenerCookie cookie) {
        this.server = server;
        this.connection = connection;
        this.player = player;
        player.connection = this;
    }

    public MinecraftServer getServer() { return server; }

    public void sendSystemMessage(Component message, boolean overlay) { (overlay ? overlayMessages : chatMessages).add(message); }

    /** The connection closed: the player disconnects and leaves the player list. */
    public void onDisconnect() {
        player.disconnect();
        server.getPlayerList().remove(player);
        connection.disconnect();
    }

    /** A payload from the player's client: handed to the registered server receiver. */
    public void handleCustomPayload(CustomPacketPayload payload) {
        if (!ServerPlayNetworking.receive(player, payload)) throw new IllegalStateException("No server receiver for " + payload.type().id());
    }
}
