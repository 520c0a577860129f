// Stand-in for Minecraft's CampfireRenderer: draws the items cooking on a campfire, one per side, lying flat.
package net.minecraft.client.renderer.blockentity;

import java.util.ArrayList;
import java.util.List;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;

import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.blockentity.state.BlockEntityRenderState;
import net.minecraft.client.renderer.feature.ModelFeatureRenderer;
import net.minecraft.client.renderer.item.ItemModelResolver;
import net.minecraft.client.renderer.item.ItemStackRenderState;
import net.minecraft.client.renderer.state.level.CameraRenderState;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.entity.CampfireBlockEntity;
import net.minecraft.world.phys.Vec3;

public class CampfireRenderer implements BlockEntityRenderer<CampfireBlockEntity, CampfireRenderer.State> {
    private final ItemModelResolver itemModelResolver;

    public CampfireRenderer(BlockEntityRendererProvider.Context context) { this.itemModelResolver = context.itemModelResolver(); }

    @Override public State createRenderState() { return new State(); }

    @Override
    public void extractRenderState(CampfireBlockEntity campfire, State state, float partialTicks, Vec3 cameraPos, ModelFeatureRenderer.CrumblingOverlay crumbling) {
        BlockEntityRenderer.super.extractRenderState(campfire, state, partialTicks, cameraPos, crumbling);
        state.items.clear();
        for (ItemStack stack : campfire.getItems()) {
            ItemStackRenderState item = new ItemStackRenderState();
            // Seed 0 for every item here, where Minecraft seeds from the block position plus the
            // slot index.
            itemModelResolver.updateForTopItem(item, stack, ItemDisplayContext.GROUND, campfire.getLevel(), null, 0);
            state.items.add(item);
        }
    }

    @Override
    public void submit(State state, PoseStack pose, SubmitNodeCollector collector, CameraRenderState camera) {
        for (int i = 0; i < state.items.size(); i++) {
            if (state.items.get(i).isEmpty()) continue;
            pose.pushPose();
            pose.translate(0.5F, 0.44921875F, 0.5F);
            // The rotation here comes from the slot index alone; Minecraft adds the campfire's
            // facing, so the items turn with the block.
            pose.mulPose(Axis.YP.rotationDegrees(-90.0F * (i % 4)));
            pose.mulPose(Axis.XP.rotationDegrees(90.0F));
            pose.translate(-0.3125F, -0.3125F, 0.0F);
            pose.scale(0.375F, 0.375F, 0.375F);
            state.items.get(i).submit(pose, collector, state.lightCoords, OverlayTexture.NO_OVERLAY, 0);
            pose.popPose();
        }
    }

    public static class State extends BlockEntityRenderState {
        public final List<ItemStackRenderState> items = new ArrayList<>();
    }
}
