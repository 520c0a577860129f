// Stand-in for Minecraft's RenderPipelines: the named pipelines that GUI and world draws refer to.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.pipeline.RenderPipeline;

import net.minecraft.resources.Identifier;

/**
 * Each pipeline gets only a location, whereas the game's pipelines also set shaders, vertex
 * formats and blending.
 */
public class RenderPipelines {
    private static final RenderPipeline.Snippet LINES_SNIPPET = RenderPipeline.builder().buildSnippet();
    public static final RenderPipeline GUI_TEXTURED = pipeline("pipeline/gui_textured");
    public static final RenderPipeline CROSSHAIR = pipeline("pipeline/crosshair");
    public static final RenderPipeline ENTITY_CUTOUT = pipeline("pipeline/entity_cutout");
    public static final RenderPipeline OUTLINE = pipeline("pipeline/outline");
    public static final RenderPipeline GLINT = pipeline("pipeline/glint");

    private static RenderPipeline pipeline(String path) { return RenderPipeline.builder().withLocation(Identifier.withDefaultNamespace(path)).build(); }
}
