// Stand-in for Not Enough Animations' loader: its item lists (config) and, at client start, the handlers it loads from them.
package dev.tr7zw.notenoughanimations;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import dev.tr7zw.notenoughanimations.animations.hands.LookAtItemAnimation;
import dev.tr7zw.notenoughanimations.logic.HeldItemHandler;

import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.world.item.Item;

public final class NEAnimationsLoader {
    public static NEAnimationsLoader INSTANCE;
    public final List<String> holdingItems = new ArrayList<>(List.of("minecraft:compass", "minecraft:recovery_compass", "minecraft:clock", "minecraft:filled_map"));
    public final List<String> lanternItems = new ArrayList<>(List.of("minecraft:lantern", "minecraft:soul_lantern"));
    public final HeldItemHandler heldItemHandler = new HeldItemHandler();
    public final LookAtItemAnimation lookAtItemAnimation = new LookAtItemAnimation();

    /** NEA's client start when it is loaded: the held-item handler loads its lists, then the animations bind; null when absent. */
    public static NEAnimationsLoader start() {
        if (!FabricLoader.getInstance().isModLoaded("notenoughanimations")) return null;
        INSTANCE = new NEAnimationsLoader();
        INSTANCE.heldItemHandler.onLoad();
        INSTANCE.lookAtItemAnimation.bind();
        return INSTANCE;
    }

    /** Fills the set with the registered items named in the list. */
    public static void resolve(List<String> ids, Set<Item> into) {
        into.clear();
        for (String id : ids) BuiltInRegistries.ITEM.getOptional(Identifier.parse(id)).ifPresent(into::add);
    }
}
