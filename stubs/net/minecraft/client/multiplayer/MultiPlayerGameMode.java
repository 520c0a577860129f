// Stand-in for Minecraft's MultiPlayerGameMode: the client's use/attack/break/menu-button actions, predicted on the client, then handed to the in-process server player.
package net.minecraft.client.multiplayer;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.protocol.game.ServerboundInteractPacket;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.ClickType;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.Vec3;

public class MultiPlayerGameMode {
    private final Minecraft minecraft;
    private final ClientPacketListener connection;
    private GameType localPlayerMode = GameType.SURVIVAL;
    private BlockPos destroyBlockPos;
    private float destroyProgress;
    private boolean isDestroying;

    public MultiPlayerGameMode(Minecraft minecraft, ClientPacketListener connection) {
        this.minecraft = minecraft;
        this.connection = connection;
    }

    public GameType getPlayerMode() { return localPlayerMode; }
    public void setLocalMode(GameType mode) { localPlayerMode = mode; }
    public boolean canHurtPlayer() { return localPlayerMode.isSurvival(); }
    public boolean isDestroying() { return isDestroying; }
    public float getDestroyProgress() { return destroyProgress; }
    private ServerPlayer server() { return connection.serverPlayer(); }

    public InteractionResult useItemOn(LocalPlayer player, InteractionHand hand, BlockHitResult hit) {
        InteractionResult result = performUseItemOn(player, hand, hit);
        ServerPlayer server = server();
        server.gameMode.useItemOn(server, server.level(), server.getItemInHand(hand), hand, hit);
        return result;
    }

    private InteractionResult performUseItemOn(LocalPlayer player, InteractionHand hand, BlockHitResult hit) {
        if (localPlayerMode == GameType.SPECTATOR) return InteractionResult.CONSUME;
        ItemStack stack = player.getItemInHand(hand);
        BlockState state = minecraft.level.getBlockState(hit.getBlockPos());
        if (!(player.isShiftKeyDown() && !(player.getMainHandItem().isEmpty() && player.getOffhandItem().isEmpty()))) {
            InteractionResult result = state.useItemOn(stack, minecraft.level, player, hand, hit);
            if (result.consumesAction()) return result;
            if (result instanceof InteractionResult.TryEmptyHandInteraction && hand == InteractionHand.MAIN_HAND) {
                result = state.useWithoutItem(minecraft.level, player, hit);
                if (result.consumesAction()) return result;
            }
        }
        if (stack.isEmpty() || player.getCooldowns().isOnCooldown(stack)) return InteractionResult.PASS;
        // Unlike the real game mode, this stub does not restore the stack's count after a use in
        // creative.
        return stack.useOn(new UseOnContext(player, hand, hit));
    }

    public InteractionResult useItem(Player player, InteractionHand hand) {
        if (localPlayerMode == GameType.SPECTATOR) return InteractionResult.PASS;
        ItemStack stack = player.getItemInHand(hand);
        // The stack a use turns into is not put back in the hand here, as the real method does.
        InteractionResult result = player.getCooldowns().isOnCooldown(stack) ? InteractionResult.PASS : stack.use(minecraft.level, player, hand);
        ServerPlayer server = server();
        server.gameMode.useItem(server, server.level(), server.getItemInHand(hand), hand);
        return result;
    }

    /** A hand used on an entity: the interact packet goes to the server, and the client's player does the same. */
    public InteractionResult interact(Player player, Entity target, EntityHitResult hit, InteractionHand hand) {
        Vec3 location = hit.getLocation().subtract(target.position());
        connection.send(new ServerboundInteractPacket(target.getId(), hand, location));
        return localPlayerMode == GameType.SPECTATOR ? InteractionResult.PASS : player.interactOn(target, hand, location);
    }

    public void releaseUsingItem(Player player) {
        player.releaseUsingItem();
        server().releaseUsingItem();
    }

    public void attack(Player player, Entity target) {
        Entity onServer = server().level().getEntity(target.getUUID());
        // Only the server player attacks here, while the real method also runs the attack on the
        // client player unless spectating.
        if (onServer != null) server().attack(onServer);
        player.resetAttackStrengthTicker();
    }

    public boolean startDestroyBlock(BlockPos pos, Direction face) {
        if (localPlayerMode == GameType.SPECTATOR || minecraft.level.getBlockState(pos).isAir()) return false;
        if (localPlayerMode == GameType.CREATIVE) return server().gameMode.destroyBlock(pos);
        destroyBlockPos = pos;
        destroyProgress = 0.0F;
        isDestroying = true;
        return continueDestroyBlock(pos, face);
    }

    public boolean continueDestroyBlock(BlockPos pos, Direction face) {
        if (!isDestroying || !pos.equals(destroyBlockPos)) return startDestroyBlock(pos, face);
        BlockState state = minecraft.level.getBlockState(pos);
        if (state.isAir()) { isDestroying = false; return false; }
        float hardness = state.getDestroySpeed(minecraft.level, pos);
        destroyProgress += hardness < 0 ? 0.0F : hardness == 0 ? 1.0F : minecraft.player.getDestroySpeed(state) / hardness / (minecraft.player.hasCorrectToolForDrops(state) ? 30 : 100);
        if (destroyProgress < 1.0F) return true;
        // No pause follows a broken block in this stub, while the real game mode waits five ticks
        // before breaking the next one.
        isDestroying = false;
        return server().gameMode.destroyBlock(pos);
    }

    public void stopDestroyBlock() {
        isDestroying = false;
        destroyProgress = 0.0F;
    }

    public void handleInventoryButtonClick(int containerId, int buttonId) {
        ServerPlayer server = server();
        if (server.containerMenu.containerId == containerId && server.containerMenu.stillValid(server) && server.containerMenu.clickMenuButton(server, buttonId)) server.containerMenu.broadcastChanges();
    }

    public void handleInventoryMouseClick(int containerId, int slotId, int button, ClickType type, Player player) {
        ServerPlayer server = server();
        if (server.containerMenu.containerId != containerId || !server.containerMenu.stillValid(server)) return;
        // The player argument is ignored: this stub clicks only the server menu, while the real
        // method also clicks the client menu and sends the changed slots.
        server.containerMenu.clicked(slotId, button, type, server);
        server.containerMenu.broadcastChanges();
    }
}
