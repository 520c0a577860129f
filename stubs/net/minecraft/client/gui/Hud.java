// Stand-in for Minecraft's Hud: extracts the in-game HUD (crosshair with attack indicator, heart rows) into the frame's GUI draws.
package net.minecraft.client.gui;

import net.minecraft.client.AttackIndicatorStatus;
import net.minecraft.client.DeltaTracker;
import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.RenderPipelines;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;

public class Hud {
    private static final Identifier CROSSHAIR_SPRITE = Identifier.withDefaultNamespace("hud/crosshair");
    private static final Identifier ATTACK_BACKGROUND_SPRITE = Identifier.withDefaultNamespace("hud/crosshair_attack_indicator_background");
    private static final Identifier ATTACK_PROGRESS_SPRITE = Identifier.withDefaultNamespace("hud/crosshair_attack_indicator_progress");
    private final Minecraft minecraft;
    private int lastHealth;

    public Hud(Minecraft minecraft) { this.minecraft = minecraft; }

    public void extractRenderState(GuiGraphicsExtractor graphics, DeltaTracker delta) {
        if (minecraft.options.hideGui || minecraft.player == null) return;
        extractCrosshair(graphics, delta);
        if (minecraft.gameMode != null && minecraft.gameMode.canHurtPlayer()) extractPlayerHealth(graphics);
    }

    private void extractCrosshair(GuiGraphicsExtractor graphics, DeltaTracker delta) {
        // Unlike the game, the crosshair is drawn in every camera view, and the full-charge
        // indicator the game shows when aiming at a living entity is never drawn.
        if (minecraft.player.isSpectator()) return;
        int x = graphics.guiWidth() / 2, y = graphics.guiHeight() / 2;
        graphics.blitSprite(RenderPipelines.CROSSHAIR, CROSSHAIR_SPRITE, x - 7, y - 7, 15, 15);
        if (minecraft.options.attackIndicator().get() == AttackIndicatorStatus.CROSSHAIR) {
            float scale = minecraft.player.getAttackStrengthScale(0.0F);
            if (scale < 1.0F) {
                graphics.blitSprite(RenderPipelines.CROSSHAIR, ATTACK_BACKGROUND_SPRITE, x - 8, y + 9, 16, 4);
                graphics.blitSprite(RenderPipelines.CROSSHAIR, ATTACK_PROGRESS_SPRITE, 16, 4, 0, 0, x - 8, y + 9, (int) (scale * 17.0F), 4);
            }
        }
    }

    private void extractPlayerHealth(GuiGraphicsExtractor graphics) {
        Player player = minecraft.player;
        int health = (int) Math.ceil(player.getHealth());
        float maxHealth = Math.max((float) player.getAttributeValue(Attributes.MAX_HEALTH), Math.max(lastHealth, health));
        int absorption = (int) Math.ceil(player.getAbsorptionAmount());
        // Rows are always 10 pixels apart and hearts never blink, bounce or shake here, while the
        // game narrows the row spacing as rows are added and animates the hearts.
        extractHearts(graphics, player, graphics.guiWidth() / 2 - 91, graphics.guiHeight() - 39, 10, -1, maxHealth, health, lastHealth, absorption, false);
        lastHealth = health;
    }

    private void extractHearts(GuiGraphicsExtractor graphics, Player player, int x, int y, int heartSpacing, int regenOffset, float maxHealth,
            int currentHealth, int displayHealth, int absorption, boolean blink) {
        int normal = (int) Math.ceil(maxHealth / 2.0), extra = (int) Math.ceil(absorption / 2.0);
        for (int i = normal + extra - 1; i >= 0; i--) {
            int hx = x + i % 10 * 8, hy = y - i / 10 * heartSpacing, half = i * 2;
            extractHeart(graphics, HeartType.CONTAINER, hx, hy, false, blink, false);
            if (i >= normal) {
                int left = half - normal * 2;
                if (left < absorption) extractHeart(graphics, HeartType.ABSORBING, hx, hy, false, false, left + 1 == absorption);
            }
            if (half < currentHealth) extractHeart(graphics, HeartType.NORMAL, hx, hy, false, false, half + 1 == currentHealth);
        }
    }

    private void extractHeart(GuiGraphicsExtractor graphics, HeartType type, int x, int y, boolean hardcore, boolean blinking, boolean half) {
        graphics.blitSprite(RenderPipelines.GUI_TEXTURED, type.getSprite(hardcore, half, blinking), x, y, 9, 9);
    }

    enum HeartType {
        CONTAINER, NORMAL, ABSORBING;

        Identifier getSprite(boolean hardcore, boolean half, boolean blinking) {
            String name = this == CONTAINER ? "container" : this == NORMAL ? "full" : "absorbing_full";
            return Identifier.withDefaultNamespace("hud/heart/" + (hardcore ? "hardcore_" : "") + (half ? name.replace("full", "half") : name) + (blinking ? "_blinking" : ""));
        }
    }
}
