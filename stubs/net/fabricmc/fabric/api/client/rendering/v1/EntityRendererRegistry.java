// Stand-in for Fabric API's EntityRendererRegistry: mods' entity renderer providers, handed to the game's EntityRenderers when it loads (and at once after).
package net.fabricmc.fabric.api.client.rendering.v1;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.BiConsumer;

import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;

public final class EntityRendererRegistry {
    private static final Map<EntityType<?>, EntityRendererProvider<?>> PROVIDERS = new LinkedHashMap<>();
    private static BiConsumer<EntityType<?>, EntityRendererProvider<?>> handler;

    private EntityRendererRegistry() {
    }

    public static <E extends Entity> void register(EntityType<? extends E> type, EntityRendererProvider<E> provider) {
        PROVIDERS.put(type, provider);
        if (handler != null) handler.accept(type, provider);
    }

    /** Fabric's hook at the end of EntityRenderers' class initialiser: the providers registered so far, then each later one, go to {@code target}. */
    public static void setup(BiConsumer<EntityType<?>, EntityRendererProvider<?>> target) {
        handler = target;
        PROVIDERS.forEach(target);
    }
}
