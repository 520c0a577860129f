/*
 * Turns a remaining cooldown into a 0-to-1 fill fraction and draws it as a 16-by-4 bar just below
 * the screen centre, vanilla attack-indicator background first and the filled slice over it.
 */
package com.dalrenex.unbreakablesmithing.client;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.renderer.RenderPipelines;
import net.minecraft.resources.Identifier;

public final class ShieldBashIndicator {
	private static final Identifier BACKGROUND =
			Identifier.withDefaultNamespace("hud/crosshair_attack_indicator_background");
	private static final Identifier PROGRESS =
			Identifier.withDefaultNamespace("hud/crosshair_attack_indicator_progress");

	private ShieldBashIndicator() {}

	/**
	 * Elapsed fraction clamped to 0..1, with partialTick smoothing between ticks: cooldown 10,
	 * duration 20, partialTick 0.5 gives 1 - 9.5/20 = 0.525.
	 */
	public static float progress(int cooldown, int duration, float partialTick) {
		// A non-positive duration counts as finished, which also avoids dividing by zero.
		if (duration <= 0) {
			return 1.0F;
		}

		return Math.max(0.0F, Math.min(1.0F, 1.0F - (cooldown - partialTick) / duration));
	}

	public static void draw(
			GuiGraphicsExtractor extractor,
			int cooldown,
			int duration,
			float partialTick) {
		int x = extractor.guiWidth() / 2 - 8;
		int y = extractor.guiHeight() / 2 + 9;
		float progress = progress(cooldown, duration, partialTick);
		// Scaling by 17 then capping at 16 makes the bar full from progress 16/17 (about 0.94)
		// on; 0.99 gives 16, 0.5 gives 8.
		int filled = Math.min(16, (int) (progress * 17.0F));

		extractor.blitSprite(RenderPipelines.CROSSHAIR, BACKGROUND, x, y, 16, 4);

		if (filled > 0) {
			// Only the leftmost filled columns of the 16x4 progress sprite are drawn.
			extractor.blitSprite(RenderPipelines.CROSSHAIR, PROGRESS, 16, 4, 0, 0, x, y, filled, 4);
		}
	}
}
