package com.dalrenex.unbreakablesmithing;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.MenuScreens;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.inventory.Slot;

/**
 * Container screen for the clay kiln: input and output slots, the player inventory, a progress arrow
 * and a heat mark under the input while the kiln sits over a lit campfire.
 */
public final class KilnScreen extends AbstractContainerScreen<KilnMenu> {
    public KilnScreen(KilnMenu menu, Inventory inventory, Component title) {
        super(menu, inventory, title, 176, 166);
    }

    @Override
    public void extractBackground(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
        super.extractBackground(graphics, mouseX, mouseY, partialTick);
        // This draws a dark frame, then an inner panel inset 3 pixels on every side of the 176 by
        // 166 window.
        graphics.fill(leftPos, topPos, leftPos + 176, topPos + 166, 0xFF3D3F3E);
        graphics.fill(leftPos + 3, topPos + 3, leftPos + 173, topPos + 163, 0xFFC6A58A);
        for (Slot slot : menu.slots) {
            int x = leftPos + slot.x;
            int y = topPos + slot.y;
            // Each slot gets an 18 by 18 dark border around its 16 by 16 face.
            graphics.fill(x - 1, y - 1, x + 17, y + 17, 0xFF373737);
            graphics.fill(x, y, x + 16, y + 16, 0xFF8B8B8B);
        }
        // The arrow between the slots fills left to right with the cook progress.
        graphics.fill(leftPos + 79, topPos + 39, leftPos + 103, topPos + 45, 0xFF6B5A4A);
        // The arrow is 24 pixels wide to match progress(24). A half-finished cook fills 12 pixels.
        graphics.fill(leftPos + 79, topPos + 39, leftPos + 79 + menu.progress(24), topPos + 45, 0xFFE8E8E8);
        if (menu.heated()) {
            // The heat mark sits just below the input slot, which is at 56, 35.
            graphics.fill(leftPos + 57, topPos + 56, leftPos + 71, topPos + 62, 0xFFFF8A2B);
        }
    }

    /**
     * Registers the screen factory through reflection, as KnappingScreen does: MenuScreens.register
     * and its ScreenConstructor interface are reached here only by name.
     */
    public static void register() {
        try {
            Class<?> constructor = Class.forName("net.minecraft.client.gui.screens.MenuScreens$ScreenConstructor");
            // create builds the screen, and hashCode and equals answer by identity. Default
            // methods run their own body.
            Object factory = Proxy.newProxyInstance(constructor.getClassLoader(), new Class<?>[]{constructor}, (proxy, method, args) -> switch (method.getName()) {
                case "create" -> new KilnScreen((KilnMenu) args[0], (Inventory) args[1], (Component) args[2]);
                case "hashCode" -> System.identityHashCode(proxy);
                case "equals" -> proxy == args[0];
                // Any other method, such as toString, gets the fixed name string.
                default -> method.isDefault() ? InvocationHandler.invokeDefault(proxy, method, args) : "KilnScreenFactory";
            });
            Method register = MenuScreens.class.getDeclaredMethod("register", MenuType.class, constructor);
            register.setAccessible(true);
            register.invoke(null, ClayKiln.MENU, factory);
        } catch (ReflectiveOperationException exception) {
            // Reflective failures become an unchecked error instead of leaving the kiln menu
            // without a screen.
            throw new IllegalStateException("Clay kiln screen registration", exception);
        }
    }
}
