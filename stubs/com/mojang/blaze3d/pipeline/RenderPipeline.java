// Stand-in for Blaze3D's RenderPipeline: a named draw pipeline (no GPU state), built from snippets.
package com.mojang.blaze3d.pipeline;

import java.util.Optional;

import net.minecraft.resources.Identifier;

public class RenderPipeline {
    private final Identifier location;
    private final Optional<?> depthStencilState;

    private RenderPipeline(Identifier location, Optional<?> depthStencilState) {
        this.location = location;
        this.depthStencilState = depthStencilState;
    }

    public Identifier getLocation() { return location; }
    public Optional<?> getDepthStencilState() { return depthStencilState; }
    @Override public String toString() { return String.valueOf(location); }

    public static Builder builder(Snippet... snippets) {
        Builder builder = new Builder();
        // Only each snippet's depth-stencil state is copied, the last one winning; the library's
        // builder also merges the snippets' shaders, uniforms and other settings.
        for (Snippet snippet : snippets) builder.depthStencilState = snippet.depthStencilState();
        return builder;
    }

    public record Snippet(Optional<?> depthStencilState) {
    }

    public static class Builder {
        private Identifier location;
        private Optional<?> depthStencilState = Optional.of("lequal_depth_test");

        public Builder withLocation(Identifier location) { this.location = location; return this; }
        public Builder withDepthStencilState(Optional<?> state) { this.depthStencilState = state; return this; }
        public Snippet buildSnippet() { return new Snippet(depthStencilState); }
        public RenderPipeline build() { return new RenderPipeline(location, depthStencilState); }
    }
}
