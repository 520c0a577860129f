// Stand-in for Minecraft's ClientPacketListener: the client end of the in-process connection: handles server packets and each tick mirrors the server player onto the local one, and its vehicle onto a client copy.
package net.minecraft.client.multiplayer;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import com.mojang.authlib.GameProfile;
import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.tree.CommandNode;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.MenuScreens;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.protocol.game.ClientboundAwardStatsPacket;
import net.minecraft.network.protocol.game.ClientboundCommandsPacket;
import net.minecraft.network.protocol.game.ClientboundOpenScreenPacket;
import net.minecraft.network.protocol.game.ServerGamePacketListener;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.ItemStack;

public class ClientPacketListener implements ClientGamePacketListener {
    private final Minecraft minecraft;
    private final ServerPlayer server;
    private final ClientAdvancements advancements;
    private final ClientLevel level;
    private CommandDispatcher<ClientSuggestionProvider> commands = new CommandDispatcher<>();
    public final List<String> sentCommands = new ArrayList<>();
    private int overlaySeen, chatSeen;

    public ClientPacketListener(Minecraft minecraft, ServerPlayer server) {
        this.minecraft = minecraft;
        this.server = server;
        this.advancements = new ClientAdvancements(server);
        this.level = new ClientLevel(this, server.level());
    }

    /** The server side of this in-process connection. */
    public ServerPlayer serverPlayer() { return server; }
    public GameProfile getLocalGameProfile() { return server.getGameProfile(); }
    public ClientAdvancements getAdvancements() { return advancements; }
    public CommandDispatcher<ClientSuggestionProvider> getCommands() { return commands; }
    public ClientLevel getLevel() { return level; }

    @Override
    @SuppressWarnings({"unchecked", "rawtypes"})
    public void handleCommands(ClientboundCommandsPacket packet) {
        commands = new CommandDispatcher<>();
        for (CommandNode child : packet.root().getChildren()) commands.getRoot().addChild(child);
    }

    @Override
    public void handleAwardStats(ClientboundAwardStatsPacket packet) {
        packet.stats().forEach((stat, value) -> minecraft.player.getStats().setValue(minecraft.player, stat, value));
    }

    /** The server opened a menu: its screen comes up with the provider's title (the menu is the server player's own, in-process). */
    @Override
    public void handleOpenScreen(ClientboundOpenScreenPacket packet) {
        AbstractContainerMenu menu = server.containerMenu;
        // The screen wraps the server player's own menu; Minecraft builds a separate client menu
        // from the packet's menu type.
        if (menu.containerId == packet.getContainerId() && !MenuScreens.create(menu, minecraft, packet.getTitle())) minecraft.player.containerMenu = menu;
    }

    /** Sends a command to the server (recorded; the in-process server runs it when it has commands). */
    public void sendCommand(String command) { sentCommands.add(command); }

    /** A packet for the server: handled by this player's server listener. */
    public void send(Packet<ServerGamePacketListener> packet) { packet.handle(server.connection); }

    public void sendContainerClose(int containerId) { if (server.containerMenu.containerId == containerId) server.closeContainer(); }

    /** One client tick of the connection: messages, a menu closed by the server, then the player mirror. */
    public void tick() {
        LocalPlayer player = minecraft.player;
        if (player == null) return;
        List<Component> overlay = server.connection.overlayMessages, chat = server.connection.chatMessages;
        for (overlaySeen = Math.min(overlaySeen, overlay.size()); overlaySeen < overlay.size(); overlaySeen++) minecraft.gui.setOverlayMessage(overlay.get(overlaySeen), false);
        for (chatSeen = Math.min(chatSeen, chat.size()); chatSeen < chat.size(); chatSeen++) minecraft.gui.chat.add(chat.get(chatSeen));
        if (server.containerMenu == server.inventoryMenu && player.containerMenu != player.inventoryMenu) player.clientSideCloseContainer();
        syncPlayer(player);
        syncVehicle(player);
    }

    /**
     * Copies position, rotation, inventory, data, fire, effects and game mode every tick;
     * Minecraft updates these only from server packets.
     */
    private void syncPlayer(LocalPlayer player) {
        player.setPos(server.getX(), server.getY(), server.getZ());
        player.setYRot(server.getYRot());
        player.setXRot(server.getXRot());
        server.connection.acceptTeleport();
        Inventory from = server.getInventory(), to = player.getInventory();
        for (int i = 0; i < from.getContainerSize(); i++) if (!ItemStack.matches(from.getItem(i), to.getItem(i))) to.setItem(i, from.getItem(i).copy());
        if (to.getSelectedSlot() != from.getSelectedSlot()) to.setSelectedSlot(from.getSelectedSlot());
        copyData(server.getEntityData(), player.getEntityData());
        player.setRemainingFireTicks(server.getRemainingFireTicks());
        var effects = player.getActiveEffectsMap();
        effects.clear();
        for (MobEffectInstance effect : server.getActiveEffects()) effects.put(effect.getEffect(), new MobEffectInstance(effect));
        if (minecraft.gameMode != null) minecraft.gameMode.setLocalMode(server.gameMode.getGameModeForPlayer());
    }

    /** The vehicle the server player rides gets a client copy that the local player rides; one it steers moves here, others follow the server's. */
    private void syncVehicle(LocalPlayer player) {
        Entity from = server.getVehicle(), copy = player.getVehicle();
        if (copy != null && (from == null || copy.getId() != from.getId())) {
            player.stopRiding();
            copy.discard();
            copy = null;
        }
        if (from == null) return;
        if (copy == null) {
            copy = from.getType().create(level, EntitySpawnReason.LOAD);
            copy.setId(from.getId());
            copy.setUUID(from.getUUID());
            copy.snapTo(from.getX(), from.getY(), from.getZ(), from.getYRot(), from.getXRot());
            copy.setDeltaMovement(from.getDeltaMovement());
            level.addEntity(copy);
            player.startRiding(copy, true);
        }
        copyData(from.getEntityData(), copy.getEntityData());
        if (copy.isControlledByLocalInstance()) return;
        copy.snapTo(from.getX(), from.getY(), from.getZ(), from.getYRot(), from.getXRot());
        copy.setOnGround(from.onGround());
    }

    /** Entity data sync: the server player's data values replace the local player's (same classes define the same slots). */
    private static void copyData(SynchedEntityData from, SynchedEntityData to) {
        try {
            Field items = SynchedEntityData.class.getDeclaredField("items");
            items.setAccessible(true);
            Object[] source = (Object[]) items.get(from), target = (Object[]) items.get(to);
            Field value = source.getClass().getComponentType().getDeclaredField("value");
            value.setAccessible(true);
            for (int i = 0; i < Math.min(source.length, target.length); i++) if (source[i] != null && target[i] != null) value.set(target[i], value.get(source[i]));
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Cannot sync entity data", e);
        }
    }
}
