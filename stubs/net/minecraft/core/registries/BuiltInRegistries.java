// Stand-in for Minecraft's BuiltInRegistries: the game's built-in registries, frozen by bootStrap(); the
// root REGISTRY also holds the registries that the game fills from data (dataRegistry).
package net.minecraft.core.registries;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.MappedRegistry;
import net.minecraft.core.Registry;
import net.minecraft.core.component.DataComponentType;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.particles.ParticleType;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.stats.StatType;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.crafting.RecipeSerializer;
import net.minecraft.world.item.crafting.RecipeType;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.gameevent.GameEvent;
import net.minecraft.world.level.material.Fluid;
import net.minecraft.world.level.material.Fluids;
import net.minecraft.world.level.levelgen.structure.StructureType;

public class BuiltInRegistries {
    /**
     * The root stays open after bootStrap so dataRegistry can still add to it; Minecraft freezes
     * its root registry along with the rest.
     */
    public static final MappedRegistry<Registry<?>> REGISTRY = new MappedRegistry<>(ResourceKey.createRegistryKey(Identifier.withDefaultNamespace("root")));
    private static final List<MappedRegistry<?>> BUILT_IN = new ArrayList<>();
    public static final Registry<Item> ITEM = builtIn(Registries.ITEM, "air");
    public static final Registry<Block> BLOCK = builtIn(Registries.BLOCK, "air");
    /**
     * No default here, while Minecraft's entity type registry is defaulted to pig.
     */
    public static final Registry<EntityType<?>> ENTITY_TYPE = builtIn(Registries.ENTITY_TYPE, null);
    public static final Registry<BlockEntityType<?>> BLOCK_ENTITY_TYPE = builtIn(Registries.BLOCK_ENTITY_TYPE, null);
    public static final Registry<MenuType<?>> MENU = builtIn(Registries.MENU, null);
    public static final Registry<RecipeSerializer<?>> RECIPE_SERIALIZER = builtIn(Registries.RECIPE_SERIALIZER, null);
    public static final Registry<RecipeType<?>> RECIPE_TYPE = builtIn(Registries.RECIPE_TYPE, null);
    public static final Registry<MobEffect> MOB_EFFECT = builtIn(Registries.MOB_EFFECT, null);
    public static final Registry<Identifier> CUSTOM_STAT = builtIn(Registries.CUSTOM_STAT, null);
    public static final Registry<StatType<?>> STAT_TYPE = builtIn(Registries.STAT_TYPE, null);
    public static final Registry<CreativeModeTab> CREATIVE_MODE_TAB = builtIn(Registries.CREATIVE_MODE_TAB, null);
    public static final Registry<StructureType<?>> STRUCTURE_TYPE = builtIn(Registries.STRUCTURE_TYPE, null);
    public static final Registry<SoundEvent> SOUND_EVENT = builtIn(Registries.SOUND_EVENT, null);
    public static final Registry<Attribute> ATTRIBUTE = builtIn(Registries.ATTRIBUTE, null);
    public static final Registry<DataComponentType<?>> DATA_COMPONENT_TYPE = builtIn(Registries.DATA_COMPONENT_TYPE, null);
    public static final Registry<ParticleType<?>> PARTICLE_TYPE = builtIn(Registries.PARTICLE_TYPE, null);
    public static final Registry<GameEvent> GAME_EVENT = builtIn(Registries.GAME_EVENT, null);
    public static final Registry<Fluid> FLUID = builtIn(Registries.FLUID, "empty");

    private static <T> Registry<T> builtIn(ResourceKey<Registry<T>> key, String defaultPath) {
        MappedRegistry<T> registry = new MappedRegistry<>(key, defaultPath == null ? null : Identifier.withDefaultNamespace(defaultPath));
        REGISTRY.registerEntry(ResourceKey.create(REGISTRY.key(), key.identifier()), registry);
        BUILT_IN.add(registry);
        return registry;
    }

    /** A registry the game fills from data (structures, template pools, damage types...), made on first use. */
    @SuppressWarnings("unchecked")
    public static synchronized <T> Registry<T> dataRegistry(ResourceKey<Registry<T>> key) {
        // Minecraft's root registry holds only the built-in registries; data-driven ones such as
        // structures and biomes live in each server's registry access instead.
        Registry<T> existing = (Registry<T>) REGISTRY.getValue(key.identifier());
        if (existing != null) return existing;
        MappedRegistry<T> registry = new MappedRegistry<>(key);
        REGISTRY.registerEntry(ResourceKey.create(REGISTRY.key(), key.identifier()), registry);
        return registry;
    }

    /**
     * Called once the game's blocks, items, entity types and menus are registered: loads the other
     * content classes, which register when they load, then freezes the built-in registries.
     */
    public static void bootStrap() {
        for (Class<?> content : List.of(DataComponents.class, SoundEvents.class, ParticleTypes.class, GameEvent.class, Fluids.class,
                Attributes.class, RecipeType.class, StructureType.class)) {
            try {
                Class.forName(content.getName(), true, content.getClassLoader());
            } catch (ClassNotFoundException e) {
                throw new IllegalStateException(e);
            }
        }
        // Only freezes here; Minecraft's bootStrap also validates that each registry is filled and
        // that every defaulted registry holds its default.
        BUILT_IN.forEach(MappedRegistry::freeze);
    }
}
