// Stand-in for Minecraft's PlayerList: the server's online players; places joining players in their level, respawns and removes them.
package net.minecraft.server.players;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import com.mojang.brigadier.tree.CommandNode;

import net.fabricmc.fabric.api.networking.v1.ServerPlayConnectionEvents;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.network.Connection;
import net.minecraft.network.protocol.game.ClientboundCommandsPacket;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.network.CommonListenerCookie;
import net.minecraft.server.network.ServerGamePacketListenerImpl;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.portal.TeleportTransition;

public class PlayerList {
    private final MinecraftServer server;
    private final List<ServerPlayer> players = new ArrayList<>();

    public PlayerList(MinecraftServer server) { this.server = server; }

    /** The player joins: gets its connection listener, enters its level, receives the command tree (this server has no commands), then Fabric's JOIN fires. */
    public void placeNewPlayer(Connection connection, ServerPlayer player, CommonListenerCookie cookie) {
        ServerGamePacketListenerImpl listener = new ServerGamePacketListenerImpl(server, connection, player, cookie);
        players.add(player);
        player.level().addNewPlayer(player);
        listener.send(new ClientboundCommandsPacket(new CommandNode<>("", null)));
        ServerPlayConnectionEvents.JOIN.invoker().onPlayReady(listener, payload -> ServerPlayNetworking.send(player, payload), server);
    }

    /** A new player entity replaces the dead or returning one, at its respawn point, on the same connection. */
    public ServerPlayer respawn(ServerPlayer old, boolean keepAllPlayerData, Entity.RemovalReason reason) {
        players.remove(old);
        old.level().removePlayerImmediately(old, reason);
        TeleportTransition target = old.findRespawnPositionAndUseSpawnBlock(!keepAllPlayerData, TeleportTransition.DO_NOTHING);
        ServerLevel level = target.newLevel();
        ServerPlayer player = new ServerPlayer(server, level, old.getGameProfile(), old.clientInformation());
        player.connection = old.connection;
        player.connection.player = player;
        player.restoreFrom(old, keepAllPlayerData);
        player.snapTo(target.position(), target.yRot(), target.xRot());
        level.addNewPlayer(player);
        players.add(player);
        return player;
    }

    /**
     * Nothing is saved here, whereas Minecraft saves the player's data before taking the player
     * out of the level.
     */
    public void remove(ServerPlayer player) {
        player.level().removePlayerImmediately(player, Entity.RemovalReason.UNLOADED_WITH_PLAYER);
        players.remove(player);
    }

    /** Disconnects every player (the server is stopping). */
    public void removeAll() {
        for (ServerPlayer player : List.copyOf(players)) player.connection.onDisconnect();
    }

    public MinecraftServer getServer() { return server; }
    public List<ServerPlayer> getPlayers() { return players; }

    public ServerPlayer getPlayer(UUID id) {
        for (ServerPlayer player : players) if (player.getUUID().equals(id)) return player;
        return null;
    }
}
