// Stand-in for Minecraft's IronGolemCrackinessLayer: draws the golem's crack texture for its crackiness level.
package net.minecraft.client.renderer.entity.layers;

import java.util.Locale;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.model.animal.golem.IronGolemModel;
import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.entity.RenderLayerParent;
import net.minecraft.client.renderer.entity.state.IronGolemRenderState;
import net.minecraft.client.renderer.rendertype.RenderTypes;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.Crackiness;

public class IronGolemCrackinessLayer extends RenderLayer<IronGolemRenderState, IronGolemModel> {
    public IronGolemCrackinessLayer(RenderLayerParent<IronGolemRenderState, IronGolemModel> renderer) { super(renderer); }

    @Override
    public void submit(PoseStack pose, SubmitNodeCollector collector, int packedLight, IronGolemRenderState state, float yRot, float xRot) {
        if (state.isInvisible || state.crackiness == Crackiness.Level.NONE) return;
        Identifier texture = Identifier.withDefaultNamespace("textures/entity/iron_golem/iron_golem_crackiness_" + state.crackiness.name().toLowerCase(Locale.ROOT) + ".png");
        collector.submitModel(getParentModel(), state, pose, RenderTypes.entityCutout(texture), packedLight, OverlayTexture.NO_OVERLAY, 0);
    }
}
