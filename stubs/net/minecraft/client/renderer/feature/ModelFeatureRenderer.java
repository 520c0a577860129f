// Stand-in for Minecraft's ModelFeatureRenderer: holds the block-breaking (crumbling) overlay passed to block entity renderers.
package net.minecraft.client.renderer.feature;

public class ModelFeatureRenderer {
    public record CrumblingOverlay(int progress) {
    }
}
