// Stand-in for Minecraft's EntityRendererProvider: creates an entity renderer from the renderer context (model layers, model resolvers).
package net.minecraft.client.renderer.entity;

import net.minecraft.client.model.geom.ModelLayerLocation;
import net.minecraft.client.model.geom.ModelLayers;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.renderer.block.BlockModelResolver;
import net.minecraft.client.renderer.item.ItemModelResolver;
import net.minecraft.world.entity.Entity;

@FunctionalInterface
public interface EntityRendererProvider<T extends Entity> {
    EntityRenderer<T, ?> create(Context context);

    class Context {
        private final ItemModelResolver itemModelResolver;
        private final BlockModelResolver blockModelResolver;

        public Context(ItemModelResolver itemModelResolver, BlockModelResolver blockModelResolver) {
            this.itemModelResolver = itemModelResolver;
            this.blockModelResolver = blockModelResolver;
        }

        public ItemModelResolver getItemModelResolver() { return itemModelResolver; }
        public BlockModelResolver getBlockModelResolver() { return blockModelResolver; }
        /**
         * Bakes statically through ModelLayers, where Minecraft's context bakes from its loaded
         * entity model set.
         */
        public ModelPart bakeLayer(ModelLayerLocation layer) { return ModelLayers.bake(layer); }
    }
}
