// Stand-in for Minecraft's ServerPlayer: a player on the server: its connection, game mode, stats, advancements, menus and messages.
package net.minecraft.server.level;

import java.util.OptionalInt;

import com.mojang.authlib.GameProfile;

import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.PlayerAdvancements;
import net.minecraft.server.network.ServerGamePacketListenerImpl;
import net.minecraft.stats.ServerStatsCounter;
import net.minecraft.stats.Stat;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.portal.TeleportTransition;
import net.minecraft.world.phys.Vec3;

public class ServerPlayer extends net.minecraft.world.entity.player.Player {
    public ServerGamePacketListenerImpl connection;
    public final ServerPlayerGameMode gameMode;
    private final ServerStatsCounter stats = new ServerStatsCounter();
    private final PlayerAdvancements advancements;
    private int containerCounter;

    public ServerPlayer(MinecraftServer server, ServerLevel level, GameProfile profile, ClientInformation clientInformation) {
        super(level, profile);
        this.gameMode = new ServerPlayerGameMode(this);
        this.advancements = new PlayerAdvancements(server, this);
        snapTo(Vec3.atBottomCenterOf(level.getRespawnPos()), 0.0F, 0.0F);
    }

    @Override public ServerLevel level() { return (ServerLevel) super.level(); }
    public ServerStatsCounter getStats() { return stats; }
    public PlayerAdvancements getAdvancements() { return advancements; }
    @Override public boolean isCreative() { return gameMode != null && gameMode.isCreative(); }
    @Override public boolean isSpectator() { return gameMode != null && gameMode.getGameModeForPlayer() == GameType.SPECTATOR; }

    public boolean setGameMode(GameType type) { return gameMode.changeGameModeForPlayer(type); }

    @Override
    public void tick() {
        gameMode.tick();
        super.tick();
        if (containerMenu != inventoryMenu) containerMenu.broadcastChanges();
    }

    /** Where this player respawns: the overworld's spawn (no beds or anchors are remembered here). */
    public TeleportTransition findRespawnPositionAndUseSpawnBlock(boolean useCharge, TeleportTransition.PostTeleportTransition after) {
        ServerLevel respawn = level().getServer().overworld();
        return new TeleportTransition(respawn, Vec3.atBottomCenterOf(respawn.getRespawnPos()), Vec3.ZERO, 0.0F, 0.0F, after);
    }

    @Override public void awardStat(Stat<?> stat, int amount) { stats.increment(this, stat, amount); }
    @Override public void die(DamageSource source) { super.die(source); }

    /** The player is leaving: closes the open menu. */
    public void disconnect() {
        if (containerMenu != inventoryMenu) closeContainer();
    }

    @Override
    public OptionalInt openMenu(MenuProvider provider) {
        if (provider == null) return OptionalInt.empty();
        if (containerMenu != inventoryMenu) closeContainer();
        containerCounter = containerCounter % 100 + 1;
        AbstractContainerMenu menu = provider.createMenu(containerCounter, getInventory(), this);
        if (menu == null) return OptionalInt.empty();
        containerMenu = menu;
        return OptionalInt.of(containerCounter);
    }

    public void sendSystemMessage(Component message) { sendSystemMessage(message, false); }
    public void sendSystemMessage(Component message, boolean overlay) { if (connection != null) connection.sendSystemMessage(message, overlay); }
    @Override public void sendOverlayMessage(Component message) { sendSystemMessage(message, true); }
}
