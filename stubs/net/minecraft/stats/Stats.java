// Stand-in for Minecraft's Stats: the vanilla stat types and custom stats, registered at class load.
package net.minecraft.stats;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.Item;

/**
 * Only these three stat types and two custom stats exist here; Minecraft's Stats declares every
 * vanilla stat type and custom stat.
 */
public class Stats {
    public static final StatType<Identifier> CUSTOM = makeRegistryStatType("custom", BuiltInRegistries.CUSTOM_STAT);
    public static final StatType<Item> ITEM_USED = makeRegistryStatType("used", BuiltInRegistries.ITEM);
    public static final StatType<EntityType<?>> ENTITY_KILLED = makeRegistryStatType("killed", BuiltInRegistries.ENTITY_TYPE);
    public static final Identifier DEATHS = makeCustomStat("deaths", StatFormatter.DEFAULT);
    public static final Identifier TIME_SINCE_REST = makeCustomStat("time_since_rest", StatFormatter.DEFAULT);

    private static Identifier makeCustomStat(String name, StatFormatter formatter) {
        Identifier id = Identifier.withDefaultNamespace(name);
        Registry.register(BuiltInRegistries.CUSTOM_STAT, id, id);
        CUSTOM.get(id, formatter);
        return id;
    }

    private static <T> StatType<T> makeRegistryStatType(String name, Registry<T> registry) {
        return Registry.register(BuiltInRegistries.STAT_TYPE, name, new StatType<>(registry, Component.translatable("stat_type.minecraft." + name)));
    }
}
