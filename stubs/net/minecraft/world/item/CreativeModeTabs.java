// Stand-in for Minecraft's CreativeModeTabs: the vanilla creative tabs, registered by bootstrap.
package net.minecraft.world.item;

import net.minecraft.core.HolderLookup;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.flag.FeatureFlagSet;

public class CreativeModeTabs {
    public static final ResourceKey<CreativeModeTab> INGREDIENTS = key("ingredients");

    private static ResourceKey<CreativeModeTab> key(String name) { return ResourceKey.create(Registries.CREATIVE_MODE_TAB, Identifier.withDefaultNamespace(name)); }

    /** Registers the vanilla tabs (here the ingredients tab); returns the last one registered. */
    public static CreativeModeTab bootstrap(Registry<CreativeModeTab> registry) {
        return Registry.register(registry, INGREDIENTS, CreativeModeTab.builder(CreativeModeTab.Row.BOTTOM, 4)
                .title(Component.translatable("itemGroup.ingredients")).icon(() -> new ItemStack(Items.IRON_INGOT))
                .displayItems((parameters, output) -> {
                    for (Item item : new Item[] {Items.COAL, Items.DIAMOND, Items.IRON_INGOT, Items.COPPER_INGOT, Items.GOLD_INGOT,
                            Items.NETHERITE_INGOT, Items.FLINT, Items.STRING, Items.EGG, Items.BROWN_EGG, Items.BLUE_EGG}) output.accept(item);
                })
                .build());
    }

    /** Builds every tab's item list, as the client does before showing its creative inventory. */
    public static boolean tryRebuildTabContents(FeatureFlagSet flags, boolean hasPermissions, HolderLookup.Provider holders) {
        // Always rebuilds and returns true here; Minecraft rebuilds only when the parameters
        // changed and otherwise returns false.
        CreativeModeTab.ItemDisplayParameters parameters = new CreativeModeTab.ItemDisplayParameters(flags, hasPermissions, holders);
        for (CreativeModeTab tab : BuiltInRegistries.CREATIVE_MODE_TAB) tab.buildContents(parameters);
        return true;
    }
}
