// Stand-in for Minecraft's Toast: a notification shown in the corner while it wants to be visible.
package net.minecraft.client.gui.components.toasts;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;

public interface Toast {
    Object NO_TOKEN = new Object();

    Visibility getWantedVisibility();
    void update(ToastManager manager, long fullyVisibleForMs);
    void extractRenderState(GuiGraphicsExtractor graphics, Font font, long fullyVisibleForMs);

    default Object getToken() { return NO_TOKEN; }
    default int width() { return 160; }
    default int height() { return 32; }

    enum Visibility { SHOW, HIDE }
}
