// Stand-in for Minecraft's SubmitNodeStorage: records every submitted draw (kind, subject, render type, pose) for one frame.
package net.minecraft.client.renderer;

import java.util.ArrayList;
import java.util.List;

import org.joml.Matrix4f;
import org.joml.Vector3f;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.model.Model;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.renderer.rendertype.RenderType;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Stores each draw as it is submitted, with a copy of the pose matrix, instead of queuing it for
 * Minecraft's feature renderers; light, overlay and outline arguments are dropped.
 */
public class SubmitNodeStorage implements SubmitNodeCollector {
    /** One submitted draw; custom geometry keeps the vertex positions its renderer emitted. */
    public record Node(int order, String kind, Object subject, RenderType type, Matrix4f pose) {
    }

    public final List<Node> nodes = new ArrayList<>();
    private final int order;
    private final SubmitNodeStorage root;

    public SubmitNodeStorage() { this(null, 0); }
    private SubmitNodeStorage(SubmitNodeStorage root, int order) { this.root = root == null ? this : root; this.order = order; }

    private void add(String kind, Object subject, RenderType type, PoseStack pose) { root.nodes.add(new Node(order, kind, subject, type, new Matrix4f(pose.last().pose()))); }

    public List<Node> nodes(String kind) { return root.nodes.stream().filter(n -> n.kind().equals(kind)).toList(); }

    @Override public OrderedSubmitNodeCollector order(int order) { return new SubmitNodeStorage(root, order); }

    @Override
    public void submitCustomGeometry(PoseStack pose, RenderType type, CustomGeometryRenderer renderer) {
        List<Vector3f> vertices = new ArrayList<>();
        // The custom geometry renderer runs at once here, not at draw time, and only vertex
        // positions are kept; colour, UV, overlay, light, normal and line-width calls are ignored.
        renderer.render(pose.last(), new VertexConsumer() {
            @Override public VertexConsumer addVertex(float x, float y, float z) { vertices.add(new Vector3f(x, y, z)); return this; }
            @Override public VertexConsumer setColor(int argb) { return this; }
            @Override public VertexConsumer setUv(float u, float v) { return this; }
            @Override public VertexConsumer setOverlay(int overlay) { return this; }
            @Override public VertexConsumer setLight(int light) { return this; }
            @Override public VertexConsumer setNormal(float x, float y, float z) { return this; }
            @Override public VertexConsumer setLineWidth(float width) { return this; }
        });
        add("geometry", vertices, type, pose);
    }

    @Override public <S> void submitModel(Model<? super S> model, S state, PoseStack pose, RenderType type, int light, int overlay, int outlineColor) { add("model", model, type, pose); }
    @Override public void submitModelPart(ModelPart part, PoseStack pose, RenderType type, int light, int overlay) { add("model_part", part, type, pose); }
    @Override public void submitItem(PoseStack pose, ItemStack stack, ItemDisplayContext context, int light, int overlay, int outlineColor) { add("item", stack.copy(), null, pose); }
    @Override public void submitBlockModel(PoseStack pose, BlockState state, int light, int overlay, int outlineColor) { add("block", state, null, pose); }
}
