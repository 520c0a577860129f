// Stand-in for Minecraft's HoglinRenderState: attack animation and conversion state of a hoglin-like mob.
package net.minecraft.client.renderer.entity.state;

public class HoglinRenderState extends LivingEntityRenderState {
    public int attackAnimationRemainingTicks;
    public boolean isConverting;
}
