// Stand-in for Minecraft's ScreenEffectRenderer: first-person screen overlays (the fire overlay while the player burns).
package net.minecraft.client.renderer;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.rendertype.RenderTypes;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.resources.Identifier;

/**
 * Draws only the fire overlay shown while the player burns, as two quads with no vertex colour;
 * Minecraft's renderer also draws the in-block and underwater overlays.
 */
public class ScreenEffectRenderer {
    private static final TextureAtlasSprite FIRE = new TextureAtlasSprite(Identifier.withDefaultNamespace("block/fire_1"));
    private final Minecraft minecraft;

    public ScreenEffectRenderer(Minecraft minecraft) { this.minecraft = minecraft; }

    public void submit(PoseStack pose, SubmitNodeCollector collector) {
        if (minecraft.player.isOnFire() && !minecraft.player.isSpectator()) submitFire(pose, collector, FIRE);
    }

    private static void submitFire(PoseStack pose, SubmitNodeCollector collector, TextureAtlasSprite sprite) {
        for (int side = 0; side < 2; side++) {
            pose.pushPose();
            pose.translate(-(side * 2 - 1) * 0.24F, -0.3F, 0.0F);
            collector.submitCustomGeometry(pose, RenderTypes.entityCutout(sprite.contents()), (last, vertices) -> {
                vertices.addVertex(last, -0.5F, -0.5F, -0.5F).setUv(0, 1);
                vertices.addVertex(last, 0.5F, -0.5F, -0.5F).setUv(1, 1);
                vertices.addVertex(last, 0.5F, 0.5F, -0.5F).setUv(1, 0);
                vertices.addVertex(last, -0.5F, 0.5F, -0.5F).setUv(0, 0);
            });
            pose.popPose();
        }
    }
}
