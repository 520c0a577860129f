// Stand-in for Minecraft's AvatarRenderState: render state of a player-like avatar (players, mannequins), with its entity id.
package net.minecraft.client.renderer.entity.state;

public class AvatarRenderState extends HumanoidRenderState {
    public int id;
    public boolean isSpectator;
}
