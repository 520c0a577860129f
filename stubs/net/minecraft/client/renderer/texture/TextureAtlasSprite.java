// Stand-in for Minecraft's TextureAtlasSprite: a named sprite of a texture atlas (no pixels here).
package net.minecraft.client.renderer.texture;

import net.minecraft.resources.Identifier;

public record TextureAtlasSprite(Identifier contents) {
}
