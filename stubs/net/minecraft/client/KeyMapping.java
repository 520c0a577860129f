// Stand-in for Minecraft's KeyMapping: a named key binding: held state and pending clicks (no keyboard; tests press it).
package net.minecraft.client;

public class KeyMapping {
    private final String name;
    private final int defaultKey;
    private boolean isDown;
    private int clickCount;

    public KeyMapping(String name, int defaultKey) {
        this.name = name;
        this.defaultKey = defaultKey;
    }

    public boolean isDown() { return isDown; }
    @Override public String toString() { return name + "(" + defaultKey + ")"; }

    /** Presses (a click is queued) or releases the key. */
    public void setDown(boolean down) {
        // Unlike Minecraft's setDown, a press here also queues a click.
        if (down && !isDown) clickCount++;
        isDown = down;
    }

    public boolean consumeClick() {
        if (clickCount == 0) return false;
        clickCount--;
        return true;
    }
}
