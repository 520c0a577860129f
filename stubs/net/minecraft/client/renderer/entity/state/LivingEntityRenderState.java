// Stand-in for Minecraft's LivingEntityRenderState: body/head rotation, scale and walk animation of a living entity.
package net.minecraft.client.renderer.entity.state;

public class LivingEntityRenderState extends EntityRenderState {
    public float bodyRot, yRot, xRot;
    public float scale = 1.0F;
    public float walkAnimationPos, walkAnimationSpeed;
    public float deathTime;
    public boolean isBaby;
}
