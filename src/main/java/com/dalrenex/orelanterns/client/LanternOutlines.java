/*
 * Draws a coloured wireframe cube around each position that LanternScanner reports. The render
 * type comes from a pipeline based on the vanilla lines snippet, with its depth-stencil state set
 * to empty. The mixin calls submit during level rendering, and submit queues custom geometry. The
 * geometry callback then runs draw, which emits twelve edges for each highlighted block, placed
 * relative to the camera.
 */
package com.dalrenex.orelanterns.client;

import com.dalrenex.orelanterns.mixin.LanternPipelineAccess;
import com.dalrenex.orelanterns.mixin.LanternRenderTypeAccess;
import com.mojang.blaze3d.pipeline.RenderPipeline;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import java.util.Map;
import java.util.Optional;

import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.rendertype.RenderSetup;
import net.minecraft.client.renderer.rendertype.RenderType;
import net.minecraft.client.renderer.state.level.LevelRenderState;
import net.minecraft.core.BlockPos;
import net.minecraft.resources.Identifier;
import net.minecraft.world.phys.Vec3;

public final class LanternOutlines {
	/**
	 * Nested holder, so the pipeline and render type are only built when Type is first touched, on
	 * the first non-empty submit.
	 */
	private static final class Type {
		static final RenderPipeline PIPELINE = RenderPipeline.builder(LanternPipelineAccess.lanterns$lines())
			.withLocation(Identifier.fromNamespaceAndPath("smithing_progression", "pipeline/ore_outlines"))
			.withDepthStencilState(Optional.empty())
			.build();
		static final RenderType VALUE = LanternRenderTypeAccess.lanterns$create("smithing_progression_ore_outlines",
			RenderSetup.builder(PIPELINE).createRenderSetup());
	}

	public static void submit(final LevelRenderState levelState, final SubmitNodeCollector nodes) {
		final var highlights = LanternScanner.highlights();
		// No geometry is queued when nothing is highlighted.
		if (highlights.isEmpty()) return;
		final var camera = levelState.cameraRenderState.pos;
		// A fresh PoseStack with its identity pose is used, and the camera-relative offsets are
		// baked into the vertices.
		nodes.submitCustomGeometry(new PoseStack(), Type.VALUE, (pose, vertices) -> draw(pose, vertices, highlights, camera));
	}

	public static void draw(final PoseStack.Pose pose, final VertexConsumer vertices, final Map<BlockPos, Integer> highlights, final Vec3 camera) {
		for (final var entry : highlights.entrySet()) {
			final var pos = entry.getKey();
			// The cube grows by 0.002 on each side, so the lines sit just outside the block faces.
			// For block x=10 with the camera at x=9.5, cornerX is 0.498 and the far edge is at
			// 1.502.
			final float cornerX = (float) (pos.getX() - camera.x) - 0.002f;
			final float cornerY = (float) (pos.getY() - camera.y) - 0.002f;
			final float cornerZ = (float) (pos.getZ() - camera.z) - 0.002f;
			// Forces full alpha, so the stored value only supplies RGB.
			final int color = 0xff000000 | entry.getValue();
			final float size = 1.004f;
			// Each of the four (y, z) corner pairs emits one edge along each axis, giving 4 × 3 =
			// 12 edges. The loop variables are reused as offsets on the two axes the edge does not
			// run along.
			for (int y = 0; y < 2; y++)
				for (int z = 0; z < 2; z++) {
					line(pose, vertices, cornerX, cornerY + y * size, cornerZ + z * size, cornerX + size, cornerY + y * size, cornerZ + z * size, color, 1f, 0f, 0f);
					line(pose, vertices, cornerX + y * size, cornerY, cornerZ + z * size, cornerX + y * size, cornerY + size, cornerZ + z * size, color, 0f, 1f, 0f);
					line(pose, vertices, cornerX + y * size, cornerY + z * size, cornerZ, cornerX + y * size, cornerY + z * size, cornerZ + size, color, 0f, 0f, 1f);
				}
		}
	}

	private static void line(final PoseStack.Pose pose, final VertexConsumer vertices,
		final float x0, final float y0, final float z0, final float x1, final float y1, final float z1,
		final int color, final float nx, final float ny, final float nz) {
		// Each edge is a pair of vertices whose normal is set to the edge's direction.
		vertices.addVertex(pose, x0, y0, z0).setColor(color).setNormal(pose, nx, ny, nz).setLineWidth(2f);
		vertices.addVertex(pose, x1, y1, z1).setColor(color).setNormal(pose, nx, ny, nz).setLineWidth(2f);
	}

	private LanternOutlines() {
	}
}
