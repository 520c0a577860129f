package com.dalrenex.unbreakablesmithing.client;

import com.dalrenex.unbreakablesmithing.BandageItem;
import com.dalrenex.unbreakablesmithing.BodyDragAccess;
import com.dalrenex.unbreakablesmithing.FlintTools;
import com.dalrenex.unbreakablesmithing.LifebloodSyringeItem;
import com.dalrenex.unbreakablesmithing.Maintenance;
import com.dalrenex.unbreakablesmithing.TemplateItems;

import java.lang.reflect.Proxy;

import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.core.component.DataComponents;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

/** Compatibility with the optional First-person Model mod. */
public final class FirstPersonCompat {
    private static boolean registered;

    /** Whether the selected item is a flint or wooden spear. */
    public static boolean nativeSpearView(Player player) {
        if (player == null) return false;
        ItemStack held = player.getInventory().getSelectedItem();
        return held.is(FlintTools.TOOLS.get("spear")) || held.is(Items.WOODEN_SPEAR);
    }

    public static boolean holdsShield(Player player) {
        if (player == null) return false;
        Inventory inv = player.getInventory();
        // SLOT_OFFHAND is the offhand slot in the player inventory, so a shield in either hand counts.
        return inv.getSelectedItem().has(DataComponents.BLOCKS_ATTACKS)
                || inv.getItem(Inventory.SLOT_OFFHAND).has(DataComponents.BLOCKS_ATTACKS);
    }

    /** States that need the vanilla first-person hands: dragging a body, holding
     *  fire sticks with an empty offhand, or using a bandage, syringe or maintenance session. */
    public static boolean needsVanillaHands(Player player) {
        if (player == null) return false;
        if (((BodyDragAccess) player).smithing$isDraggingBody()) return true;
        Inventory inv = player.getInventory();
        // Fire sticks need the vanilla hands only while the offhand slot is empty.
        if (inv.getSelectedItem().is(TemplateItems.FIRE_STICKS)
                && inv.getItem(Inventory.SLOT_OFFHAND).isEmpty()) {
            return true;
        }
        // The maintenance session is checked only while some item is in use, never on its own.
        return player.isUsingItem() && (player.getUseItem().getItem()
                instanceof BandageItem || player.getUseItem().getItem()
                instanceof LifebloodSyringeItem || Maintenance.session(player) != null);
    }

    /** Registers a handler with First-person Model when that mod is loaded. */
    public static void register() {
        // The flag makes repeat calls no-ops after one successful registration; a failed attempt
        // leaves it false so a later call can retry.
        if (registered || !FabricLoader.getInstance().isModLoaded("firstperson")) return;
        try {
            // The API is reached by reflection so this class loads and runs when First-person
            // Model is absent.
            Class<?> apiClass = Class.forName("dev.tr7zw.firstperson.api.FirstPersonAPI");
            Class<?> handlerClass = Class.forName("dev.tr7zw.firstperson.api.ActivationHandler");
            // The proxy answers preventFirstperson with false and implements equals, hashCode and
            // toString by identity, because the other mod may keep handlers in collections; any
            // other method throws.
            Object handler = Proxy.newProxyInstance(handlerClass.getClassLoader(),
                    new Class<?>[]{handlerClass}, (proxy, method, args) -> switch (method.getName()) {
                        case "preventFirstperson" -> false;
                        case "equals" -> proxy == args[0];
                        case "hashCode" -> System.identityHashCode(proxy);
                        case "toString" -> "SmithingProgressionAnimatedHands";
                        default -> throw new UnsupportedOperationException(method.toString());
                    });
            apiClass.getMethod("registerPlayerHandler", Object.class).invoke(null, handler);
            registered = true;
        } catch (ReflectiveOperationException error) {
            System.err.println("[Smithing Progression] First-person Model compatibility API unavailable: " + error);
        }
    }
}
