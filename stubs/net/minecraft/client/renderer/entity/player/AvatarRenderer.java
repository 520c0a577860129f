// Stand-in for Minecraft's AvatarRenderer: renders players and mannequins with the player model.
package net.minecraft.client.renderer.entity.player;

import net.minecraft.client.model.geom.ModelLayers;
import net.minecraft.client.model.player.PlayerModel;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.LivingEntityRenderer;
import net.minecraft.client.renderer.entity.state.AvatarRenderState;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.Avatar;

public class AvatarRenderer<AvatarlikeEntity extends Avatar> extends LivingEntityRenderer<AvatarlikeEntity, AvatarRenderState, PlayerModel> {
    /**
     * Every avatar wears this one wide skin here; Minecraft uses each player's own skin.
     */
    private static final Identifier SKIN = Identifier.withDefaultNamespace("textures/entity/player/wide/steve.png");

    public AvatarRenderer(EntityRendererProvider.Context context, boolean slim) {
        // No layers are added, so armour, held items and capes are not drawn, unlike in Minecraft.
        super(context, new PlayerModel(context.bakeLayer(slim ? ModelLayers.PLAYER_SLIM : ModelLayers.PLAYER), slim), 0.5F);
    }

    @Override public AvatarRenderState createRenderState() { return new AvatarRenderState(); }

    @Override
    public void extractRenderState(AvatarlikeEntity entity, AvatarRenderState state, float partialTick) {
        super.extractRenderState(entity, state, partialTick);
        state.id = entity.getId();
        state.isSpectator = entity.isSpectator();
        state.isCrouching = entity.isCrouching();
        state.isUsingItem = entity.isUsingItem();
        state.useItemHand = entity.getUsedItemHand();
        state.mainArm = entity.getMainArm();
        state.ticksUsingItem = entity.getTicksUsingItem();
    }

    @Override public Identifier getTextureLocation(AvatarRenderState state) { return SKIN; }
}
