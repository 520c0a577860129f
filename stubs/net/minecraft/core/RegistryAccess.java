// Stand-in for Minecraft's RegistryAccess: every registry of the game (built-in and data-driven) by key.
package net.minecraft.core;

import java.util.Optional;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceKey;

public interface RegistryAccess extends HolderLookup.Provider {
    /** The one set of registries of this stand-in game: the root registry's contents. */
    RegistryAccess GAME = new RegistryAccess() { };

    /** A registry the game has not made yet is one of those it fills from data: it is made empty. */
    @SuppressWarnings("unchecked")
    default <E> Optional<Registry<E>> lookup(ResourceKey<? extends Registry<? extends E>> key) {
        // Never empty; Minecraft gives empty for a missing registry.
        return Optional.of(BuiltInRegistries.dataRegistry((ResourceKey<Registry<E>>) key));
    }

    default <E> Registry<E> lookupOrThrow(ResourceKey<? extends Registry<? extends E>> key) {
        return this.<E>lookup(key).orElseThrow(() -> new IllegalStateException("Missing registry " + key));
    }
}
