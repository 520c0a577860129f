// Stand-in for Minecraft's MenuScreens: the screen constructors bound to menu types; opens the bound screen when a menu opens.
package net.minecraft.client.gui.screens;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.MenuType;

public class MenuScreens {
    /**
     * Starts empty; Minecraft's table binds every vanilla menu type at class load.
     */
    private static final Map<MenuType<?>, ScreenConstructor<?, ?>> SCREENS = new LinkedHashMap<>();

    private static <M extends AbstractContainerMenu, U extends Screen> void register(MenuType<? extends M> type, ScreenConstructor<M, U> constructor) {
        if (SCREENS.put(type, constructor) != null) throw new IllegalStateException("Duplicate registration for " + type);
    }

    public static Map<MenuType<?>, ScreenConstructor<?, ?>> screens() { return Collections.unmodifiableMap(SCREENS); }

    @SuppressWarnings("unchecked")
    public static <T extends AbstractContainerMenu> ScreenConstructor<T, ?> getConstructor(MenuType<T> type) { return (ScreenConstructor<T, ?>) SCREENS.get(type); }

    /** The server opened {@code menu} for this client's player: opens the screen bound to its type; false if none is bound. */
    @SuppressWarnings("unchecked")
    public static <T extends AbstractContainerMenu> boolean create(T menu, Minecraft minecraft, Component title) {
        ScreenConstructor<T, ?> constructor = getConstructor((MenuType<T>) menu.getType());
        if (constructor == null) return false;
        constructor.fromPacket(title, menu, minecraft);
        return true;
    }

    @FunctionalInterface
    public interface ScreenConstructor<T extends AbstractContainerMenu, U extends Screen> {
        U create(T menu, Inventory inventory, Component title);

        default void fromPacket(Component title, T menu, Minecraft minecraft) {
            U screen = create(menu, minecraft.player.getInventory(), title);
            minecraft.player.containerMenu = menu;
            minecraft.setScreen(screen);
        }
    }
}
