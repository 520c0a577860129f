// Stand-in for Minecraft's ModelLayers: the vanilla model layer names and their layer definitions.
package net.minecraft.client.model.geom;

import java.util.Map;
import java.util.function.Supplier;

import net.minecraft.client.model.animal.golem.IronGolemModel;
import net.minecraft.client.model.geom.builders.CubeDeformation;
import net.minecraft.client.model.geom.builders.LayerDefinition;
import net.minecraft.client.model.player.PlayerModel;
import net.minecraft.resources.Identifier;

public class ModelLayers {
    public static final ModelLayerLocation IRON_GOLEM = register("iron_golem");
    public static final ModelLayerLocation PLAYER = register("player");
    public static final ModelLayerLocation PLAYER_SLIM = register("player_slim");
    /** The layer definitions the game bakes at resource load (LayerDefinitions.createRoots in the game). */
    static final Map<ModelLayerLocation, Supplier<LayerDefinition>> ROOTS = Map.of(
            IRON_GOLEM, IronGolemModel::createBodyLayer,
            PLAYER, () -> LayerDefinition.create(PlayerModel.createMesh(CubeDeformation.NONE, false), 64, 64),
            PLAYER_SLIM, () -> LayerDefinition.create(PlayerModel.createMesh(CubeDeformation.NONE, true), 64, 64));

    private static ModelLayerLocation register(String model) { return new ModelLayerLocation(Identifier.withDefaultNamespace(model), "main"); }

    public static ModelPart bake(ModelLayerLocation layer) {
        Supplier<LayerDefinition> definition = ROOTS.get(layer);
        if (definition == null) throw new IllegalArgumentException("No model for layer " + layer);
        return definition.get().bakeRoot();
    }
}
