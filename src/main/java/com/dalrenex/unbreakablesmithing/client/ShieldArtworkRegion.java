/*
 * Holds a pixel rectangle inside a sheet of known size. MAP_CODEC decodes it from six integer
 * fields, using snake_case names for the sheet size. The compact constructor rejects any rectangle
 * that does not fit. apply() rewrites every polygon's vertex UVs in place through ModelPart.visit.
 */
package com.dalrenex.unbreakablesmithing.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.serialization.Codec;
import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import net.minecraft.client.model.geom.ModelPart;

/**
 * Remaps the UVs of a shield model's faces onto one region of a source PNG.
 */
public record ShieldArtworkRegion(int x, int y, int width, int height,
		int sheetWidth, int sheetHeight)
{
	/**
	 * Spans a whole 16×16 sheet.
	 */
	public static final ShieldArtworkRegion TILE =
			new ShieldArtworkRegion(0, 0, 16, 16, 16, 16);

	public static final MapCodec<ShieldArtworkRegion> MAP_CODEC =
			RecordCodecBuilder.mapCodec(instance -> instance.group(
					Codec.INT.fieldOf("x").forGetter(ShieldArtworkRegion::x),
					Codec.INT.fieldOf("y").forGetter(ShieldArtworkRegion::y),
					Codec.INT.fieldOf("width").forGetter(ShieldArtworkRegion::width),
					Codec.INT.fieldOf("height").forGetter(ShieldArtworkRegion::height),
					Codec.INT.fieldOf("sheet_width").forGetter(ShieldArtworkRegion::sheetWidth),
					Codec.INT.fieldOf("sheet_height").forGetter(ShieldArtworkRegion::sheetHeight)
			).apply(instance, ShieldArtworkRegion::new));

	public ShieldArtworkRegion
	{
		// Example: x 10 with width 8 on a 16-pixel sheet fails because 18 > 16. Both sides must be
		// at least 2 pixels.
		if (x < 0 || y < 0 || width < 2 || height < 2
				|| x + width > sheetWidth || y + height > sheetHeight)
		{
			throw new IllegalArgumentException(
					"Shield artwork region must fit the source PNG");
		}
	}

	public void apply(ModelPart shield)
	{
		// A fresh PoseStack is passed only because visit requires one; the callback never reads
		// the pose.
		shield.visit(new PoseStack(), (pose, path, cubeIndex, cube) -> {

			for (ModelPart.Polygon polygon : cube.polygons)
			{
				ModelPart.Vertex[] vertices = polygon.vertices();
				// UV bounds are measured per polygon, so each face is stretched over the full
				// region on its own.
				float minU = Float.POSITIVE_INFINITY;
				float minV = Float.POSITIVE_INFINITY;
				float maxU = Float.NEGATIVE_INFINITY;
				float maxV = Float.NEGATIVE_INFINITY;

				for (ModelPart.Vertex vertex : vertices)
				{
					minU = Math.min(minU, vertex.u());
					maxU = Math.max(maxU, vertex.u());
					minV = Math.min(minV, vertex.v());
					maxV = Math.max(maxV, vertex.v());
				}

				for (int index = 0; index < vertices.length; index++)
				{
					ModelPart.Vertex vertex = vertices[index];
					// The minimum maps to the centre of the first pixel and the maximum to the
					// centre of the last, then both are divided by the sheet size. For TILE, minU
					// gives 0.5/16 = 0.03125 and maxU gives 15.5/16 = 0.96875.
					vertices[index] = vertex.remap(
							(x + 0.5F + (width - 1)
									* (vertex.u() - minU) / (maxU - minU)) / sheetWidth,
							(y + 0.5F + (height - 1)
									* (vertex.v() - minV) / (maxV - minV)) / sheetHeight);
				}
			}
		});
	}
}
