// Stand-in for Minecraft's Options: the client's key bindings and the options the game reads.
package net.minecraft.client;

/**
 * Only these bindings and options exist here, and nothing is read from or written to an options
 * file as in the game.
 */
public class Options {
    public final KeyMapping keyUp = new KeyMapping("key.forward", 87);
    public final KeyMapping keyLeft = new KeyMapping("key.left", 65);
    public final KeyMapping keyDown = new KeyMapping("key.back", 83);
    public final KeyMapping keyRight = new KeyMapping("key.right", 68);
    public final KeyMapping keyJump = new KeyMapping("key.jump", 32);
    public final KeyMapping keyShift = new KeyMapping("key.sneak", 340);
    public final KeyMapping keySprint = new KeyMapping("key.sprint", 341);
    public final KeyMapping keyAttack = new KeyMapping("key.attack", -100);
    public final KeyMapping keyUse = new KeyMapping("key.use", -99);
    private final OptionInstance<AttackIndicatorStatus> attackIndicator = new OptionInstance<>(AttackIndicatorStatus.CROSSHAIR);
    public boolean hideGui;

    public OptionInstance<AttackIndicatorStatus> attackIndicator() { return attackIndicator; }
}
