// Stand-in for Fabric API's ServerPlayNetworking: server-side payload receivers, and sending payloads to a player's client (in-process, through the player's connection).
package net.fabricmc.fabric.api.networking.v1;

import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import net.fabricmc.fabric.impl.networking.PayloadTypeRegistryImpl;
import net.minecraft.network.protocol.common.ClientboundCustomPayloadPacket;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;

public final class ServerPlayNetworking {
    private static final Map<Identifier, PlayPayloadHandler<?>> RECEIVERS = new ConcurrentHashMap<>();

    private ServerPlayNetworking() {
    }

    public static <T extends CustomPacketPayload> boolean registerGlobalReceiver(CustomPacketPayload.Type<T> type, PlayPayloadHandler<T> handler) {
        if (!PayloadTypeRegistryImpl.SERVERBOUND_PLAY.has(type)) throw new IllegalArgumentException("Payload " + type.id() + " has no serverbound codec");
        return RECEIVERS.putIfAbsent(type.id(), handler) == null;
    }

    public static Set<Identifier> getGlobalReceivers() { return Set.copyOf(RECEIVERS.keySet()); }

    public static boolean canSend(ServerPlayer player, CustomPacketPayload.Type<?> type) {
        // True in this stub whenever a clientbound codec exists, while Fabric checks that the
        // player's client declared a receiver for the channel.
        return player.connection != null && PayloadTypeRegistryImpl.CLIENTBOUND_PLAY.has(type);
    }

    /** Encodes and decodes the payload through its codec, records what the client got, and sends it down the player's connection. */
    public static void send(ServerPlayer player, CustomPacketPayload payload) {
        CustomPacketPayload received = PayloadTypeRegistryImpl.CLIENTBOUND_PLAY.transfer(payload);
        player.connection.receivedByClient.add(received);
        player.connection.send(new ClientboundCustomPayloadPacket(received));
    }

    /** Hands a payload from the player's client to its registered receiver; false when none is registered. */
    @SuppressWarnings("unchecked")
    public static <T extends CustomPacketPayload> boolean receive(ServerPlayer player, T payload) {
        var handler = (PlayPayloadHandler<T>) RECEIVERS.get(payload.type().id());
        if (handler == null) return false;
        T received = PayloadTypeRegistryImpl.SERVERBOUND_PLAY.transfer(payload);
        MinecraftServer server = player.level().getServer();
        // The receiver runs at once on the calling thread here, while Fabric runs play receivers
        // on the server thread.
        handler.receive(received, new Context() {
            @Override public MinecraftServer server() { return server; }
            @Override public ServerPlayer player() { return player; }
            @Override public PacketSender responseSender() { return p -> send(player, p); }
        });
        return true;
    }

    @FunctionalInterface
    public interface PlayPayloadHandler<T extends CustomPacketPayload> {
        void receive(T payload, Context context);
    }

    public interface Context {
        MinecraftServer server();
        ServerPlayer player();
        PacketSender responseSender();
    }
}
