// Stand-in for Minecraft's ToastManager: the visible toasts, updated with their visible time (game ticks) and drawn each frame.
package net.minecraft.client.gui.components.toasts;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;

public class ToastManager {
    private final Minecraft minecraft;
    private final Map<Toast, Long> visible = new LinkedHashMap<>();

    public ToastManager(Minecraft minecraft) { this.minecraft = minecraft; }

    /**
     * Shows every toast at once; Minecraft queues those beyond its free slots.
     */
    public void addToast(Toast toast) { visible.put(toast, 0L); }
    public List<Toast> toasts() { return new ArrayList<>(visible.keySet()); }
    public double getNotificationDisplayTimeMultiplier() { return 1.0; }

    /** One game tick (50 ms): each toast updates and the ones that no longer want to show go. */
    public void update() {
        visible.replaceAll((toast, ms) -> ms + 50);
        visible.forEach((toast, ms) -> toast.update(this, ms));
        visible.keySet().removeIf(toast -> toast.getWantedVisibility() == Toast.Visibility.HIDE && visible.get(toast) > 0);
    }

    public void extractRenderState(GuiGraphicsExtractor graphics) {
        visible.forEach((toast, ms) -> { if (toast.getWantedVisibility() == Toast.Visibility.SHOW) toast.extractRenderState(graphics, minecraft.font, ms); });
    }
}
