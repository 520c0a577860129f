// Stand-in for Minecraft's Minecraft: the client: options, GUI, renderers, connection, local player and level; ticks keys, connection and level; renders recorded frames.
package net.minecraft.client;

import java.util.ArrayDeque;
import java.util.Queue;

import net.minecraft.client.color.block.BlockColors;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.Gui;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.client.multiplayer.MultiPlayerGameMode;
import net.minecraft.client.multiplayer.ServerData;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.client.renderer.LevelRenderer;
import net.minecraft.client.renderer.item.ItemModelResolver;
import net.minecraft.client.server.IntegratedServer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;

public class Minecraft {
    public static final int GUI_WIDTH = 427;
    public static final int GUI_HEIGHT = 240;
    private static Minecraft instance;
    public final Options options = new Options();
    public final Font font = new Font();
    public final Gui gui;
    public final GameRenderer gameRenderer;
    public final LevelRenderer levelRenderer;
    private final ItemModelResolver itemModelResolver = new ItemModelResolver();
    private final BlockColors blockColors = BlockColors.createDefault();
    private final Queue<Runnable> pendingTasks = new ArrayDeque<>();
    private final Thread clientThread = Thread.currentThread();
    public LocalPlayer player;
    public ClientLevel level;
    public MultiPlayerGameMode gameMode;
    public HitResult hitResult;
    public double mouseX, mouseY;
    private ClientPacketListener connection;
    private IntegratedServer singleplayerServer;
    private ServerData currentServer;
    private int rightClickDelay;
    private int missTime;

    public Minecraft() {
        instance = this;
        gui = new Gui(this);
        levelRenderer = new LevelRenderer(this);
        gameRenderer = new GameRenderer(this);
    }

    public static Minecraft getInstance() { return instance; }

    public ItemModelResolver getItemModelResolver() { return itemModelResolver; }
    public BlockColors getBlockColors() { return blockColors; }
    public ClientPacketListener getConnection() { return connection; }
    public IntegratedServer getSingleplayerServer() { return singleplayerServer; }
    public boolean hasSingleplayerServer() { return singleplayerServer != null; }
    public ServerData getCurrentServer() { return currentServer; }
    /**
     * Unlike the game, which also requires that the integrated server is not opened to LAN, this
     * only checks for a local server and a pausing screen.
     */
    public boolean isPaused() { return singleplayerServer != null && gui.screen() != null && gui.screen().isPauseScreen(); }

    /** The connection is set up: its level and player become the client's (null, null, null when it ends). */
    public void setConnection(ClientPacketListener connection, IntegratedServer server, LocalPlayer player, MultiPlayerGameMode gameMode) {
        this.connection = connection;
        this.singleplayerServer = server;
        this.currentServer = server == null && connection != null ? new ServerData("Server", "localhost") : null;
        this.level = connection == null ? null : connection.getLevel();
        this.player = player;
        this.gameMode = gameMode;
        this.hitResult = null;
    }

    /** Runs the task now on the client thread, else at the next tick. */
    public void execute(Runnable task) {
        if (Thread.currentThread() == clientThread) task.run();
        else synchronized (pendingTasks) { pendingTasks.add(task); }
    }

    public void setScreen(Screen screen) {
        Screen old = gui.screen();
        if (old != null && old != screen) old.removed();
        gui.setScreen(screen);
        // Screens always get the fixed 427 by 240 GUI size here, while the game passes the scaled
        // window size, and a null screen with no level does not open the title screen as it does
        // in the game.
        if (screen != null) screen.init(this, GUI_WIDTH, GUI_HEIGHT);
    }

    public void setScreenAndShow(Screen screen) { setScreen(screen); }

    public void disconnectWithSavingScreen() { disconnect(); }

    public void disconnect() {
        if (connection != null) net.fabricmc.loader.impl.launch.ClientLauncher.disconnect();
        setScreen(null);
    }

    public void tick() {
        synchronized (pendingTasks) { for (Runnable task; (task = pendingTasks.poll()) != null; ) task.run(); }
        if (rightClickDelay > 0) rightClickDelay--;
        gui.tick();
        if (level != null && player != null) {
            gameRenderer.pick(1.0F);
            if (gui.screen() == null) handleKeybinds();
            if (missTime > 0) missTime--;
            gameRenderer.tick();
            level.tickEntities();
            connection.tick();
        }
    }

    private void handleKeybinds() {
        while (options.keyAttack.consumeClick()) if (!player.isUsingItem()) startAttack();
        while (options.keyUse.consumeClick()) startUseItem();
        if (options.keyUse.isDown() && rightClickDelay == 0 && !player.isUsingItem()) startUseItem();
        if (!options.keyUse.isDown() && player.isUsingItem()) gameMode.releaseUsingItem(player);
        continueAttack(options.keyAttack.isDown());
    }

    private boolean startAttack() {
        if (missTime > 0) return false;
        boolean attacked = false;
        if (hitResult instanceof EntityHitResult entityHit) {
            gameMode.attack(player, entityHit.getEntity());
            attacked = true;
        } else if (hitResult instanceof BlockHitResult blockHit && hitResult.getType() == HitResult.Type.BLOCK && !level.getBlockState(blockHit.getBlockPos()).isAir()) {
            attacked = gameMode.startDestroyBlock(blockHit.getBlockPos(), blockHit.getDirection());
        } else {
            // Every miss starts the 10-tick miss cooldown here, whereas the game skips it when the
            // game mode has no miss time, as in creative.
            missTime = 10;
            player.resetAttackStrengthTicker();
        }
        player.swing(InteractionHand.MAIN_HAND);
        return attacked;
    }

    private void continueAttack(boolean leftClick) {
        if (!leftClick) missTime = 0;
        if (leftClick && !player.isUsingItem() && hitResult instanceof BlockHitResult blockHit && hitResult.getType() == HitResult.Type.BLOCK) {
            if (gameMode.continueDestroyBlock(blockHit.getBlockPos(), blockHit.getDirection())) player.swing(InteractionHand.MAIN_HAND);
        } else {
            gameMode.stopDestroyBlock();
        }
    }

    private void startUseItem() {
        if (gameMode.isDestroying()) return;
        rightClickDelay = 4;
        for (InteractionHand hand : InteractionHand.values()) {
            ItemStack stack = player.getItemInHand(hand);
            if (hitResult instanceof EntityHitResult entityHit) {
                // Only interact is tried here, whereas the game first tries interactAt on the
                // entity and falls back to interact when that does not consume the action.
                InteractionResult result = gameMode.interact(player, entityHit.getEntity(), entityHit, hand);
                if (result.consumesAction()) { player.swing(hand); return; }
            } else if (hitResult instanceof BlockHitResult blockHit && hitResult.getType() == HitResult.Type.BLOCK) {
                InteractionResult result = gameMode.useItemOn(player, hand, blockHit);
                if (result.consumesAction()) {
                    if (result instanceof InteractionResult.Success success && success.swingSource() == InteractionResult.SwingSource.CLIENT) player.swing(hand);
                    return;
                }
                if (result instanceof InteractionResult.Fail) return;
            }
            if (!stack.isEmpty()) {
                InteractionResult result = gameMode.useItem(player, hand);
                if (result.consumesAction()) {
                    if (result instanceof InteractionResult.Success success && success.swingSource() == InteractionResult.SwingSource.CLIENT) player.swing(hand);
                    return;
                }
            }
        }
    }

    /** Draws one frame (no pixels): the world's submitted draws and the GUI's draw calls. */
    public GameRenderer.Frame renderFrame() { return gameRenderer.render(DeltaTracker.ONE); }
}
