/*
 * Draws the knapping menu and turns clicks into numbered button ids for the server. Ids 0 to 8
 * name the grid cells, 100 to 105 pick one of six targets, and 106 asks for new flint. Every
 * frame, each custom button reads `complete()`, `chipped()`, `started()` and `target()` from the
 * menu to decide whether it is active and how it looks, so the buttons keep no state of their own.
 * The background draws the panel, the slot frames and a 3x3 preview of the current target's rows.
 * `register()` builds the screen factory through a dynamic proxy and hands it to `MenuScreens` by
 * reflection.
 */
package com.dalrenex.unbreakablesmithing;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.function.Supplier;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.Tooltip;
import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.client.gui.screens.MenuScreens;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.client.renderer.RenderPipelines;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;

public final class KnappingScreen extends AbstractContainerScreen<KnappingMenu> {
    public KnappingScreen(KnappingMenu menu, Inventory inventory, Component title) {
        // The 176x210 size set here must match the panel that `extractBackground` fills. The
        // inventory label is moved down to 114 so it sits below the target row at `topPos + 90`.
        super(menu, inventory, title, 176, 210);
        this.inventoryLabelY = 114;
    }

    @Override
    protected void init() {
        super.init();
        for (int y = 0; y < 3; y++) {
            for (int x = 0; x < 3; x++) {
                int cellX = x;
                int cellY = y;
                // Cells are numbered row by row. For example, x=2, y=1 gives 1*3+2 = 5, and
                // clicking that cell sends id 5.
                int bit = y * 3 + x;
                addRenderableWidget(new Button(leftPos + 16 + x * 18, topPos + 24 + y * 18, 18, 18,
                        Component.translatable("gui.smithing_progression.chip", x + 1, y + 1),
                        button -> send(bit), Supplier::get) {
                    @Override protected void extractContents(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
                        // This is worked out again on every draw, so a cell goes inactive as soon
                        // as the menu reports it chipped or the whole shape complete.
                        active = !menu.complete() && !menu.chipped(cellX, cellY);
                        int left = getX();
                        int top = getY();
                        graphics.fill(left, top, left + 18, top + 18, 0xFF272727);
                        if (!menu.chipped(cellX, cellY)) {
                            graphics.blit(RenderPipelines.GUI_TEXTURED, ClayKiln.id("textures/gui/knapping_flint.png"), left + 1, top + 1, 0.0F, 0.0F, 16, 16, 16, 16);
                            if (isHoveredOrFocused()) {
                                graphics.outline(left, top, 18, 18, 0xFFD8C7A0);
                            }
                        } else {
                            graphics.fill(left + 1, top + 1, left + 17, top + 17, 0xFF17191A);
                        }
                    }
                });
            }
        }
        // Gives the hint tooltip to every Button already among the children, which includes the
        // nine grid cells. The target buttons and the new-flint button are added after this loop,
        // so they do not get the hint.
        for (GuiEventListener child : children()) {
            if (child instanceof Button button) {
                button.setTooltip(Tooltip.create(Component.translatable("gui.smithing_progression.knapping_hint")));
            }
        }
        // The six targets are spaced 26 pixels apart. Index 5 lands at `leftPos + 138` and ends at
        // 162, inside the 176-wide panel. `FlintTools.NAMES` must hold at least six entries.
        for (int index = 0; index < 6; index++) {
            int targetIndex = index;
            Button target = new Button(leftPos + 8 + index * 26, topPos + 90, 24, 20,
                    Component.translatable("item.smithing_progression.flint_" + FlintTools.NAMES.get(index) + "_head"),
                    button -> send(100 + targetIndex), Supplier::get) {
                @Override protected void extractContents(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
                    // A target can be picked only before knapping has started and while the shape
                    // is not complete.
                    active = !menu.started() && !menu.complete();
                    int left = getX();
                    int top = getY();
                    // The button whose index equals `menu.target()` is filled in the lighter tan
                    // colour to show it is selected.
                    graphics.fill(left, top, left + 24, top + 20, menu.target() == targetIndex ? 0xFFA69370 : 0xFF777773);
                    graphics.outline(left, top, 24, 20, 0xFF3E3E39);
                    graphics.fakeItem(new ItemStack(FlintTools.HEADS.get(FlintTools.NAMES.get(targetIndex))), left + 4, top + 2);
                }
            };
            // The tooltip repeats the button's own translated item name, because the button face
            // shows only the item icon.
            target.setTooltip(Tooltip.create(target.getMessage()));
            addRenderableWidget(target);
        }
        addRenderableWidget(Button.builder(Component.translatable("gui.smithing_progression.new_flint"),
                button -> send(106)).bounds(leftPos + 102, topPos + 68, 66, 18).build());
    }

    /**
     * The menu's container id travels with the button id so the server can match the click to this
     * open menu. Without a game mode the click is dropped.
     */
    private void send(int id) {
        if (minecraft.gameMode != null) {
            minecraft.gameMode.handleInventoryButtonClick(menu.containerId, id);
        }
    }

    @Override
    public void extractBackground(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
        super.extractBackground(graphics, mouseX, mouseY, partialTick);
        graphics.fill(leftPos, topPos, leftPos + 176, topPos + 210, 0xFF3D3F3E);
        graphics.fill(leftPos + 3, topPos + 3, leftPos + 173, topPos + 207, 0xFFB6B6AC);
        graphics.outline(leftPos + 1, topPos + 1, 174, 208, 0xFF858981);
        // Draws a small cross of two bars, 10x3 and 3x10, at each of the four corners: (2,2),
        // (164,2), (2,198) and (164,198).
        for (int x : new int[] {leftPos + 2, leftPos + 164}) {
            for (int y : new int[] {topPos + 2, topPos + 198}) {
                graphics.fill(x, y, x + 10, y + 3, 0xFFD6C49B);
                graphics.fill(x + 3, y, x + 6, y + 10, 0xFFA69571);
            }
        }
        for (Slot slot : menu.slots) {
            int x = leftPos + slot.x;
            int y = topPos + slot.y;
            // Each slot gets a dark 18x18 border, a grey 16x16 face, and white lines on its bottom
            // and right edges.
            graphics.fill(x - 1, y - 1, x + 17, y + 17, 0xFF373737);
            graphics.fill(x, y, x + 16, y + 16, 0xFF8B8B8B);
            graphics.horizontalLine(x, x + 16, y + 16, 0xFFFFFFFF);
            graphics.verticalLine(x + 16, y, y + 16, 0xFFFFFFFF);
        }
        int handleTop = topPos + 30;
        int handleLeft = leftPos + 105;
        graphics.fill(handleLeft, handleTop, handleLeft + 20, handleTop + 5, 0xFF686B65);
        graphics.fill(handleLeft + 17, handleTop - 4, handleLeft + 21, handleTop + 9, 0xFF686B65);
        graphics.fill(handleLeft + 21, handleTop - 1, handleLeft + 25, handleTop + 6, 0xFF686B65);
        // Bit x of `Knapping.row(target, y)` decides the colour of each 3-pixel square, laid out
        // on a 4-pixel grid. For example, a row value of 5 (binary 101) draws columns 0 and 2 dark
        // and column 1 light.
        for (int y = 0; y < 3; y++) {
            for (int x = 0; x < 3; x++) {
                graphics.fill(leftPos + 140 + x * 4, topPos + 48 + y * 4, leftPos + 143 + x * 4, topPos + 51 + y * 4, ((Knapping.row(menu.target(), y) & (1 << x)) != 0) ? 0xFF373C3C : 0xFF93968D);
            }
        }
    }

    public static void register() {
        try {
            Class<?> constructor = Class.forName("net.minecraft.client.gui.screens.MenuScreens$ScreenConstructor");
            // The proxy stands in for the `ScreenConstructor` interface. A `create` call receives
            // the menu, the inventory and the title, in that order.
            Object factory = Proxy.newProxyInstance(constructor.getClassLoader(), new Class<?>[]{constructor}, (proxy, method, args) -> {
                if (method.getName().equals("create")) {
                    return new KnappingScreen((KnappingMenu) args[0], (Inventory) args[1], (Component) args[2]);
                }
                // Default interface methods run their own bodies. `hashCode` and `equals` use
                // identity. The only other call a proxy sends here is `toString`, which gets a
                // fixed name.
                if (method.isDefault()) {
                    return InvocationHandler.invokeDefault(proxy, method, args);
                }
                if (method.getName().equals("hashCode")) {
                    return System.identityHashCode(proxy);
                }
                if (method.getName().equals("equals")) {
                    return proxy == args[0];
                }
                return "KnappingScreenFactory";
            });
            // The `register` method is looked up with the exact parameter types and opened with
            // `setAccessible` before being invoked statically with a null receiver. Any reflection
            // failure stops startup with an `IllegalStateException`.
            Method register = MenuScreens.class.getDeclaredMethod("register", MenuType.class, constructor);
            register.setAccessible(true);
            register.invoke(null, Knapping.MENU, factory);
        } catch (ReflectiveOperationException exception) {
            throw new IllegalStateException("Knapping screen registration", exception);
        }
    }
}
