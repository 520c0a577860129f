// Stand-in for Minecraft's LocalPlayer: the client's own player: its stats, messages, item use and container closing go through its connection.
package net.minecraft.client.player;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.game.ServerboundMovePlayerPacket;
import net.minecraft.network.protocol.game.ServerboundMoveVehiclePacket;
import net.minecraft.network.protocol.game.ServerboundPlayerInputPacket;
import net.minecraft.stats.StatsCounter;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Input;
import net.minecraft.world.level.GameType;
import net.minecraft.world.phys.Vec3;

public class LocalPlayer extends AbstractClientPlayer {
    public final ClientPacketListener connection;
    protected final Minecraft minecraft;
    private final StatsCounter stats;
    public final KeyboardInput input;
    private Input lastSentInput = Input.EMPTY;
    private Vec3 lastSentPos = Vec3.ZERO;
    private float lastSentYRot, lastSentXRot;

    public LocalPlayer(Minecraft minecraft, ClientLevel level, ClientPacketListener connection, StatsCounter stats) {
        super(level, connection.getLocalGameProfile());
        this.minecraft = minecraft;
        this.connection = connection;
        this.stats = stats;
        this.input = new KeyboardInput(minecraft.options);
    }

    public StatsCounter getStats() { return stats; }
    @Override public boolean isLocalPlayer() { return true; }
    @Override protected GameType gameMode() { return minecraft.gameMode == null ? GameType.SURVIVAL : minecraft.gameMode.getPlayerMode(); }
    @Override public void sendOverlayMessage(Component message) { minecraft.gui.setOverlayMessage(message, false); }
    public void sendSystemMessage(Component message) { minecraft.gui.chat.add(message); }

    /** The client's own start of using an item (the server starts its side from the use packet). */
    @Override public void startUsingItem(InteractionHand hand) { super.startUsingItem(hand); }

    @Override
    public void closeContainer() {
        connection.sendContainerClose(containerMenu.containerId);
        clientSideCloseContainer();
    }

    public void clientSideCloseContainer() {
        super.closeContainer();
        if (minecraft.gui.screen() != null) minecraft.setScreen(null);
    }

    /** The client runs its own player's AI step: the held keys become its walk input. */
    @Override public boolean isEffectiveAi() { return true; }

    @Override
    protected void serverAiStep() {
        xxa = input.leftImpulse;
        zza = input.forwardImpulse;
        jumping = input.keyPresses.jump();
    }

    /** After its tick, a riding player sends the server where the vehicle it steers went; one on foot, its place and/or rotation where they differ from the last it sent. */
    @Override
    public void tick() {
        super.tick();
        Entity vehicle = getVehicle();
        if (vehicle != null && vehicle.isControlledByLocalInstance()) connection.send(ServerboundMoveVehiclePacket.fromEntity(vehicle));
        else if (vehicle == null) sendPosition();
    }

    private void sendPosition() {
        boolean move = position().distanceToSqr(lastSentPos) > 4.0E-8, turn = getYRot() != lastSentYRot || getXRot() != lastSentXRot;
        if (move || turn) connection.send(ServerboundMovePlayerPacket.fromEntity(this, move, turn));
        if (move) lastSentPos = position();
        if (turn) {
            lastSentYRot = getYRot();
            lastSentXRot = getXRot();
        }
    }

    /** Reads the held keys, crouches with shift and sends the keys to the server when they change. */
    @Override
    public void aiStep() {
        input.tick();
        setShiftKeyDown(input.keyPresses.shift());
        if (!input.keyPresses.equals(lastSentInput)) {
            // The input reaches the server listener directly, not as a sent packet.
            connection.serverPlayer().connection.handlePlayerInput(new ServerboundPlayerInputPacket(input.keyPresses));
            lastSentInput = input.keyPresses;
        }
        super.aiStep();
    }
}
