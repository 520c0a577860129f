// Stand-in for Trinkets' inventory sync: a changed trinket slot of a player, sent to its client, which puts the stack on its own copy of the player.
package eu.pb4.trinkets.api;

import com.google.gson.JsonParser;
import com.mojang.serialization.JsonOps;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;

public record TrinketSyncPayload(int entityId, String slot, int index, ItemStack stack) implements CustomPacketPayload {
    public static final Type<TrinketSyncPayload> TYPE = new Type<>(Identifier.fromNamespaceAndPath("trinkets", "sync_inventory"));
    private static final StreamCodec<RegistryFriendlyByteBuf, TrinketSyncPayload> CODEC = StreamCodec.of((buffer, payload) -> {
        buffer.writeVarInt(payload.entityId).writeUtf(payload.slot).writeVarInt(payload.index);
        buffer.writeUtf(ItemStack.OPTIONAL_CODEC.encodeStart(JsonOps.INSTANCE, payload.stack).getOrThrow().toString());
    }, buffer -> new TrinketSyncPayload(buffer.readVarInt(), buffer.readUtf(), buffer.readVarInt(),
            ItemStack.OPTIONAL_CODEC.parse(JsonOps.INSTANCE, JsonParser.parseString(buffer.readUtf())).getOrThrow()));

    /** The payload and the client's receiver, registered with the first sync (Trinkets registers them when it starts). */
    static {
        PayloadTypeRegistry.clientboundPlay().register(TYPE, CODEC);
        ClientPlayNetworking.registerGlobalReceiver(TYPE, (payload, context) -> {
            if (context.client().level.getEntity(payload.entityId) instanceof LivingEntity entity) TrinketsApi.getAttachment(entity).getSlotAccess(payload.slot, payload.index).set(payload.stack);
        });
    }

    @Override public Type<TrinketSyncPayload> type() { return TYPE; }
}
