// Stand-in for Minecraft's OrderedSubmitNodeCollector: where renderers submit models, items and custom geometry to draw.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.model.Model;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.renderer.rendertype.RenderType;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Declares only five kinds of submission, whereas the game's interface also covers shadows, name
 * tags and text.
 */
public interface OrderedSubmitNodeCollector {
    void submitCustomGeometry(PoseStack pose, RenderType type, SubmitNodeCollector.CustomGeometryRenderer renderer);
    <S> void submitModel(Model<? super S> model, S state, PoseStack pose, RenderType type, int light, int overlay, int outlineColor);
    void submitModelPart(ModelPart part, PoseStack pose, RenderType type, int light, int overlay);
    void submitItem(PoseStack pose, ItemStack stack, ItemDisplayContext context, int light, int overlay, int outlineColor);
    void submitBlockModel(PoseStack pose, BlockState state, int light, int overlay, int outlineColor);
}
