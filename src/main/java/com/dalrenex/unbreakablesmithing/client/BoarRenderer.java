/*
 * Draws Boar entities with BoarModel, reusing the hoglin render state to carry scale and attack
 * timing, with a 0.45 shadow radius and a fixed texture.
 */
package com.dalrenex.unbreakablesmithing.client;

import com.dalrenex.unbreakablesmithing.Boar;

import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.MobRenderer;
import net.minecraft.client.renderer.entity.state.HoglinRenderState;
import net.minecraft.resources.Identifier;

public final class BoarRenderer extends MobRenderer<Boar, HoglinRenderState, BoarModel> {
    public BoarRenderer(EntityRendererProvider.Context context) {
        super(context, new BoarModel(BoarModel.createBoarLayer().bakeRoot()), 0.45F);
    }

    @Override
    public HoglinRenderState createRenderState() {
        return new HoglinRenderState();
    }

    @Override
    public void extractRenderState(Boar entity, HoglinRenderState state, float partialTicks) {
        super.extractRenderState(entity, state, partialTicks);
        // Shrinks the vanilla scale to 0.85 times the entity's age scale.
        state.scale *= 0.85F * entity.getAgeScale();
        // Copies the attack timer that BoarModel.setupAnim turns into the head dip.
        state.attackAnimationRemainingTicks = entity.attackTicks();
        state.isConverting = false;
    }

    @Override
    public Identifier getTextureLocation(HoglinRenderState state) {
        return Identifier.fromNamespaceAndPath("smithing_progression", "textures/entity/boar.png");
    }
}
