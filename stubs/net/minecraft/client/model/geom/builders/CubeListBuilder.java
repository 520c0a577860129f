// Stand-in for Minecraft's CubeListBuilder: collects the boxes (with texture offsets) of one model part.
package net.minecraft.client.model.geom.builders;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;

import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.core.Direction;

public class CubeListBuilder {
    private final List<CubeDefinition> cubes = new ArrayList<>();
    private int xTexOffs;
    private int yTexOffs;
    private boolean mirror;

    public static CubeListBuilder create() { return new CubeListBuilder(); }

    public CubeListBuilder texOffs(int x, int y) { xTexOffs = x; yTexOffs = y; return this; }
    public CubeListBuilder mirror() { mirror = true; return this; }
    public CubeListBuilder addBox(float x, float y, float z, float w, float h, float d) { return addBox(x, y, z, w, h, d, CubeDeformation.NONE); }
    public CubeListBuilder addBox(float x, float y, float z, float w, float h, float d, CubeDeformation grow) { return addBox(x, y, z, w, h, d, grow, 1.0F, 1.0F); }

    public CubeListBuilder addBox(float x, float y, float z, float w, float h, float d, CubeDeformation grow, float texScaleU, float texScaleV) {
        cubes.add(new CubeDefinition(xTexOffs, yTexOffs, x, y, z, w, h, d, grow, mirror, texScaleU, texScaleV));
        return this;
    }

    public List<CubeDefinition> getCubes() { return List.copyOf(cubes); }

    public record CubeDefinition(int texU, int texV, float x, float y, float z, float w, float h, float d, CubeDeformation grow, boolean mirror, float texScaleU, float texScaleV) {
        public ModelPart.Cube bake(int texWidth, int texHeight) {
            // Every baked cube shows all six faces in this stub, while the real builder can also
            // add boxes with only chosen faces visible.
            return new ModelPart.Cube(texU, texV, x, y, z, w, h, d, grow.growX(), grow.growY(), grow.growZ(), mirror,
                    texWidth * texScaleU, texHeight * texScaleV, EnumSet.allOf(Direction.class));
        }
    }
}
