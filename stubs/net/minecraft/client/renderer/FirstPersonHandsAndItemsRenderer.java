// Stand-in for Minecraft's FirstPersonHandsAndItemsRenderer: submits the first-person arms and held items from their extracted render states.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;

import net.minecraft.client.model.geom.ModelLayers;
import net.minecraft.client.model.player.PlayerModel;
import net.minecraft.client.renderer.entity.state.AvatarRenderState;
import net.minecraft.client.renderer.item.ItemModelResolver;
import net.minecraft.client.renderer.item.ItemStackRenderState;
import net.minecraft.client.renderer.rendertype.RenderTypes;
import net.minecraft.client.renderer.state.level.FirstPersonHandsAndItemsRenderState;
import net.minecraft.client.renderer.state.level.PlayerRenderState;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.Identifier;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.HumanoidArm;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

/**
 * Submits each shown hand from the extracted state, drawing either a bare main arm or the held
 * item, with fixed offsets for crossbows and bows being drawn.
 */
public class FirstPersonHandsAndItemsRenderer {
    /**
     * The default wide skin is always used here, whereas the game draws the first-person arm with
     * the player's own skin.
     */
    private static final Identifier SKIN = Identifier.withDefaultNamespace("textures/entity/player/wide/steve.png");
    private final ItemModelResolver itemModelResolver;
    private final PlayerModel playerModel = new PlayerModel(ModelLayers.bake(ModelLayers.PLAYER), false);

    public FirstPersonHandsAndItemsRenderer(ItemModelResolver itemModelResolver) { this.itemModelResolver = itemModelResolver; }

    public void submit(PlayerRenderState playerState, FirstPersonHandsAndItemsRenderState state, float partialTick, float pitch, PoseStack pose,
            SubmitNodeCollector collector, int light) {
        if (state.renderMainHand) submitArmWithItem(playerState, state, partialTick, pitch, InteractionHand.MAIN_HAND, state.attackAnim,
                state.mainHandItem, 1.0F - state.mainHandHeight, pose, collector, light);
        if (state.renderOffHand) submitArmWithItem(playerState, state, partialTick, pitch, InteractionHand.OFF_HAND, 0.0F, state.offHandItem, 1.0F - state.offHandHeight, pose, collector, light);
    }

    private void submitArmWithItem(PlayerRenderState playerState, FirstPersonHandsAndItemsRenderState state, float partialTick, float pitch, InteractionHand hand,
            float swingProgress, ItemStack stack, float equipProgress, PoseStack pose, SubmitNodeCollector collector, int light) {
        AvatarRenderState avatar = playerState.avatarRenderState;
        HumanoidArm arm = hand == InteractionHand.MAIN_HAND ? avatar.mainArm : avatar.mainArm.getOpposite();
        float side = arm == HumanoidArm.RIGHT ? 1.0F : -1.0F;
        pose.pushPose();
        if (stack.isEmpty()) {
            if (hand == InteractionHand.MAIN_HAND && !avatar.isInvisible) {
                // Unlike the game, this bare arm gets no swing rotation, so swingProgress only
                // affects held items.
                pose.translate(side * 0.64F, -0.6F + equipProgress * -0.6F, -0.72F);
                pose.mulPose(Axis.YP.rotationDegrees(side * 45.0F));
                collector.submitModelPart(arm == HumanoidArm.RIGHT ? playerModel.rightArm : playerModel.leftArm, pose, RenderTypes.entityCutout(SKIN), light, OverlayTexture.NO_OVERLAY);
            }
        } else {
            pose.translate(side * 0.56F, -0.52F + equipProgress * -0.6F, -0.72F);
            if (stack.is((Object) Items.CROSSBOW)) {
                pose.translate(side * -0.4785682F, -0.094387F, 0.05731531F);
                pose.mulPose(Axis.XP.rotationDegrees(-11.935F));
            } else if (stack.is((Object) Items.BOW) && avatar.isUsingItem && avatar.useItemHand == hand) {
                pose.translate(side * -0.2785682F, 0.18344387F, 0.15731531F);
                pose.mulPose(Axis.YP.rotationDegrees(side * 35.3F));
            } else {
                pose.mulPose(Axis.XP.rotationDegrees((float) Math.sin(Math.sqrt(swingProgress) * Math.PI) * -80.0F));
            }
            ItemStackRenderState item = new ItemStackRenderState();
            itemModelResolver.updateForTopItem(item, stack, arm == HumanoidArm.RIGHT ? ItemDisplayContext.FIRST_PERSON_RIGHT_HAND : ItemDisplayContext.FIRST_PERSON_LEFT_HAND, null, null, 0);
            item.submit(pose, collector, light, OverlayTexture.NO_OVERLAY, 0);
        }
        pose.popPose();
    }
}
