// Stand-in for Minecraft's KeyboardInput: the movement keys held this tick and the walk impulses they give, read from the options' key bindings.
package net.minecraft.client.player;

import net.minecraft.client.Options;
import net.minecraft.world.entity.player.Input;

public class KeyboardInput {
    private final Options options;
    public Input keyPresses = Input.EMPTY;
    public float leftImpulse, forwardImpulse;

    public KeyboardInput(Options options) { this.options = options; }

    public void tick() {
        keyPresses = new Input(options.keyUp.isDown(), options.keyDown.isDown(), options.keyLeft.isDown(), options.keyRight.isDown(),
                options.keyJump.isDown(), options.keyShift.isDown(), options.keySprint.isDown());
        forwardImpulse = impulse(keyPresses.forward(), keyPresses.backward());
        leftImpulse = impulse(keyPresses.left(), keyPresses.right());
    }

    private static float impulse(boolean positive, boolean negative) { return positive == negative ? 0.0F : positive ? 1.0F : -1.0F; }
}
