// Stand-in for Minecraft's RenderTypes: factories of the render types entity and item geometry use.
package net.minecraft.client.renderer.rendertype;

import net.minecraft.client.renderer.RenderPipelines;
import net.minecraft.resources.Identifier;

public final class RenderTypes {
    private static final RenderType ENTITY_GLINT = RenderType.create("entity_glint", RenderSetup.builder(RenderPipelines.GLINT).createRenderSetup());

    private RenderTypes() {
    }

    /**
     * Both factories build a new render type on each call; the game memoizes one per texture and
     * returns the same instance.
     */
    public static RenderType entityCutout(Identifier texture) { return RenderType.create("entity_cutout", RenderSetup.builder(RenderPipelines.ENTITY_CUTOUT).withTexture("Sampler0", texture).createRenderSetup()); }
    public static RenderType outline(Identifier texture) { return RenderType.create("outline", RenderSetup.builder(RenderPipelines.OUTLINE).withTexture("Sampler0", texture).createRenderSetup()); }
    public static RenderType entityGlint() { return ENTITY_GLINT; }
}
