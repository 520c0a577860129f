// Stand-in for Minecraft's ItemTags: the vanilla Item tags the mod reads (members in data/minecraft/tags).
package net.minecraft.tags;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.world.item.Item;

public final class ItemTags {
    public static final TagKey<Item> AXES = create("axes");
    public static final TagKey<Item> EGGS = create("eggs");
    public static final TagKey<Item> LOGS = create("logs");
    public static final TagKey<Item> PIG_FOOD = create("pig_food");
    public static final TagKey<Item> SPEARS = create("spears");
    public static final TagKey<Item> SWORDS = create("swords");

    private ItemTags() {
    }

    private static TagKey<Item> create(String path) { return TagKey.create(Registries.ITEM, Identifier.withDefaultNamespace(path)); }
}
