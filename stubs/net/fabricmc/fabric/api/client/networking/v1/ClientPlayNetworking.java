// Stand-in for Fabric API's ClientPlayNetworking: client-side payload receivers, and sending payloads to the server (in-process, to the connected server player's listener).
package net.fabricmc.fabric.api.client.networking.v1;

import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import net.fabricmc.fabric.api.networking.v1.PacketSender;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.fabricmc.fabric.impl.networking.PayloadTypeRegistryImpl;
import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.network.ServerGamePacketListenerImpl;

public final class ClientPlayNetworking {
    private static final Map<Identifier, PlayPayloadHandler<?>> RECEIVERS = new ConcurrentHashMap<>();
    private static ServerGamePacketListenerImpl server;
    private static Context context;

    private ClientPlayNetworking() {
    }

    public static <T extends CustomPacketPayload> boolean registerGlobalReceiver(CustomPacketPayload.Type<T> type, PlayPayloadHandler<T> handler) {
        if (!PayloadTypeRegistryImpl.CLIENTBOUND_PLAY.has(type)) throw new IllegalArgumentException("Payload " + type.id() + " has no clientbound codec");
        return RECEIVERS.putIfAbsent(type.id(), handler) == null;
    }

    public static Set<Identifier> getGlobalReceivers() { return Set.copyOf(RECEIVERS.keySet()); }

    /** Links this client to a server player (the client start does this): the packets the server has sent it so far, then all later ones, reach {@code listener}. */
    public static void connect(ServerPlayer player, ClientGamePacketListener listener, Minecraft client, LocalPlayer localPlayer) {
        server = player.connection;
        context = new Context() {
            @Override public Minecraft client() { return client; }
            @Override public LocalPlayer player() { return localPlayer; }
            @Override public PacketSender responseSender() { return ClientPlayNetworking::send; }
        };
        server.connection.setListener(listener);
    }

    public static void disconnect() {
        if (server != null) server.connection.setListener(null);
        server = null;
        context = null;
    }

    public static boolean canSend(CustomPacketPayload.Type<?> type) { return server != null && ServerPlayNetworking.getGlobalReceivers().contains(type.id()); }

    public static void send(CustomPacketPayload payload) {
        if (server == null) throw new IllegalStateException("Cannot send " + payload.type().id() + " while not connected to a server");
        server.handleCustomPayload(payload);
    }

    /** A payload from the server (already decoded): handed to its registered receiver; false when none is registered. */
    @SuppressWarnings("unchecked")
    public static <T extends CustomPacketPayload> boolean receive(T payload) {
        var handler = (PlayPayloadHandler<T>) RECEIVERS.get(payload.type().id());
        if (handler == null || context == null) return false;
        handler.receive(payload, context);
        return true;
    }

    @FunctionalInterface
    public interface PlayPayloadHandler<T extends CustomPacketPayload> {
        void receive(T payload, Context context);
    }

    public interface Context {
        Minecraft client();
        LocalPlayer player();
        PacketSender responseSender();
    }
}
