/*
 * Wraps PlayerModel.setupAnim so the vanilla pose is set first, then adjusts it for the entity
 * being rendered. That entity is looked up by the render state's id in the client level. Player
 * bodies get a limp pose and nothing else. A player dragging a body gets gripping arms, and a
 * player allowed to block gets a block pose. These two checks are independent, so both poses can
 * apply in the same frame, with the block pose applied last.
 */
package com.dalrenex.unbreakablesmithing.mixin;

import com.dalrenex.unbreakablesmithing.BlockingAttacks;
import com.dalrenex.unbreakablesmithing.BodyDragAccess;
import com.dalrenex.unbreakablesmithing.BodyMarkerAccess;
import com.dalrenex.unbreakablesmithing.PlayerBodies;
import com.dalrenex.unbreakablesmithing.client.BodyHeldPose;
import com.llamalad7.mixinextras.injector.wrapmethod.WrapMethod;
import com.llamalad7.mixinextras.injector.wrapoperation.Operation;

import net.minecraft.client.Minecraft;
import net.minecraft.client.model.player.PlayerModel;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.renderer.entity.state.AvatarRenderState;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.decoration.Mannequin;
import net.minecraft.world.entity.player.Player;

import org.spongepowered.asm.mixin.Mixin;

/**
 * Adjusts the player model pose after vanilla setup: limp for player bodies,
 * gripping arms for players dragging a body, and a block pose while blocking
 * attacks is allowed.
 */
@Mixin(PlayerModel.class)
public abstract class PlayerHeldPoseMixin {
    @WrapMethod(method = "setupAnim(Lnet/minecraft/client/renderer/entity/state/AvatarRenderState;)V")
    private void smithing$heldPose(AvatarRenderState state, Operation<Void> original) {
        original.call(state);
        // No client level means the entity cannot be looked up, so the vanilla pose stays
        // unchanged.
        ClientLevel level = Minecraft.getInstance().level;
        if (level == null) {
            return;
        }
        Entity entity = level.getEntity(state.id);
        PlayerModel model = (PlayerModel) (Object) this;
        if (entity instanceof Mannequin body && PlayerBodies.isBody(body)) {
            // Returns right after the limp pose, so a body never receives the grip or block
            // adjustments.
            BodyHeldPose.limp(model, ((BodyMarkerAccess) body).smithing$isBodyPulled());
            return;
        }
        if (entity instanceof BodyDragAccess drag && drag.smithing$isDraggingBody()) {
            BodyHeldPose.grip(model.leftArm, model.rightArm);
            BodyHeldPose.layers(model);
        }
        if (entity instanceof Player player && BlockingAttacks.allowed(player)) {
            // The block pose goes on the arm opposite the main arm.
            BodyHeldPose.block(model, player.getMainArm().getOpposite());
        }
    }
}
