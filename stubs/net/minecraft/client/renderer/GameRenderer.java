// Stand-in for Minecraft's GameRenderer: one frame: camera, level, first-person hands and screen effects into a submit collector, then the GUI.
package net.minecraft.client.renderer;

import java.util.Optional;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.Camera;
import net.minecraft.client.DeltaTracker;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.player.FirstPersonHandsAndItems;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.entity.state.AvatarRenderState;
import net.minecraft.client.renderer.state.level.FirstPersonHandsAndItemsRenderState;
import net.minecraft.client.renderer.state.level.PlayerRenderState;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

/**
 * Builds one frame by setting up the camera on the player, submitting the level, both first-person
 * hand renderers and screen effects into a fresh node storage, and then extracting the GUI. Tick
 * advances both hand models.
 */
public class GameRenderer {
    /** What one frame drew: the world's submitted nodes and the GUI's draw calls. */
    public record Frame(SubmitNodeStorage world, GuiGraphicsExtractor gui) {
    }

    private final Minecraft minecraft;
    private final Camera mainCamera = new Camera();
    public final ItemInHandRenderer itemInHandRenderer;
    private final FirstPersonHandsAndItems handsAndItems = new FirstPersonHandsAndItems();
    private final FirstPersonHandsAndItemsRenderer handsAndItemsRenderer;
    private final ScreenEffectRenderer screenEffectRenderer;

    public GameRenderer(Minecraft minecraft) {
        this.minecraft = minecraft;
        this.itemInHandRenderer = new ItemInHandRenderer(minecraft, minecraft.getItemModelResolver());
        this.handsAndItemsRenderer = new FirstPersonHandsAndItemsRenderer(minecraft.getItemModelResolver());
        this.screenEffectRenderer = new ScreenEffectRenderer(minecraft);
    }

    public Camera mainCamera() { return mainCamera; }
    public ItemInHandRenderer itemInHandRenderer() { return itemInHandRenderer; }

    /** Sets the client's hit result: the nearest pickable entity along the view within reach, else the block looked at. */
    public void pick(float partialTick) {
        LocalPlayer player = minecraft.player;
        // Entities are clipped against their plain bounding boxes here, whereas the game widens
        // each box by its pick radius.
        HitResult block = player.pick(player.blockInteractionRange(), partialTick, false);
        Vec3 eye = player.getEyePosition(partialTick), end = eye.add(player.getViewVector(partialTick).scale(player.entityInteractionRange()));
        double nearest = eye.distanceToSqr(block.getLocation());
        minecraft.hitResult = block;
        for (Entity entity : minecraft.level.entitiesForRendering()) {
            if (entity == player || !entity.isPickable()) continue;
            Optional<Vec3> hit = entity.getBoundingBox().clip(eye, end);
            if (hit.isPresent() && eye.distanceToSqr(hit.get()) < nearest) {
                nearest = eye.distanceToSqr(hit.get());
                minecraft.hitResult = new EntityHitResult(entity, hit.get());
            }
        }
    }

    public void tick() {
        itemInHandRenderer.tick();
        handsAndItems.tick(minecraft.player);
    }

    public Frame render(DeltaTracker delta) {
        float partialTick = delta.getGameTimeDeltaPartialTick(true);
        SubmitNodeStorage nodes = new SubmitNodeStorage();
        LocalPlayer player = minecraft.player;
        if (minecraft.level != null && player != null) {
            mainCamera.setup(player, partialTick);
            minecraft.levelRenderer.renderLevel(delta, mainCamera, nodes);
            renderItemInHand(player, partialTick, nodes);
            screenEffectRenderer.submit(new PoseStack(), nodes);
        }
        GuiGraphicsExtractor gui = new GuiGraphicsExtractor(Minecraft.GUI_WIDTH, Minecraft.GUI_HEIGHT);
        minecraft.gui.extractRenderState(gui, delta);
        return new Frame(nodes, gui);
    }

    private void renderItemInHand(LocalPlayer player, float partialTick, SubmitNodeStorage nodes) {
        // Always full-bright light, unlike the game, which lights the hands from the player's
        // position.
        int light = 0xF000F0;
        itemInHandRenderer.renderHandsWithItems(partialTick, new PoseStack(), nodes, player, light);
        PlayerRenderState playerState = new PlayerRenderState();
        playerState.avatarRenderState = minecraft.levelRenderer.extractEntity(player, partialTick) instanceof AvatarRenderState avatar ? avatar : new AvatarRenderState();
        FirstPersonHandsAndItemsRenderState handsState = new FirstPersonHandsAndItemsRenderState();
        handsAndItems.extract(handsState, player, partialTick);
        handsAndItemsRenderer.submit(playerState, handsState, partialTick, player.getXRot(), new PoseStack(), nodes, light);
    }
}
