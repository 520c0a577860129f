// Stand-in for Minecraft's EntityRenderers: the entity renderer providers by entity type, registered at class load.
package net.minecraft.client.renderer.entity;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

import net.fabricmc.fabric.api.client.rendering.v1.EntityRendererRegistry;
import net.minecraft.client.renderer.entity.player.AvatarRenderer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;

public class EntityRenderers {
    private static final Map<EntityType<?>, EntityRendererProvider<?>> PROVIDERS = new LinkedHashMap<>();

    static {
        // Both avatar types always get the wide player model here (slim false), whereas Minecraft
        // picks the wide or slim model for each skin.
        register(EntityType.PLAYER, context -> new AvatarRenderer<>(context, false));
        register(EntityType.MANNEQUIN, context -> new AvatarRenderer<>(context, false));
        EntityRendererRegistry.setup(PROVIDERS::put);
    }

    private static <T extends Entity> void register(EntityType<? extends T> type, EntityRendererProvider<T> provider) { PROVIDERS.put(type, provider); }

    public static Map<EntityType<?>, EntityRendererProvider<?>> providers() { return Collections.unmodifiableMap(PROVIDERS); }

    public static Map<EntityType<?>, EntityRenderer<?, ?>> createEntityRenderers(EntityRendererProvider.Context context) {
        Map<EntityType<?>, EntityRenderer<?, ?>> renderers = new LinkedHashMap<>();
        PROVIDERS.forEach((type, provider) -> renderers.put(type, provider.create(context)));
        return renderers;
    }
}
