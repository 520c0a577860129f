/*
 * Defines two custom payloads, State sent from server to client with a tick count and the hardcore
 * flag, and Action sent from client to server with an integer code. init must register both types
 * before state can send anything. Each received Action is scheduled on the server with execute and
 * dispatched by code to PlayerBodies.
 */
package com.dalrenex.unbreakablesmithing;

import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerPlayer;

/**
 * Body-death state sent to the client, and the client's spectate, respawn and drag actions.
 */
public final class BodyNetwork {
    private BodyNetwork() {
    }

    /** Sends the tick count and the server's hardcore flag to the player. */
    public static void state(ServerPlayer p, int ticks) {
        // canSend is false when the client has not registered this payload type, so such a client
        // simply gets no packet.
        if (ServerPlayNetworking.canSend(p, BodyNetwork.State.TYPE)) {
            // The hardcore flag is read from the player's server at each send, not cached.
            ServerPlayNetworking.send(p, new BodyNetwork.State(ticks, p.level().getServer().isHardcore()));
        }
    }

    public static void init() {
        PayloadTypeRegistry.clientboundPlay().register(State.TYPE, State.CODEC);
        PayloadTypeRegistry.serverboundPlay().register(Action.TYPE, Action.CODEC);
        ServerPlayNetworking.registerGlobalReceiver(Action.TYPE, (payload, ctx) -> {
            ServerPlayer p = ctx.player();
            // execute schedules the dispatch as a server task, so the PlayerBodies calls run there
            // rather than directly inside the receiver callback.
            ctx.server().execute(() -> {
                // The switch has no default, so any code other than 0 to 3 does nothing.
                switch (payload.action()) {
                    case Action.CHOOSE_SPECTATE -> PlayerBodies.chooseSpectate(p);
                    case Action.REQUEST_RESPAWN -> PlayerBodies.requestRespawn(p);
                    // holdDrag gets false on release and true while held, so a client sends
                    // DRAG_HOLD on press and DRAG_RELEASE on letting go.
                    case Action.DRAG_RELEASE -> PlayerBodies.holdDrag(p, false);
                    case Action.DRAG_HOLD -> PlayerBodies.holdDrag(p, true);
                }
            });
        });
    }

    /** Server → client: body-death state of the player. */
    public record State(int ticks, boolean hardcore) implements CustomPacketPayload {
        public static final Type<State> TYPE =
            new Type<>(Identifier.parse("smithing_progression:body_state"));
        public static final StreamCodec<RegistryFriendlyByteBuf, State> CODEC =
            new StreamCodec<>() {
                @Override
                public State decode(RegistryFriendlyByteBuf b) {
                    // Fields are read in the order encode writes them, a varint tick count then a
                    // boolean, so both methods must change together.
                    return new State(b.readVarInt(), b.readBoolean());
                }

                @Override
                public void encode(RegistryFriendlyByteBuf b, State p) {
                    b.writeVarInt(p.ticks);
                    b.writeBoolean(p.hardcore);
                }
            };

        @Override
        public Type<State> type() {
            return TYPE;
        }
    }

    /** Client → server: choices in the death spectate flow. */
    public record Action(int action) implements CustomPacketPayload {
        public static final Type<Action> TYPE =
            new Type<>(Identifier.parse("smithing_progression:body_action"));
        /**
         * The codes travel as a single varint, and client and server must map the same numbers to
         * the same actions.
         */
        public static final int CHOOSE_SPECTATE = 0;
        public static final int REQUEST_RESPAWN = 1;
        public static final StreamCodec<RegistryFriendlyByteBuf, Action> CODEC =
            new StreamCodec<>() {
                @Override
                public Action decode(RegistryFriendlyByteBuf b) {
                    // The value is not checked here; an unknown number reaches the switch and is
                    // ignored.
                    return new Action(b.readVarInt());
                }

                @Override
                public void encode(RegistryFriendlyByteBuf b, Action p) {
                    b.writeVarInt(p.action);
                }
            };
        /** Press-and-hold drag actions. */
        public static final int DRAG_RELEASE = 2;
        /**
         * DRAG_HOLD passes true to holdDrag and DRAG_RELEASE passes false.
         */
        public static final int DRAG_HOLD = 3;

        @Override
        public Type<Action> type() {
            return TYPE;
        }
    }
}
