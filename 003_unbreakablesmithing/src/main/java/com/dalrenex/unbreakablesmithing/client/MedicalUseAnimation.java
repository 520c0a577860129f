/*
 * Builds first-person pose transforms for medical item use, keyed by an integer kind taken from
 * the stack and a tick count. Hand poses are built on a fresh PoseStack, optionally turned by
 * sideEntry so the arm comes in from the lower outer side, and the result is multiplied into the
 * caller's pose. Syringe hand targets are found by running the matching item pose on a scratch
 * stack and transforming a point of the model, so hands follow the barrel and plunger.
 * outwardReach eases poses in over six ticks, and dose progress and model frames both advance
 * every five ticks across 40 steps.
 */
package com.dalrenex.unbreakablesmithing.client;

import com.dalrenex.unbreakablesmithing.LifebloodSyringeItem;
import com.dalrenex.unbreakablesmithing.TemplateItems;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;

import net.minecraft.core.component.DataComponents;
import net.minecraft.resources.Identifier;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.HumanoidArm;
import net.minecraft.world.item.ItemStack;

import org.joml.Matrix4f;
import org.joml.Quaternionf;
import org.joml.Vector3f;

/** First-person hand and item poses for medical item use. */
public final class MedicalUseAnimation {
    /** 1 medkit, 2 salve, 3 cure or lifeblood syringe; anything else is 0. */
    public static int kind(ItemStack stack) {
        // Syringes are tested first, so a stack matching both a syringe and another check still
        // counts as kind 3.
        if (stack.getItem() instanceof LifebloodSyringeItem || stack.is(TemplateItems.CURE_SYRINGE)) {
            return 3;
        }
        if (stack.is(TemplateItems.ECHO_SALVE)) {
            return 2;
        }
        return stack.is(TemplateItems.MEDKIT) ? 1 : 0;
    }

    public static float motion(float ticks) {
        // Sine with a period of 12 ticks: ticks 3 gives 1, ticks 6 gives 0 and ticks 9 gives -1.
        return (float) Math.sin(ticks * Math.PI / 6.0);
    }

    /** The arm on the side of the used hand applies the item. */
    public static HumanoidArm applyingArm(InteractionHand used, HumanoidArm main) {
        // An off-hand use maps to the arm opposite the main arm.
        return used == InteractionHand.MAIN_HAND ? main : main.getOpposite();
    }

    /**
     * Shared by applyingHandBase and item, so the applying hand and the item sit at the same
     * horizontal contact point.
     */
    public static float contactX(float ticks, int kind, boolean left) {
        // Kind 0 sways by up to 0.03 around -0.0549; the other kinds stay at -0.18. The sign is
        // mirrored for the left side.
        float sideOffset = kind == 0 ? -0.0549F + motion(ticks) * 0.03F : -0.18F;
        return (left ? -1 : 1) * sideOffset;
    }

    private static void applyingHandBase(PoseStack pose, float ticks, int kind, boolean left) {
        float s = left ? -1 : 1;
        float m = motion(ticks);
        pose.translate(contactX(ticks, kind, left),
                kind == 0 ? -0.19F : 0.02F + (kind == 2 ? Math.abs(m) * 0.07F : 0),
                kind == 0 ? -0.45F : -0.62F);
        // The base tilt is 35 degrees, plus a sway of 12 degrees for kind 0 or 6 degrees for a
        // medkit; other kinds do not sway.
        pose.mulPose(Axis.ZP.rotationDegrees(s * (35 + (kind == 0 ? m * 12 : kind == 1 ? m * 6 : 0))));
        // The same closing offset is used by the receiving and treating bases, so all three hand
        // poses end in one frame.
        pose.translate(-s * 0.6321F, 0.2117F, 1.0180F);
    }

    private static void receivingHandBase(PoseStack pose, boolean left) {
        float s = left ? -1 : 1;
        pose.translate(s * 0.18F, -0.06F, -0.72F);
        pose.translate(-s * 0.6321F, 0.2117F, 1.0180F);
    }

    public static void applyingHand(PoseStack pose, float ticks, int kind, boolean left) {
        // A fresh stack means sideEntry measures only this hand transform, not the caller's
        // accumulated pose.
        PoseStack hand = new PoseStack();
        applyingHandBase(hand, ticks, kind, left);
        sideEntry(hand, left);
        pose.mulPose(hand.last().pose());
    }

    public static void receivingHand(PoseStack pose, boolean left) {
        PoseStack hand = new PoseStack();
        receivingHandBase(hand, left);
        sideEntry(hand, left);
        pose.mulPose(hand.last().pose());
    }

    /** Syringes keep their own arm pose and skip the side entry turn. */
    public static void treatingHand(PoseStack pose, float ticks, int kind, boolean left, boolean playerApplying) {
        PoseStack hand = new PoseStack();
        treatingHandBase(hand, ticks, kind, left, playerApplying);
        if (kind != 3) {
            sideEntry(hand, left);
        }
        pose.mulPose(hand.last().pose());
    }

    public static void item(PoseStack pose, float ticks, int kind, boolean left) {
        float s = left ? -1 : 1;
        float m = motion(ticks);
        float scale = kind == 0 ? 0.36F : kind == 3 ? 0.5F : 0.55F;
        pose.translate(contactX(ticks, kind, left),
                kind == 0 ? -0.2362F + m * 0.025F : -0.06F + (kind == 2 ? Math.abs(m) * 0.07F : 0),
                kind == 0 ? -0.3735F : -0.58F);
        // Kind 0 rocks by up to 28 degrees, a medkit leans -22 degrees with an 8 degree sway, and
        // other kinds hold at 10 degrees.
        pose.mulPose(Axis.ZP.rotationDegrees(s * (kind == 0 ? m * 28 : kind == 1 ? -22 + m * 8 : 10)));
        pose.mulPose(Axis.XP.rotationDegrees(kind == 1 ? -35 : 0));
        pose.scale(scale, scale, scale);
    }

    public static float outwardReach(float ticks) {
        // Smoothstep over the first six ticks.
        float t = Math.clamp(ticks / 6.0F, 0, 1);
        // Example: ticks 3 gives t 0.5 and a reach of 0.5. Any tick count of 6 or more gives 1.
        return t * t * (3 - 2 * t);
    }

    private static void treatingHandBase(PoseStack pose, float ticks, int kind, boolean left, boolean playerApplying) {
        // A player-applied syringe hands off to syringeHoldingHand, which always poses the right
        // arm whatever left says.
        if (kind == 3 && playerApplying) {
            syringeHoldingHand(pose, ticks);
            return;
        }
        float s = left ? -1 : 1;
        float reach = outwardReach(ticks);
        // Syringes hold still; other items sway once reached out.
        float motion = kind == 3 ? 0 : motion(ticks) * reach;
        // X moves from s*0.56 toward s*0.24 (player) or s*0.29. At reach 0.5 for a player this
        // gives 0.56 - 0.32*0.5 = 0.40.
        pose.translate(s * (0.56F + ((playerApplying ? 0.24F : 0.29F) - 0.56F) * reach),
                -0.52F + 0.40F * reach + (playerApplying ? motion * 0.015F : 0),
                -0.72F - 0.30F * reach + (playerApplying ? motion * 0.025F : 0));
        pose.mulPose(Axis.ZP.rotationDegrees(s * (playerApplying ? motion * 5 : -5 * reach)));
        pose.translate(-s * 0.6321F, 0.2117F, 1.0180F);
    }

    public static void treatingItem(PoseStack pose, float ticks, int kind, boolean left, boolean playerApplying) {
        float s = left ? -1 : 1;
        float reach = outwardReach(ticks);
        float motion = kind == 3 ? 0 : motion(ticks) * reach;
        // A player-applied syringe slides from s*0.56 to the centre line. Other cases follow the
        // same path as treatingHandBase.
        pose.translate(kind == 3 && playerApplying ? s * 0.56F * (1 - reach) : s * (0.56F + ((playerApplying ? 0.24F : 0.29F) - 0.56F) * reach),
                -0.55F + 0.40F * reach + (playerApplying ? motion * 0.015F : 0),
                -0.65F - 0.30F * reach + (playerApplying ? motion * 0.025F : 0));
        pose.mulPose(Axis.ZP.rotationDegrees(s * (playerApplying ? motion * (kind == 0 ? 16 : 6) : -5 * reach)));
        // A syringe turns upright as it reaches out; a medkit tips back.
        pose.mulPose(Axis.XP.rotationDegrees(kind == 3 && playerApplying ? 90F * reach : kind == 1 && playerApplying ? -25F * reach : 0));
        // Player use scales kind 0 to 0.36 and other kinds to 0.5; all other treatment uses 0.4.
        float scale = playerApplying ? (kind == 0 ? 0.36F : 0.5F) : 0.4F;
        pose.scale(scale, scale, scale);
    }

    /** Turns the pose about the palm so the arm enters from the lower outer side. */
    public static void sideEntry(PoseStack pose, boolean left) {
        Matrix4f itemWorld = new Matrix4f(pose.last().pose());
        Matrix4f rest = RepairAnimation.vanillaArm(left);
        // Palm and arm root are placed with the rest arm matrix, then carried into this pose's
        // space.
        Vector3f localHand = rest.transformPosition(RepairAnimation.palm(left));
        Vector3f localElbow = rest.transformPosition(RepairAnimation.armRoot(left));
        Vector3f hand = itemWorld.transformPosition(new Vector3f(localHand));
        Vector3f elbow = itemWorld.transformPosition(new Vector3f(localElbow));
        // Direction from the palm to the elbow as the pose currently holds it.
        Vector3f current = new Vector3f(elbow).sub(hand).normalize();
        Vector3f presentation = new Vector3f(left ? -0.55F : 0.55F, -0.65F, 0.50F).normalize();
        Quaternionf turn = new Quaternionf().rotationTo(current, presentation);
        // Rotates about the palm, so the hand stays where it is and only the arm direction swings
        // to the presentation vector.
        Matrix4f desired = new Matrix4f().translation(hand).rotate(turn).translate(-hand.x, -hand.y, -hand.z);
        // Conjugating by itemWorld makes pose times delta equal desired times itemWorld. This lets
        // the turn be applied in outer space through mulPose.
        Matrix4f delta = new Matrix4f(itemWorld).invert().mul(desired).mul(itemWorld);
        pose.mulPose(delta);
    }

    /** Dose progress from 0 to 1 in steps of five ticks. */
    public static float syringeDoseProgress(float ticks) {
        // Example: ticks 100 gives step 20 and progress 20/39, about 0.513. Ticks 195 or more
        // gives 1.
        return Math.clamp((int) (ticks / 5.0F), 0, 39) / 39.0F;
    }

    /** Center of the plunger thumb rest at the current dose. */
    public static Vector3f syringePlungerPoint(float ticks) {
        PoseStack item = new PoseStack();
        treatingItem(item, ticks, 3, false, true);
        // The plunger top sinks from 17 to 12.5 in sixteenths as the dose goes in. Dividing by 16
        // and subtracting 0.5 moves it into item pose units.
        float plungerTopY = 17 - 4.5F * syringeDoseProgress(ticks);
        return item.last().pose().transformPosition(0, plungerTopY / 16F - 0.5F, 0, new Vector3f());
    }

    /** The plunger face on which the thumb currently rests. */
    public static Vector3f syringePlungerContact(float ticks) {
        PoseStack item = new PoseStack();
        treatingItem(item, ticks, 3, false, true);
        // Half a sixteenth above the thumb rest centre, and offset in x and z onto the plunger
        // face.
        float plungerTopY = 17.5F - 4.5F * syringeDoseProgress(ticks);
        return item.last().pose().transformPosition(-0.01875F, plungerTopY / 16F - 0.5F, 0.09375F, new Vector3f());
    }

    private static void syringeHand(PoseStack pose, float ticks, boolean left, Vector3f target) {
        float reach = outwardReach(ticks);
        float s = left ? -1 : 1;
        // Each axis blends from the rest position (s*0.56, -0.52, -0.72) at reach 0 to the target
        // at reach 1.
        pose.translate(s * 0.56F + (target.x - s * 0.56F) * reach,
                -0.52F + (target.y + 0.52F) * reach,
                -0.72F + (target.z + 0.72F) * reach);
        // Turn and shrink the arm as the hand reaches the target.
        pose.mulPose(Axis.XP.rotationDegrees(40 * reach));
        pose.mulPose(Axis.ZP.rotationDegrees((left ? -1F : 1F) * 30 * reach));
        pose.mulPose(Axis.YP.rotationDegrees((left ? -1F : 1F) * 20 * reach));
        // The scale falls from 1 at rest to 0.7 at full reach.
        float gorilla = 1 - 0.3F * reach;
        pose.scale(gorilla, gorilla, gorilla);
        // This offset comes after scaling, so it shrinks along with the arm.
        pose.translate(-s * 0.6050769F, 0.46186313F, 1.1854950F);
    }

    /** The right hand grips the syringe barrel, shifted slightly inward as it reaches. */
    public static void syringeHoldingHand(PoseStack pose, float ticks) {
        PoseStack item = new PoseStack();
        treatingItem(item, ticks, 3, false, true);
        // The barrel grip point comes from the same transform that treatingItem gives a
        // player-applied right-side syringe.
        Vector3f hand = item.last().pose().transformPosition(0.09375F, -0.125F, 0.09375F, new Vector3f());
        // The grip moves inward by up to 0.0875 at full reach.
        hand.x -= 0.0875F * outwardReach(ticks);
        syringeHand(pose, ticks, false, hand);
    }

    public static void syringePushingHand(PoseStack pose, float ticks) {
        // The left arm aims at the plunger face, so the thumb follows the plunger down as the dose
        // progresses.
        syringeHand(pose, ticks, true, syringePlungerContact(ticks));
    }

    /** Syringe pose while drawing a dose: centered and tipped back as it reaches. */
    public static void syringeDrawingItem(PoseStack pose, float ticks) {
        float reach = outwardReach(ticks);
        pose.translate(0.56F * (1 - reach), -0.55F + 0.23F * reach, -0.65F + 0.25F * reach);
        pose.mulPose(Axis.XP.rotationDegrees(-90 * reach));
        pose.scale(0.5F, 0.5F, 0.5F);
    }

    public static Vector3f drawingGrip(float ticks) {
        PoseStack item = new PoseStack();
        syringeDrawingItem(item, ticks);
        return item.last().pose().transformPosition(0.09375F, -0.125F, 0.09375F, new Vector3f());
    }

    public static Vector3f drawingPlunger(float ticks) {
        PoseStack item = new PoseStack();
        syringeDrawingItem(item, ticks);
        // While drawing, the plunger rises from 13 to 17.5 sixteenths, the reverse of the
        // injecting travel.
        float y = 13 + 4.5F * syringeDoseProgress(ticks);
        return item.last().pose().transformPosition(-0.01875F, y / 16F - 0.5F, 0.09375F, new Vector3f());
    }

    /** The right hand holds the barrel; the left pulls the plunger. */
    public static void syringeDrawingHand(PoseStack pose, float ticks, boolean pulling) {
        Vector3f target = pulling ? drawingPlunger(ticks) : drawingGrip(ticks);
        if (!pulling) {
            // Only the barrel grip is shifted inward; the plunger target is used as computed.
            target.x -= 0.0875F * outwardReach(ticks);
        }
        // pulling doubles as the left flag, so the left arm pulls and the right arm grips.
        syringeHand(pose, ticks, pulling, target);
    }

    /** Grip point on the body relative to the eyes, rotated by the view pitch. */
    public static Vector3f bodyGripContact(boolean left, float pitch, float eyeHeight) {
        // sin(0.85) is about 0.751, so y is about 0.764 minus eyeHeight before the vector is
        // rotated by the pitch.
        return new Vector3f(left ? -0.12F : 0.12F, (float) (0.2 + 0.75 * Math.sin(0.85F)) - eyeHeight, -0.55F)
                .rotateX((float) Math.toRadians(pitch));
    }

    public static void bodyGripHand(PoseStack pose, boolean left, float pitch, float eyeHeight) {
        // Tick 80 is past the six-tick ease, so reach is 1 and the hand sits fully on the grip
        // contact.
        syringeHand(pose, 80, left, bodyGripContact(left, pitch, eyeHeight));
    }

    public static ItemStack syringeFrame(ItemStack source, float ticks, boolean draw) {
        // Uses the same five-tick step and 0 to 39 clamp as syringeDoseProgress, so the model
        // frame matches the plunger points.
        int frame = Math.clamp((int) (ticks / 5.0F), 0, 39);
        // Works on a copy, so the source stack keeps its own item model.
        ItemStack stack = source.copy();
        stack.set(DataComponents.ITEM_MODEL,
                Identifier.fromNamespaceAndPath("smithing_progression", (draw ? "syringe_draw_" : "lifeblood_use_") + frame));
        return stack;
    }
}
