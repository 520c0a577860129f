/*
 * Decides when the local player's held item should keep vanilla first-person hands, and registers
 * a handler with the First Person Model mod through reflection when that mod is loaded. The two
 * predicates only inspect the player's inventory and use state. register is guarded by a flag, so
 * a successful registration happens only once.
 */
package com.dalrenex.unbreakablesmithing.client;

import com.dalrenex.unbreakablesmithing.BandageItem;
import com.dalrenex.unbreakablesmithing.FlintTools;
import com.dalrenex.unbreakablesmithing.TemplateItems;

import java.lang.reflect.Proxy;

import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

/** Optional First Person Model integration for animated hands. */
public final class FirstPersonCompat {
    /**
     * Set only after the reflective call succeeds, so a failed attempt can be retried by a later
     * register call.
     */
    private static boolean registered;

    /** Whether the selected item is a spear that keeps its native first-person view. */
    public static boolean nativeSpearView(Player player) {
        if (player == null) {
            return false;
        }
        ItemStack selected = player.getInventory().getSelectedItem();
        // Either the spear from FlintTools' "spear" entry or the vanilla wooden spear qualifies.
        return selected.is(FlintTools.TOOLS.get("spear")) || selected.is(Items.WOODEN_SPEAR);
    }

    /** Whether fire sticks or a bandage in use need the vanilla hands. */
    public static boolean needsVanillaHands(Player player) {
        if (player == null) {
            return false;
        }
        var inventory = player.getInventory();
        // Slot 40 is the offhand. Because && binds tighter than ||, this is true for fire sticks
        // with an empty offhand, or for a bandage currently being used.
        return inventory.getSelectedItem().is(TemplateItems.FIRE_STICKS) && inventory.getItem(40).isEmpty()
                || player.isUsingItem() && player.getUseItem().getItem() instanceof BandageItem;
    }

    public static void register() {
        if (registered || !FabricLoader.getInstance().isModLoaded("firstperson")) {
            return;
        }
        try {
            Class<?> api = Class.forName("dev.tr7zw.firstperson.api.FirstPersonAPI");
            Class<?> handlerType = Class.forName("dev.tr7zw.firstperson.api.ActivationHandler");
            // A dynamic proxy implements the handler interface. preventFirstperson always answers
            // false, the Object methods are answered so the proxy behaves in collections, and any
            // other method throws.
            Object handler = Proxy.newProxyInstance(handlerType.getClassLoader(), new Class<?>[] {handlerType},
                    (proxy, method, args) -> switch (method.getName()) {
                        case "preventFirstperson" -> false;
                        case "hashCode" -> System.identityHashCode(proxy);
                        case "equals" -> proxy == args[0];
                        case "toString" -> "SmithingProgressionAnimatedHands";
                        default -> throw new UnsupportedOperationException(method.toString());
                    });
            // The registration method is looked up with an Object parameter, so no compile-time
            // type from the other mod is needed.
            api.getMethod("registerPlayerHandler", Object.class).invoke(null, handler);
            registered = true;
        } catch (ReflectiveOperationException error) {
            // Reflection keeps First Person an optional, compile-time-free dependency.
            System.err.println("[Smithing Progression] First-person Model compatibility API unavailable: " + error);
        }
    }
}
