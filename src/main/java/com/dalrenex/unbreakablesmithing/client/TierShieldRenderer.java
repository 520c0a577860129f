/*
 * Renders a shield item from custom geometry: the vanilla shield model supplies the handle, and
 * separate plate parts carry the front artwork, the back artwork and the rim, each sampling its
 * texture as a whole tile. The constructor builds every part once. submit then queues a cutout
 * draw per part with its own texture, adds an outline pass when outlineColor is non-zero and a
 * glint pass when asked, and includes spikes only for spiked shields. Unbaked is the codec-decoded
 * form, and its bake creates the renderer.
 */
package com.dalrenex.unbreakablesmithing.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.serialization.Codec;
import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Consumer;

import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.model.object.equipment.ShieldModel;
import net.minecraft.client.renderer.OrderedSubmitNodeCollector;
import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.rendertype.RenderTypes;
import net.minecraft.client.renderer.special.SpecialModelRenderer;
import net.minecraft.core.Direction;
import net.minecraft.resources.Identifier;
import net.minecraft.util.Unit;
import net.minecraft.world.item.ItemStack;

import org.joml.Vector3fc;

public final class TierShieldRenderer implements SpecialModelRenderer<Unit> {
	private final ShieldModel shield;
	private final ShieldTexturePart front;
	private final ShieldTexturePart back;
	private final ShieldTexturePart edge;
	private final ShieldTexturePart spikes;
	private final ShieldTexturePart handle;
	private final Identifier plateTexture;
	private final Identifier backTexture;
	private final boolean spiked;

	public TierShieldRenderer(
			Identifier plateTexture,
			Identifier backTexture,
			boolean spiked,
			ShieldArtworkRegion region) {
		this.plateTexture = plateTexture;
		this.backTexture = backTexture;
		this.spiked = spiked;
		// Remapping the baked vanilla cubes to full-tile UVs lets the handle show the whole plank
		// texture rather than its original UV window.
		shield = new ShieldModel(ShieldModel.createLayer().bakeRoot());
		remapTile(shield.root());
		handle = new ShieldTexturePart(shield.handle());
		// Each plate is the same 12x22x1 box with only the listed faces built, so the front and
		// back textures land on one face each and the rim on the four sides, which always use
		// TILE.
		front = plate(EnumSet.of(Direction.NORTH), region);
		back = plate(EnumSet.of(Direction.SOUTH), region);
		edge = plate(
				EnumSet.of(Direction.UP, Direction.DOWN, Direction.EAST, Direction.WEST),
				ShieldArtworkRegion.TILE);
		// Six spike spots, columns 3 and 12 by rows 4, 8 and 12 of a 16-cell grid over the plate,
		// each get a wide base and a narrow tip, twelve cubes in all.
		List<ModelPart.Cube> cubes = new ArrayList<>();

		for (int row : new int[] {4, 8, 12}) {
			for (int column : new int[] {3, 12}) {
				// Column 3 gives -6 + 3.5*0.75 = -3.375 and column 12 gives 3.375, which mirrors
				// the left spikes on the right; row 8 gives -11 + 8.5*1.375 = 0.6875.
				float centerX = -6.0F + (column + 0.5F) * 12.0F / 16.0F;
				float centerY = -11.0F + (row + 0.5F) * 22.0F / 16.0F;
				// The base spans z -3.5 to -2.0, so it sits on the plate front at z -2, and the
				// half-size tip spans -4.25 to -3.5 on top of it, both centred on the cell.
				cubes.add(spikeCube(centerX - 0.375F * 2.0F, centerY - 0.34375F * 2.0F,
						-3.5F, 0.75F * 2.0F, 0.6875F * 2.0F, 0.75F * 2.0F, column, row));
				cubes.add(spikeCube(centerX - 0.375F, centerY - 0.34375F,
						-4.25F, 0.75F, 0.6875F, 0.75F, column, row));
			}
		}

		spikes = new ShieldTexturePart(new ModelPart(cubes, Map.of()));
	}

	private static ShieldTexturePart plate(
			Set<Direction> drawn,
			ShieldArtworkRegion region) {
		ModelPart.Cube cube = new ModelPart.Cube(
				0, 0, -6.0F, -11.0F, -2.0F, 12.0F, 22.0F, 1.0F,
				0.0F, 0.0F, 0.0F, false, 64.0F, 64.0F, drawn);
		ModelPart plate = new ModelPart(List.of(cube), Map.of());
		region.apply(plate);
		return new ShieldTexturePart(plate);
	}

	private static ModelPart.Cube spikeCube(
			float x,
			float y,
			float z,
			float width,
			float height,
			float depth,
			int column,
			int row) {
		// The 16x16 texture size matters little, because every UV is overwritten just below.
		ModelPart.Cube cube = new ModelPart.Cube(0, 0, x, y, z, width, height, depth,
				0.0F, 0.0F, 0.0F, false, 16.0F, 16.0F, EnumSet.allOf(Direction.class));

		// Only the UVs change: every spike vertex samples the centre of its grid cell, so each
		// spike is a single flat colour from the spike texture; the positions stay as they are.
		for (ModelPart.Polygon polygon : cube.polygons) {
			ModelPart.Vertex[] vertices = polygon.vertices();

			for (int index = 0; index < vertices.length; ++index) {
				vertices[index] = vertices[index].remap(
						(column + 0.5F) / 16.0F,
						(row + 0.5F) / 16.0F);
			}
		}

		return cube;
	}

	/**
	 * Rescales each polygon's UVs on its own, so the face spans the whole texture inset by half a
	 * texel: the minimum corner maps to 0.5/16 = 0.03125 and the maximum to 15.5/16 = 0.96875,
	 * whatever the original window was.
	 */
	public static void remapTile(ModelPart part) {
		part.visit(new PoseStack(), (pose, path, cubeIndex, cube) -> {
			for (ModelPart.Polygon polygon : cube.polygons) {
				ModelPart.Vertex[] vertices = polygon.vertices();
				float minU = Float.POSITIVE_INFINITY;
				float maxU = Float.NEGATIVE_INFINITY;
				float minV = Float.POSITIVE_INFINITY;
				float maxV = Float.NEGATIVE_INFINITY;

				for (ModelPart.Vertex vertex : vertices) {
					minU = Math.min(minU, vertex.u());
					maxU = Math.max(maxU, vertex.u());
					minV = Math.min(minV, vertex.v());
					maxV = Math.max(maxV, vertex.v());
				}

				for (int index = 0; index < vertices.length; ++index) {
					ModelPart.Vertex vertex = vertices[index];
					float u = 0.5F + 15.0F * (vertex.u() - minU) / (maxU - minU);
					float v = 0.5F + 15.0F * (vertex.v() - minV) / (maxV - minV);
					vertices[index] = vertex.remap(u / 16.0F, v / 16.0F);
				}
			}
		});
	}

	/**
	 * For example, shield_edge resolves to smithing_progression:textures/item/shield_edge.png.
	 */
	private static Identifier material(String path) {
		return Identifier.parse("smithing_progression:textures/item/" + path + ".png");
	}

	private void part(
			OrderedSubmitNodeCollector collector,
			ShieldTexturePart geometry,
			PoseStack pose,
			int packedLight,
			int packedOverlay,
			Identifier texture,
			int outlineColor) {
		// Colour -1 sets every ARGB channel to full, so the texture is drawn untinted.
		collector.submitCustomGeometry(pose, RenderTypes.entityCutout(texture),
				new ShieldTexturePart.Draw(geometry, packedLight, packedOverlay, -1));

		// An outline colour of 0 means no outline pass; any other value draws the same geometry
		// again with the outline render type in that colour.
		if (outlineColor != 0) {
			collector.submitCustomGeometry(pose, RenderTypes.outline(texture),
					new ShieldTexturePart.Draw(geometry, packedLight, packedOverlay, outlineColor));
		}
	}

	@Override
	public void submit(
			Unit argument,
			PoseStack pose,
			SubmitNodeCollector collector,
			int packedLight,
			int packedOverlay,
			boolean glint,
			int outlineColor) {
		part(collector, front, pose, packedLight, packedOverlay, plateTexture, outlineColor);
		part(collector, back, pose, packedLight, packedOverlay, backTexture, outlineColor);
		part(collector, edge, pose, packedLight, packedOverlay, material("shield_edge"),
				outlineColor);
		part(collector, handle, pose, packedLight, packedOverlay, material("workshop_oak_planks"),
				outlineColor);

		if (spiked) {
			part(collector, spikes, pose, packedLight, packedOverlay, material("shield_spikes"),
					outlineColor);
		}

		// The glint pass reuses the same parts but submits them on collector.order(3) with the
		// glint render type in place of each texture.
		if (glint) {
			OrderedSubmitNodeCollector foil = collector.order(3);
			List<Map.Entry<ShieldTexturePart, Identifier>> foils = List.of(
					Map.entry(front, plateTexture),
					Map.entry(back, backTexture),
					Map.entry(edge, material("shield_edge")),
					Map.entry(handle, material("workshop_oak_planks")));
			for (Map.Entry<ShieldTexturePart, Identifier> entry : foils) {
				foil.submitCustomGeometry(pose, RenderTypes.entityGlint(),
						new ShieldTexturePart.Draw(entry.getKey(), packedLight, packedOverlay, -1));
			}

			if (spiked) {
				foil.submitCustomGeometry(pose, RenderTypes.entityGlint(),
						new ShieldTexturePart.Draw(spikes, packedLight, packedOverlay, -1));
			}
		}
	}

	@Override
	public Unit extractArgument(ItemStack stack) {
		// Nothing is read from the stack, so every item using this renderer draws the same.
		return Unit.INSTANCE;
	}

	/**
	 * Spike bounds are added only when spiked, so GUI sizing includes the protruding tips.
	 */
	public void getExtents(Consumer<Vector3fc> output) {
		PoseStack pose = new PoseStack();
		shield.root().getExtentsForGui(pose, output);

		if (spiked) {
			spikes.geometry().getExtentsForGui(pose, output);
		}
	}

	/**
	 * texture feeds the front plate and reverse the back; spiked defaults to false and region to
	 * TILE when the data omits them.
	 */
	public record Unbaked(
			Identifier texture,
			Identifier reverse,
			boolean spiked,
			ShieldArtworkRegion region) implements SpecialModelRenderer.Unbaked<Unit> {
		public static final MapCodec<TierShieldRenderer.Unbaked> MAP_CODEC = RecordCodecBuilder.mapCodec(
				instance -> instance.group(
						Identifier.CODEC.fieldOf("texture").forGetter(TierShieldRenderer.Unbaked::texture),
						Identifier.CODEC.fieldOf("reverse").forGetter(TierShieldRenderer.Unbaked::reverse),
						Codec.BOOL.optionalFieldOf("spiked", false).forGetter(TierShieldRenderer.Unbaked::spiked),
						ShieldArtworkRegion.MAP_CODEC.codec()
								.optionalFieldOf("region", ShieldArtworkRegion.TILE)
								.forGetter(TierShieldRenderer.Unbaked::region))
						.apply(instance, TierShieldRenderer.Unbaked::new));

		public SpecialModelRenderer<Unit> bake(SpecialModelRenderer.BakingContext context) {
			return new TierShieldRenderer(texture, reverse, spiked, region);
		}

		public MapCodec<TierShieldRenderer.Unbaked> type() {
			return MAP_CODEC;
		}
	}
}
