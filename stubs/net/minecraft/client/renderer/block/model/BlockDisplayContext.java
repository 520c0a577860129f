// Stand-in for Minecraft's BlockDisplayContext: the context a block model is resolved for (block-in-hand, on an entity...).
package net.minecraft.client.renderer.block.model;

public record BlockDisplayContext() {
    public static BlockDisplayContext create() { return new BlockDisplayContext(); }
}
