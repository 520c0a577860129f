/*
 * Holds the shared pieces of flint knapping: six 3×3 target patterns, a conversion of pattern rows
 * into the bitmasks that `KnappingMenu` compares against, and the conditions for opening the
 * screen on a stone or cobblestone block. `open` binds the menu to that block's level and
 * position. `menus` registers the menu type through reflection and must run before any
 * `KnappingMenu` is constructed, because that constructor reads `MENU`.
 */
package com.dalrenex.unbreakablesmithing;

import java.lang.reflect.Constructor;
import java.lang.reflect.Proxy;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.SimpleMenuProvider;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.flag.FeatureFlagSet;
import net.minecraft.world.flag.FeatureFlags;
import net.minecraft.world.inventory.ContainerLevelAccess;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;

public final class Knapping {
    /**
     * Stays null until `menus()` assigns it.
     */
    public static MenuType<KnappingMenu> MENU;

    /**
     * Each array index is a pattern id, selected by menu buttons 100–105. '#' marks a cell that
     * must stay uncut and '.' marks a cell that must be chipped away.
     */
    public static final String[][] PATTERNS = {
            {"###", "...", "..."},
            {"##.", "#..", "..."},
            {".#.", "###", "..."},
            {"##.", "...", "..."},
            {".#.", ".#.", "..."},
            {"#..", ".#.", "..#"}
    };

    /**
     * Bit `column` is set for each '#'. For example, "###" gives 7, ".#." gives 2 and "#.." gives
     * 1.
     */
    public static int row(int pattern, int row) {
        int value = 0;
        for (int column = 0; column < 3; column++) {
            if (PATTERNS[pattern][row].charAt(column) == '#') value |= 1 << column;
        }
        return value;
    }

    public static boolean canOpen(Player player, Level level, BlockPos pos, InteractionHand hand) {
        // The player must use the main hand, not be spectating, be sneaking, and hold flint in
        // both hands. The target must be stone or cobblestone, and the block centre must be within
        // 8 blocks (a squared distance of 64).
        return hand == InteractionHand.MAIN_HAND && !player.isSpectator() && player.isShiftKeyDown()
                && player.getMainHandItem().is(Items.FLINT) && player.getOffhandItem().is(Items.FLINT)
                && (level.getBlockState(pos).is(Blocks.STONE) || level.getBlockState(pos).is(Blocks.COBBLESTONE))
                && player.distanceToSqr(pos.getX() + 0.5, pos.getY() + 0.5, pos.getZ() + 0.5) <= 64.0;
    }

    public static void open(Player player, Level level, BlockPos pos) {
        // The level access records the level and position so the menu's `stillValid` can recheck
        // that block.
        player.openMenu(new SimpleMenuProvider((id, inventory, menuPlayer) ->
                new KnappingMenu(id, inventory, ContainerLevelAccess.create(level, pos)),
                Component.translatable("gui.smithing_progression.knapping")));
    }

    public static void menus() {
        try {
            // The nested `MenuSupplier` interface is loaded by name and implemented with a dynamic
            // proxy. "create" builds a menu with no level access, hashCode and equals use
            // identity, and every other method returns the fixed string.
            Class<?> supplier = Class.forName("net.minecraft.world.inventory.MenuType$MenuSupplier");
            Object factory = Proxy.newProxyInstance(supplier.getClassLoader(), new Class<?>[]{supplier},
                    (proxy, method, args) -> {
                        if (method.getName().equals("create")) return new KnappingMenu((Integer) args[0], (Inventory) args[1]);
                        if (method.getName().equals("hashCode")) return System.identityHashCode(proxy);
                        if (method.getName().equals("equals")) return proxy == args[0];
                        return "KnappingMenuFactory";
                    });
            // `MenuType`'s constructor taking a supplier and a `FeatureFlagSet` is made accessible
            // and invoked, and the result is registered under the "knapping" id.
            Constructor<MenuType> constructor = MenuType.class.getDeclaredConstructor(supplier, FeatureFlagSet.class);
            constructor.setAccessible(true);
            MENU = Registry.register(BuiltInRegistries.MENU, ClayKiln.id("knapping"), constructor.newInstance(factory, FeatureFlags.DEFAULT_FLAGS));
        } catch (ReflectiveOperationException exception) {
            // Any reflection failure is rethrown unchecked, so registration cannot silently leave
            // `MENU` null.
            throw new IllegalStateException("Knapping menu registration", exception);
        }
    }
}
