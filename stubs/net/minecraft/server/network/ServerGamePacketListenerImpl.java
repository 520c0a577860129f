// Stand-in for Minecraft's ServerGamePacketListenerImpl: the server's end of a player's play connection; packets and payloads cross it in-process.
package net.minecraft.server.network;

import java.util.ArrayList;
import java.util.List;

import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.network.Connection;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.network.protocol.game.ServerGamePacketListener;
import net.minecraft.network.protocol.game.ServerboundInteractPacket;
import net.minecraft.network.protocol.game.ServerboundMovePlayerPacket;
import net.minecraft.network.protocol.game.ServerboundMoveVehiclePacket;
import net.minecraft.network.protocol.game.ServerboundPlayerInputPacket;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;

public class ServerGamePacketListenerImpl implements ServerGamePacketListener {
    public ServerPlayer player;
    public final Connection connection;
    private final MinecraftServer server;
    /** What the player's client has received, in order: packets, payloads (decoded) and system messages (overlay or chat). */
    public final List<Packet<?>> sentPackets = new ArrayList<>();
    public final List<CustomPacketPayload> receivedByClient = new ArrayList<>();
    public final List<Component> chatMessages = new ArrayList<>();
    public final List<Component> overlayMessages = new ArrayList<>();
    private boolean awaitingTeleport;

    public ServerGamePacketListenerImpl(MinecraftServer server, Connection connection, ServerPlayer player, CommonListenerCookie cookie) {
        this.server = server;
        this.connection = connection;
        this.player = player;
        player.connection = this;
    }

    public MinecraftServer getServer() { return server; }
    /**
     * Here this only checks that the connection is open; Minecraft tracks whether the client has
     * reported that it finished loading.
     */
    public boolean hasClientLoaded() { return connection.isConnected(); }

    /** A packet for the player's client: recorded, and handed to the client's listener when a client is attached. */
    public void send(Packet<?> packet) {
        sentPackets.add(packet);
        connection.send(packet);
    }

    public void sendSystemMessage(Component message, boolean overlay) { (overlay ? overlayMessages : chatMessages).add(message); }

    /** The keys the client holds: the player remembers them and crouches while shift is held. */
    @Override
    public void handlePlayerInput(ServerboundPlayerInputPacket packet) {
        player.setLastClientInput(packet.input());
        if (hasClientLoaded()) player.setShiftKeyDown(packet.input().shift());
    }

    /** The client moved the vehicle this player steers: the server's vehicle takes that place and rotation. */
    @Override
    public void handleMoveVehicle(ServerboundMoveVehiclePacket packet) {
        Entity vehicle = player.getVehicle();
        // There are no speed or collision checks here, unlike Minecraft.
        if (vehicle == null || vehicle.getControllingPassenger() != player) return;
        vehicle.setPos(packet.position());
        vehicle.setYRot(packet.yRot());
        vehicle.setXRot(packet.xRot());
        vehicle.setOnGround(packet.onGround());
    }

    /** The server moved its player: the client's moves are ignored until the client has taken the new place. */
    public void teleport() { awaitingTeleport = true; }

    /** The client has taken its player's place from the server. */
    public void acceptTeleport() { awaitingTeleport = false; }

    /** The client moved or turned its player: the server's player takes the place and the rotation the packet carries. */
    @Override
    public void handleMovePlayer(ServerboundMovePlayerPacket packet) {
        // There are no speed, collision or too-far checks here, unlike Minecraft, which rejects or
        // corrects such moves.
        if (awaitingTeleport || player.isPassenger()) return;
        if (packet.hasPos()) player.setPos(packet.position());
        if (packet.hasRot()) {
            player.setYRot(packet.yRot());
            player.setXRot(packet.xRot());
        }
        player.setOnGround(packet.onGround());
    }

    /** The client used a hand on an entity: the server's player does the same when the entity is within its reach (plus 3 blocks). */
    @Override
    public void handleInteract(ServerboundInteractPacket packet) {
        Entity target = player.level().getEntity(packet.entityId());
        double reach = player.entityInteractionRange() + 3.0;
        if (target != null && target.getBoundingBox().distanceToSqr(player.getEyePosition()) < reach * reach) player.interactOn(target, packet.hand(), packet.location());
    }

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
