// Stand-in for Minecraft's LevelRenderer: extracts the visible entities and block entities into the level render state, then submits them.
package net.minecraft.client.renderer;

import java.util.Map;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.Camera;
import net.minecraft.client.DeltaTracker;
import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.block.BlockModelResolver;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderer;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderers;
import net.minecraft.client.renderer.blockentity.state.BlockEntityRenderState;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.EntityRenderers;
import net.minecraft.client.renderer.entity.state.EntityRenderState;
import net.minecraft.client.renderer.state.level.LevelRenderState;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.phys.Vec3;

/**
 * Creates its renderers lazily from the registered providers, then extracts every level entity
 * except the local player and every block entity that has a renderer, and submits each one
 * translated relative to the camera.
 */
public class LevelRenderer {
    private final Minecraft minecraft;
    private final LevelRenderState levelRenderState = new LevelRenderState();
    private Map<EntityType<?>, EntityRenderer<?, ?>> entityRenderers;
    private Map<BlockEntityType<?>, BlockEntityRenderer<?, ?>> blockEntityRenderers;

    public LevelRenderer(Minecraft minecraft) { this.minecraft = minecraft; }

    /** Creates the entity and block entity renderers from their registered providers (the game does this on resource reload). */
    public void onResourceManagerReload() {
        BlockModelResolver blocks = new BlockModelResolver();
        entityRenderers = EntityRenderers.createEntityRenderers(new EntityRendererProvider.Context(minecraft.getItemModelResolver(), blocks));
        blockEntityRenderers = BlockEntityRenderers.createEntityRenderers(new BlockEntityRendererProvider.Context(minecraft.getItemModelResolver(), blocks));
    }

    public LevelRenderState levelRenderState() { return levelRenderState; }

    @SuppressWarnings("unchecked")
    public <E extends Entity> EntityRenderer<E, EntityRenderState> getRenderer(E entity) {
        if (entityRenderers == null) onResourceManagerReload();
        return (EntityRenderer<E, EntityRenderState>) entityRenderers.get(entity.getType());
    }

    /** The entity's render state for this frame, or null when no renderer draws its type. */
    public EntityRenderState extractEntity(Entity entity, float partialTick) {
        EntityRenderer<Entity, EntityRenderState> renderer = getRenderer(entity);
        return renderer == null ? null : renderer.createRenderState(entity, partialTick);
    }

    /**
     * Only entities and block entities are submitted: unlike the game, there is no terrain, sky or
     * weather, and no frustum or distance culling.
     */
    public void renderLevel(DeltaTracker delta, Camera camera, SubmitNodeCollector nodes) {
        float partialTick = delta.getGameTimeDeltaPartialTick(false);
        levelRenderState.reset();
        levelRenderState.cameraRenderState.pos = camera.position();
        levelRenderState.cameraRenderState.orientation = camera.rotation();
        for (Entity entity : minecraft.level.entitiesForRendering()) {
            if (entity == minecraft.player) continue;
            EntityRenderState state = extractEntity(entity, partialTick);
            if (state != null) levelRenderState.entityRenderStates.add(state);
        }
        extractBlockEntities(camera.position(), partialTick);
        PoseStack pose = new PoseStack();
        submitEntities(pose, levelRenderState, nodes);
        submitBlockEntities(pose, levelRenderState, nodes);
    }

    @SuppressWarnings("unchecked")
    private void extractBlockEntities(Vec3 cameraPos, float partialTick) {
        for (BlockEntity blockEntity : minecraft.level.blockEntitiesForRendering()) {
            var renderer = (BlockEntityRenderer<BlockEntity, BlockEntityRenderState>) blockEntityRenderers.get(blockEntity.getType());
            if (renderer == null) continue;
            BlockEntityRenderState state = renderer.createRenderState();
            renderer.extractRenderState(blockEntity, state, partialTick, cameraPos, null);
            levelRenderState.blockEntityRenderStates.add(state);
        }
    }

    @SuppressWarnings("unchecked")
    private void submitEntities(PoseStack pose, LevelRenderState state, SubmitNodeCollector nodes) {
        Vec3 camera = state.cameraRenderState.pos;
        for (EntityRenderState entity : state.entityRenderStates) {
            var renderer = (EntityRenderer<?, EntityRenderState>) entityRenderers.get(entity.entityType);
            pose.pushPose();
            pose.translate(entity.x - camera.x, entity.y - camera.y, entity.z - camera.z);
            renderer.submit(entity, pose, nodes, state.cameraRenderState);
            pose.popPose();
        }
    }

    @SuppressWarnings("unchecked")
    private void submitBlockEntities(PoseStack pose, LevelRenderState state, SubmitNodeCollector nodes) {
        Vec3 camera = state.cameraRenderState.pos;
        for (BlockEntityRenderState blockEntity : state.blockEntityRenderStates) {
            var renderer = (BlockEntityRenderer<?, BlockEntityRenderState>) blockEntityRenderers.get(blockEntity.blockEntityType);
            pose.pushPose();
            pose.translate(blockEntity.blockPos.getX() - camera.x, blockEntity.blockPos.getY() - camera.y, blockEntity.blockPos.getZ() - camera.z);
            renderer.submit(blockEntity, pose, nodes, state.cameraRenderState);
            pose.popPose();
        }
    }
}
