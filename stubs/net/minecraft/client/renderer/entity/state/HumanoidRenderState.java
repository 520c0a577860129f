// Stand-in for Minecraft's HumanoidRenderState: arm, crouch and item-use state of a humanoid entity.
package net.minecraft.client.renderer.entity.state;

import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.HumanoidArm;

public class HumanoidRenderState extends LivingEntityRenderState {
    public boolean isCrouching;
    public boolean isUsingItem;
    public InteractionHand useItemHand = InteractionHand.MAIN_HAND;
    public HumanoidArm mainArm = HumanoidArm.RIGHT;
    public float ticksUsingItem;
    public float attackTime;
}
