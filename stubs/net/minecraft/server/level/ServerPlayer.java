// Stand-in for Minecraft's ServerPlayer: a player on the server: its connection, game mode, stats, advancements, menus, respawn point, sleep and messages.
package net.minecraft.server.level;

import java.util.OptionalInt;
import java.util.Set;

import com.mojang.authlib.GameProfile;
import com.mojang.datafixers.util.Either;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.game.ClientboundOpenScreenPacket;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.PlayerAdvancements;
import net.minecraft.server.network.ServerGamePacketListenerImpl;
import net.minecraft.stats.ServerStatsCounter;
import net.minecraft.stats.Stat;
import net.minecraft.util.Unit;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Relative;
import net.minecraft.world.entity.player.Input;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.gamerules.GameRules;
import net.minecraft.world.level.portal.TeleportTransition;
import net.minecraft.world.level.storage.LevelData;
import net.minecraft.world.phys.Vec3;

public class ServerPlayer extends net.minecraft.world.entity.player.Player {
    public ServerGamePacketListenerImpl connection;
    public final ServerPlayerGameMode gameMode;
    private final MinecraftServer server;
    private final ClientInformation clientInformation;
    private final ServerStatsCounter stats = new ServerStatsCounter();
    private final PlayerAdvancements advancements;
    private int containerCounter;
    private RespawnConfig respawnConfig;
    private Input lastClientInput = Input.EMPTY;

    public ServerPlayer(MinecraftServer server, ServerLevel level, GameProfile profile, ClientInformation clientInformation) {
        super(level, profile);
        this.server = server;
        this.clientInformation = clientInformation;
        this.gameMode = new ServerPlayerGameMode(this);
        this.advancements = new PlayerAdvancements(server, this);
        snapTo(Vec3.atBottomCenterOf(level.getRespawnPos()), 0.0F, 0.0F);
    }

    @Override public ServerLevel level() { return (ServerLevel) super.level(); }
    public MinecraftServer getServer() { return server; }
    public ClientInformation clientInformation() { return clientInformation; }
    public ServerStatsCounter getStats() { return stats; }
    public PlayerAdvancements getAdvancements() { return advancements; }
    @Override public boolean isCreative() { return gameMode != null && gameMode.isCreative(); }
    @Override public boolean isSpectator() { return gameMode != null && gameMode.getGameModeForPlayer() == GameType.SPECTATOR; }
    public boolean setGameMode(GameType type) { return gameMode.changeGameModeForPlayer(type); }
    public Input getLastClientInput() { return lastClientInput; }
    public void setLastClientInput(Input input) { lastClientInput = input; }

    @Override
    public void tick() {
        gameMode.tick();
        super.tick();
        if (containerMenu != inventoryMenu) containerMenu.broadcastChanges();
    }

    /** A teleport the server makes reaches the client before the client's own moves count again. */
    @Override
    public void teleportTo(double x, double y, double z) {
        super.teleportTo(x, y, z);
        if (connection != null) connection.teleport();
    }

    @Override
    public boolean teleportTo(ServerLevel level, double x, double y, double z, Set<Relative> relatives, float yRot, float xRot, boolean setCamera) {
        if (!super.teleportTo(level, x, y, z, relatives, yRot, xRot, setCamera)) return false;
        if (connection != null) connection.teleport();
        return true;
    }

    public RespawnConfig getRespawnConfig() { return respawnConfig; }
    public void setRespawnPosition(RespawnConfig config, boolean showMessage) {
        if (showMessage && config != null && !config.equals(respawnConfig)) sendSystemMessage(Component.translatable("block.minecraft.set_spawn"));
        respawnConfig = config;
    }

    /** Where this player respawns: the set respawn point when its level exists, else the overworld's spawn. */
    public TeleportTransition findRespawnPositionAndUseSpawnBlock(boolean useCharge, TeleportTransition.PostTeleportTransition after) {
        // The useCharge flag is ignored and the block at the respawn point is never checked, so
        // any set point whose level exists is used; Minecraft instead drops a point whose bed or
        // respawn anchor no longer serves.
        ServerLevel at = respawnConfig == null ? null : server.getLevel(respawnConfig.respawnData().dimension());
        if (at != null) return new TeleportTransition(at, Vec3.atBottomCenterOf(respawnConfig.respawnData().pos()), Vec3.ZERO, respawnConfig.respawnData().yaw(), respawnConfig.respawnData().pitch(), after);
        ServerLevel respawn = server.overworld();
        return new TeleportTransition(respawn, Vec3.atBottomCenterOf(respawn.getRespawnPos()), Vec3.ZERO, 0.0F, 0.0F, after);
    }

    /** This new player replaces {@code old} (respawn): game mode and respawn point always, items and levels when kept. */
    public void restoreFrom(ServerPlayer old, boolean keepEverything) {
        gameMode.changeGameModeForPlayer(old.gameMode.getGameModeForPlayer());
        respawnConfig = old.respawnConfig;
        if (keepEverything || level().getGameRules().get(GameRules.KEEP_INVENTORY)) {
            for (int i = 0; i < getInventory().getContainerSize(); i++) getInventory().setItem(i, old.getInventory().getItem(i));
            experienceLevel = old.experienceLevel;
            totalExperience = old.totalExperience;
            experienceProgress = old.experienceProgress;
        }
        if (keepEverything) {
            setHealth(old.getHealth());
            foodData = old.foodData;
        }
    }

    public Either<BedSleepingProblem, Unit> startSleepInBed(BlockPos pos) {
        // Only a player who is already sleeping or dead is refused here; Minecraft also turns the
        // player away for daytime, a bed that is too far, nearby monsters or a dimension where
        // beds do not work.
        if (isSleeping() || !isAlive()) return Either.left(BedSleepingProblem.OTHER_PROBLEM);
        startSleeping(pos);
        return Either.right(Unit.INSTANCE);
    }

    public void startSleeping(BlockPos pos) { super.startSleeping(pos); }

    @Override public void awardStat(Stat<?> stat, int amount) { stats.increment(this, stat, amount); }
    public void resetStat(Stat<?> stat) { stats.setValue(this, stat, 0); }
    /**
     * Only Player's death handling runs here; Minecraft's server player also announces the death
     * in chat and updates the death statistics.
     */
    @Override public void die(DamageSource source) { super.die(source); }

    /** The player is leaving: closes the open menu. */
    public void disconnect() {
        if (containerMenu != inventoryMenu) closeContainer();
    }

    /** The open menu closes (its removed step, e.g. giving back what it held) and the inventory menu is open again. */
    @Override public void closeContainer() { doCloseContainer(); }

    /**
     * closeContainer comes straight here, so the client gets no close-screen packet; Minecraft
     * sends one before running this step.
     */
    public void doCloseContainer() {
        containerMenu.removed(this);
        containerMenu = inventoryMenu;
    }

    @Override
    public OptionalInt openMenu(MenuProvider provider) {
        if (provider == null) return OptionalInt.empty();
        if (containerMenu != inventoryMenu) closeContainer();
        containerCounter = containerCounter % 100 + 1;
        AbstractContainerMenu menu = provider.createMenu(containerCounter, getInventory(), this);
        if (menu == null) return OptionalInt.empty();
        containerMenu = menu;
        if (connection != null) connection.send(new ClientboundOpenScreenPacket(containerCounter, provider.getDisplayName()));
        return OptionalInt.of(containerCounter);
    }

    public void sendSystemMessage(Component message) { sendSystemMessage(message, false); }
    public void sendSystemMessage(Component message, boolean overlay) { if (connection != null) connection.sendSystemMessage(message, overlay); }
    @Override public void sendOverlayMessage(Component message) { sendSystemMessage(message, true); }

    public record RespawnConfig(LevelData.RespawnData respawnData, boolean forced) {
    }
}
