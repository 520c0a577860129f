/*
 * Computes first-person pose transforms for healing-item animations, both applying to oneself and
 * treating another entity. The renderer picks a kind from the stack, derives ticks from use time,
 * and calls one hand or item method on a pushed PoseStack. Hand methods end with the same pivot
 * offset and item methods end with a scale. The left flag mirrors X and the Z rotation by sign.
 */
package com.dalrenex.unbreakablesmithing.client;

import com.dalrenex.unbreakablesmithing.TemplateItems;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;

import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.HumanoidArm;
import net.minecraft.world.item.ItemStack;

public final class MedicalUseAnimation {
    /**
     * Returns 2 for ECHO_SALVE, 1 for MEDKIT and 0 for any other stack; every pose below branches
     * on this number.
     */
    public static int kind(ItemStack stack) {
        return stack.is(TemplateItems.ECHO_SALVE) ? 2 : stack.is(TemplateItems.MEDKIT) ? 1 : 0;
    }

    /**
     * A sine with a 12-tick period: 0 at tick 0, 1 at tick 3, 0 at tick 6 and -1 at tick 9.
     */
    public static float motion(float ticks) {
        return (float)Math.sin((Math.PI * ticks) / 6.0D);
    }

    public static HumanoidArm applyingArm(InteractionHand used, HumanoidArm mainArm) {
        return used == InteractionHand.MAIN_HAND ? mainArm : mainArm.getOpposite();
    }

    /**
     * Kind 0 sways around -0.0549 by up to 0.03 (tick 3 gives -0.0249), while other kinds hold
     * -0.18; applyingHand and item both use it, so hand and item share X.
     */
    public static float contactX(float ticks, int kind, boolean left) {
        return (left ? -1.0F : 1.0F) * (kind == 0 ? -0.0549F + motion(ticks) * 0.03F : -0.18F);
    }

    public static void applyingHand(PoseStack pose, float ticks, int kind, boolean left) {
        float side = left ? -1.0F : 1.0F;
        float motion = motion(ticks);
        // Kind 2 rises by |motion|*0.07 and never dips, so it dabs twice per cycle.
        pose.translate(contactX(ticks, kind, left), kind == 0 ? -0.19F : 0.02F + (kind == 2 ? Math.abs(motion) * 0.07F : 0.0F), kind == 0 ? -0.45F : -0.62F);
        pose.rotate(Axis.ZP.rotationDegrees(side * (35.0F + (kind == 0 ? motion * 12.0F : kind == 1 ? motion * 6.0F : 0.0F))));
        // Shared offset from the arm pivot to the hand model origin
        pose.translate(-side * 0.6321F, 0.2117F, 1.018F);
    }

    public static void receivingHand(PoseStack pose, boolean left) {
        float side = left ? -1.0F : 1.0F;
        pose.translate(side * 0.18F, -0.06F, -0.72F);
        pose.translate(-side * 0.6321F, 0.2117F, 1.018F);
    }

    public static void item(PoseStack pose, float ticks, int kind, boolean left) {
        float side = left ? -1.0F : 1.0F;
        float motion = motion(ticks);
        pose.translate(contactX(ticks, kind, left), kind == 0 ? -0.2362F + motion * 0.025F : -0.06F + (kind == 2 ? Math.abs(motion) * 0.07F : 0.0F), kind == 0 ? -0.3735F : -0.58F);
        pose.rotate(Axis.ZP.rotationDegrees(side * (kind == 0 ? motion * 28.0F : kind == 1 ? -22.0F + motion * 8.0F : 10.0F)));
        pose.rotate(Axis.XP.rotationDegrees(kind == 1 ? -35.0F : 0.0F));
        float scale = kind == 0 ? 0.36F : 0.55F;
        pose.scale(scale, scale, scale);
    }

    public static float outwardReach(float ticks) {
        // Smoothstep over the first 6 ticks: tick 3 gives 0.5, and tick 6 or later gives 1, so the
        // arms ease out and then hold.
        float progress = Math.clamp(ticks / 6.0F, 0.0F, 1.0F);
        return progress * progress * (3.0F - 2.0F * progress);
    }

    public static void treatingHand(PoseStack pose, float ticks, int kind, boolean left, boolean applying) {
        float side = left ? -1.0F : 1.0F;
        float opening = outwardReach(ticks);
        // Scaling the wobble by opening keeps it at zero until the reach has begun.
        float motion = motion(ticks) * opening;
        // As opening goes from 0 to 1, X eases from 0.56 to 0.24 for the applying arm or to 0.29
        // for the other; only the applying side wobbles.
        pose.translate(side * (0.56F + ((applying ? 0.24F : 0.29F) - 0.56F) * opening), -0.52F + 0.4F * opening + (applying ? motion * 0.015F : 0.0F), -0.72F - 0.3F * opening + (applying ? motion * 0.025F : 0.0F));
        pose.rotate(Axis.ZP.rotationDegrees(side * (applying ? motion * 5.0F : -5.0F * opening)));
        pose.translate(-side * 0.6321F, 0.2117F, 1.018F);
    }

    public static void treatingItem(PoseStack pose, float ticks, int kind, boolean left, boolean applying) {
        float side = left ? -1.0F : 1.0F;
        float opening = outwardReach(ticks);
        float motion = motion(ticks) * opening;
        pose.translate(side * (0.56F + ((applying ? 0.24F : 0.29F) - 0.56F) * opening), -0.55F + 0.4F * opening + (applying ? motion * 0.015F : 0.0F), -0.65F - 0.3F * opening + (applying ? motion * 0.025F : 0.0F));
        pose.rotate(Axis.ZP.rotationDegrees(side * (applying ? motion * (kind == 0 ? 16.0F : 6.0F) : -5.0F * opening)));
        pose.rotate(Axis.XP.rotationDegrees(kind == 1 && applying ? -25.0F * opening : 0.0F));
        // The non-applying item uses 0.40 for every kind.
        float scale = applying ? kind == 0 ? 0.36F : 0.5F : 0.40F;
        pose.scale(scale, scale, scale);
    }
}
