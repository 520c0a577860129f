// Stand-in for Minecraft's SystemToast: a titled message toast identified by a SystemToastId, shown for that id's display time.
package net.minecraft.client.gui.components.toasts;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.network.chat.Component;

public class SystemToast implements Toast {
    private final SystemToastId id;
    private final Component title;
    private final Component message;
    private Visibility wantedVisibility = Visibility.SHOW;

    public SystemToast(SystemToastId id, Component title, Component message) {
        this.id = id;
        this.title = title;
        this.message = message;
    }

    @Override public Object getToken() { return id; }
    @Override public Visibility getWantedVisibility() { return wantedVisibility; }
    @Override public void update(ToastManager manager, long ms) { wantedVisibility = ms < id.displayTime * manager.getNotificationDisplayTimeMultiplier() ? Visibility.SHOW : Visibility.HIDE; }

    @Override
    public void extractRenderState(GuiGraphicsExtractor graphics, Font font, long ms) {
        // No background and no wrapping of long messages, both of which Minecraft's toast does.
        graphics.text(font, title, 18, 7, 0xFFFFFF00, false);
        if (message != null) graphics.text(font, message, 18, 18, 0xFFFFFFFF, false);
    }

    public static class SystemToastId {
        final long displayTime;

        public SystemToastId(long displayTime) { this.displayTime = displayTime; }
        public SystemToastId() { this(5000L); }
    }
}
