// Stand-in for Minecraft's ItemInHandRenderer: first-person arms and held items: equip progress each tick, and per hand the arm or the item.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;

import net.minecraft.client.Minecraft;
import net.minecraft.client.model.geom.ModelLayers;
import net.minecraft.client.model.player.PlayerModel;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.item.ItemModelResolver;
import net.minecraft.client.renderer.item.ItemStackRenderState;
import net.minecraft.client.renderer.rendertype.RenderTypes;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.Identifier;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.HumanoidArm;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;

/**
 * Tracks a visible item and lowered height per hand each tick, then submits the bare main arm or
 * each held item, moved down by the interpolated equip progress.
 */
public class ItemInHandRenderer {
    /**
     * The default wide skin is always used here, whereas the game draws the arm with the player's
     * own skin.
     */
    private static final Identifier SKIN = Identifier.withDefaultNamespace("textures/entity/player/wide/steve.png");
    private final Minecraft minecraft;
    private final ItemModelResolver itemModelResolver;
    private final PlayerModel playerModel = new PlayerModel(ModelLayers.bake(ModelLayers.PLAYER), false);
    private ItemStack mainHandItem = ItemStack.EMPTY;
    private ItemStack offHandItem = ItemStack.EMPTY;
    private float mainHandHeight, oMainHandHeight, offHandHeight, oOffHandHeight;

    public ItemInHandRenderer(Minecraft minecraft, ItemModelResolver itemModelResolver) {
        this.minecraft = minecraft;
        this.itemModelResolver = itemModelResolver;
    }

    public void renderItem(LivingEntity entity, ItemStack stack, ItemDisplayContext context, PoseStack pose, SubmitNodeCollector collector, int light) {
        if (stack.isEmpty()) return;
        ItemStackRenderState state = new ItemStackRenderState();
        itemModelResolver.updateForTopItem(state, stack, context, entity.level(), entity, entity.getId() + context.ordinal());
        state.submit(pose, collector, light, OverlayTexture.NO_OVERLAY, 0);
    }

    public void renderHandsWithItems(float partialTick, PoseStack pose, SubmitNodeCollector collector, LocalPlayer player, int light) {
        float attack = (player.swinging ? (player.swingTime + partialTick) / 6.0F : 0.0F);
        InteractionHand swinging = player.swingingArm == null ? InteractionHand.MAIN_HAND : player.swingingArm;
        float pitch = player.getXRot();
        if (!(player.getMainHandItem().isEmpty() && player.isInvisible()) || !mainHandItem.isEmpty())
            submitArmWithItem(player, partialTick, pitch, InteractionHand.MAIN_HAND, swinging == InteractionHand.MAIN_HAND ? attack : 0.0F, mainHandItem,
                    1.0F - (oMainHandHeight + (mainHandHeight - oMainHandHeight) * partialTick), pose, collector, light);
        submitArmWithItem(player, partialTick, pitch, InteractionHand.OFF_HAND, swinging == InteractionHand.OFF_HAND ? attack : 0.0F, offHandItem,
                1.0F - (oOffHandHeight + (offHandHeight - oOffHandHeight) * partialTick), pose, collector, light);
    }

    /**
     * The pitch and partialTick arguments go unused here, while the game uses them for effects
     * such as held maps and hand sway.
     */
    private void submitArmWithItem(AbstractClientPlayer player, float partialTick, float pitch, InteractionHand hand, float swingProgress, ItemStack stack,
            float equipProgress, PoseStack pose, SubmitNodeCollector collector, int light) {
        HumanoidArm arm = hand == InteractionHand.MAIN_HAND ? player.getMainArm() : player.getMainArm().getOpposite();
        pose.pushPose();
        if (stack.isEmpty()) {
            if (hand == InteractionHand.MAIN_HAND && !player.isInvisible()) renderPlayerArm(pose, collector, light, equipProgress, swingProgress, arm);
        } else {
            float side = arm == HumanoidArm.RIGHT ? 1.0F : -1.0F;
            // Held items get only this equip offset, with no swing or bob transform, unlike the
            // game.
            pose.translate(side * 0.56F, -0.52F + equipProgress * -0.6F, -0.72F);
            renderItem(player, stack, arm == HumanoidArm.RIGHT ? ItemDisplayContext.FIRST_PERSON_RIGHT_HAND : ItemDisplayContext.FIRST_PERSON_LEFT_HAND, pose, collector, light);
        }
        pose.popPose();
    }

    private void renderPlayerArm(PoseStack pose, SubmitNodeCollector collector, int light, float equipProgress, float swingProgress, HumanoidArm arm) {
        float side = arm == HumanoidArm.RIGHT ? 1.0F : -1.0F;
        pose.translate(side * 0.64F, -0.6F + equipProgress * -0.6F, -0.72F);
        pose.mulPose(Axis.YP.rotationDegrees(side * 45.0F));
        pose.mulPose(Axis.ZP.rotationDegrees(side * (float) Math.sin(Math.sqrt(swingProgress) * Math.PI) * 70.0F));
        collector.submitModelPart(arm == HumanoidArm.RIGHT ? playerModel.rightArm : playerModel.leftArm, pose, RenderTypes.entityCutout(SKIN), light, OverlayTexture.NO_OVERLAY);
    }

    public void tick() {
        oMainHandHeight = mainHandHeight;
        oOffHandHeight = offHandHeight;
        LocalPlayer player = minecraft.player;
        ItemStack main = player.getMainHandItem(), off = player.getOffhandItem();
        if (shouldInstantlyReplaceVisibleItem(mainHandItem, main)) mainHandItem = main;
        if (shouldInstantlyReplaceVisibleItem(offHandItem, off)) offHandItem = off;
        float strength = player.getAttackStrengthScale(1.0F);
        mainHandHeight += Math.clamp((mainHandItem == main ? strength * strength * strength : 0.0F) - mainHandHeight, -0.4F, 0.4F);
        offHandHeight += Math.clamp((offHandItem == off ? 1.0F : 0.0F) - offHandHeight, -0.4F, 0.4F);
        if (mainHandHeight < 0.1F) mainHandItem = main;
        if (offHandHeight < 0.1F) offHandItem = off;
    }

    /** Same item in both stacks (count or data changed): swapped without the lower-and-raise animation. */
    private boolean shouldInstantlyReplaceVisibleItem(ItemStack before, ItemStack after) {
        return ItemStack.matches(before, after) || !before.isEmpty() && before.getItem() == after.getItem();
    }
}
