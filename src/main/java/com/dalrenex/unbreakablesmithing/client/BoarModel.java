/*
 * Builds a boar mesh that reuses the pig model's part names, and adds a head dip during attacks.
 * createBoarLayer defines the geometry on a 128 by 64 texture. The constructor hands the baked
 * root to PigModel, which finds its parts by name, so the head, body and four leg names must keep
 * their spelling. setupAnim lets the pig animation run first, then adjusts the head from the
 * attack timer in a hoglin render state.
 */
package com.dalrenex.unbreakablesmithing.client;

import net.minecraft.client.model.animal.pig.PigModel;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.model.geom.PartPose;
import net.minecraft.client.model.geom.builders.CubeDeformation;
import net.minecraft.client.model.geom.builders.CubeListBuilder;
import net.minecraft.client.model.geom.builders.LayerDefinition;
import net.minecraft.client.model.geom.builders.MeshDefinition;
import net.minecraft.client.model.geom.builders.PartDefinition;
import net.minecraft.client.renderer.entity.state.HoglinRenderState;
import net.minecraft.client.renderer.entity.state.LivingEntityRenderState;

public final class BoarModel extends PigModel {
    public BoarModel(ModelPart root) {
        super(root);
    }

    private static CubeListBuilder fur(float originX, float originY, float originZ, float sizeX, float sizeY, float sizeZ) {
        return CubeListBuilder.create().texOffs(22, 0).addBox(originX, originY, originZ, sizeX, sizeY, sizeZ);
    }

    /**
     * dark and ivory pass a NONE deformation and two extra 4.0 factors to addBox, and differ only
     * in texture offset; fur uses the plain addBox.
     */
    private static CubeListBuilder dark(float originX, float originY, float originZ, float sizeX, float sizeY, float sizeZ) {
        return CubeListBuilder.create().texOffs(400, 236).addBox(originX, originY, originZ, sizeX, sizeY, sizeZ,
                CubeDeformation.NONE, 4.0F, 4.0F);
    }

    private static CubeListBuilder ivory(float originX, float originY, float originZ, float sizeX, float sizeY, float sizeZ) {
        return CubeListBuilder.create().texOffs(12, 84).addBox(originX, originY, originZ, sizeX, sizeY, sizeZ,
                CubeDeformation.NONE, 4.0F, 4.0F);
    }

    public static LayerDefinition createBoarLayer() {
        MeshDefinition mesh = new MeshDefinition();
        PartDefinition root = mesh.getRoot();
        // The head pivots at (0, 12, -6) and its 8-unit cube has its front face at z = -4. Brow
        // and cheeks stand one unit proud of it, and the snout and nose reach out to z = -7 and
        // -7.5.
        PartDefinition head = root.addOrReplaceChild("head", fur(-4.0F, -4.0F, -4.0F, 8.0F, 8.0F, 8.0F),
                PartPose.offset(0.0F, 12.0F, -6.0F));
        head.addOrReplaceChild("brow", fur(-3.0F, -3.0F, -5.0F, 6.0F, 2.0F, 1.0F), PartPose.ZERO);
        head.addOrReplaceChild("cheeks", fur(-3.0F, -1.0F, -5.0F, 6.0F, 4.0F, 1.0F), PartPose.ZERO);
        head.addOrReplaceChild("snout", CubeListBuilder.create().texOffs(0, 27).addBox(-2.0F, 0.0F, -7.0F, 4.0F, 3.0F, 2.0F), PartPose.ZERO);
        head.addOrReplaceChild("nose", CubeListBuilder.create().texOffs(48, 28).addBox(-2.0F, 0.5F, -7.5F, 4.0F, 2.0F, 0.5F), PartPose.ZERO);
        // side -1 builds the right-hand parts and +1 the left, mirroring each offset in x, so for
        // example the eyes sit at x = -2.8 and 2.8. The ears roll by side times 0.25 radians,
        // tilting outward in opposite directions.
        for (int side : new int[] {-1, 1}) {
            String prefix = side < 0 ? "right" : "left";
            head.addOrReplaceChild(prefix + "_eye", dark(-0.65F, -0.65F, -0.2F, 1.3F, 1.3F, 0.2F),
                    PartPose.offset(side * 2.8F, -1.7F, -5.05F));
            head.addOrReplaceChild(prefix + "_eye_glint", ivory(-0.16F, -0.16F, -0.12F, 0.32F, 0.32F, 0.12F),
                    PartPose.offset(side * 2.8F, -1.9F, -5.25F));
            head.addOrReplaceChild(prefix + "_nostril", dark(-0.35F, -0.35F, -0.15F, 0.7F, 0.7F, 0.15F),
                    PartPose.offset(side * 1.05F, 1.5F, -7.5F));
            head.addOrReplaceChild(prefix + "_ear", fur(-1.0F, -2.0F, -0.5F, 2.0F, 2.0F, 1.0F),
                    PartPose.offsetAndRotation(side * 3, -3.5F, 0.0F, 0.0F, 0.0F, side * 0.25F));
            head.addOrReplaceChild(prefix + "_tusk_base", ivory(-0.5F, -0.5F, -1.0F, 1.0F, 1.0F, 2.0F),
                    PartPose.offset(side * 2.3F, 2.0F, -6.5F));
            // The tip sits 0.65 in front of the tusk base (z -7.15 against -6.5), and its box
            // rises 1.4 units up from the shared pivot height.
            head.addOrReplaceChild(prefix + "_tusk_tip", ivory(-0.35F, -1.4F, -0.35F, 0.7F, 1.4F, 0.7F),
                    PartPose.offset(side * 2.3F, 2.0F, -7.15F));
        }
        // The 16-unit box is rotated a quarter turn (1.5707964 radians) about x so that it lies
        // lengthwise along the animal.
        root.addOrReplaceChild("body", fur(-4.0F, -8.0F, -7.0F, 8.0F, 16.0F, 8.0F),
                PartPose.offsetAndRotation(0.0F, 11.0F, 2.0F, 1.5707964F, 0.0F, 0.0F));
        root.addOrReplaceChild("bristles", dark(-1.0F, -1.0F, -6.0F, 2.0F, 1.0F, 12.0F),
                PartPose.offset(0.0F, 10.0F, 2.0F));
        // Four legs named like right_hind_leg sit at x of ±3 and z of 7 (hind) or -5 (front). Each
        // is 4 units long from y 18, and a 2-unit hoof is added as its child so it swings with the
        // leg down to y 24.
        for (String side : new String[] {"right", "left"}) {
            for (String position : new String[] {"hind", "front"}) {
                root.addOrReplaceChild(side + "_" + position + "_leg",
                        CubeListBuilder.create().texOffs(0, 27).addBox(-2.0F, 0.0F, -2.0F, 4.0F, 4.0F, 4.0F),
                        PartPose.offset(side.equals("right") ? -3.0F : 3.0F, 18.0F, position.equals("hind") ? 7.0F : -5.0F))
                        .addOrReplaceChild("hoof", dark(-2.0F, 4.0F, -2.0F, 4.0F, 2.0F, 4.0F), PartPose.ZERO);
            }
        }
        return LayerDefinition.create(mesh, 128, 64);
    }

    @Override
    public void setupAnim(LivingEntityRenderState state) {
        super.setupAnim(state);
        if (state instanceof HoglinRenderState hoglin) {
            // Forms a triangle over the remaining attack ticks t: t = 5 gives 1, t = 0 or 10 gives
            // 0, and t = 3 gives 0.6, which tilts the head by 0.27 radians. Values of t above 10
            // go negative and are clamped to 0 below.
            float swing = 1.0F - Math.abs(10 - 2 * hoglin.attackAnimationRemainingTicks) / 10.0F;
            head.xRot -= Math.max(0.0F, swing) * 0.45F;
        }
    }
}
