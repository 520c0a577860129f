/*
 * Adds a healing preview to the heart row and a treatment bar under the crosshair. Three hooks
 * share state within one extractHearts call. The HEAD hook clears the recorded positions and
 * decides whether to preview. Each extractHeart call records where an empty heart container was
 * drawn. The RETURN hook tints the half hearts the pending heal would fill and clears the flag.
 * The crosshair hook draws the bar and a label while a bandage or syringe is in use.
 */
package com.dalrenex.unbreakablesmithing.mixin;

import com.dalrenex.unbreakablesmithing.BandageItem;
import com.dalrenex.unbreakablesmithing.LifebloodSyringeItem;
import com.dalrenex.unbreakablesmithing.OtherHealingAccess;
import com.dalrenex.unbreakablesmithing.SPConfig;
import com.dalrenex.unbreakablesmithing.TemplateItems;
import com.dalrenex.unbreakablesmithing.client.HealingHud;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import net.minecraft.client.DeltaTracker;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.Hud;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Coerce;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Previews pending healing on the heart row, tracking heart XY while vanilla
 * draws them, and draws a treatment progress bar.
 */
@Mixin(Hud.class)
public class HealingHudMixin {
	@Shadow @Final private Minecraft minecraft;

	/**
	 * Each entry is an {x, y} pair in the order the containers were drawn. The list is only valid
	 * between the HEAD and RETURN hooks of one extractHearts call.
	 */
	@Unique private final List<int[]> smithing$heartPositions = new ArrayList<>();
	@Unique private boolean smithing$preview;

@Inject(method = "extractHearts", at = @At("HEAD"))
	private void smithing$beginHearts(GuiGraphicsExtractor graphics, Player player, int x, int y, int heartSpacing,
			int regenOffset, float maxHealth, int displayHearts, int lastHealth, int absorption, boolean blink,
			CallbackInfo ci) {
		smithing$heartPositions.clear();
		smithing$preview = SPConfig.b("Healing preview") && HealingHud.amount(player) > 0.0F;
	}

@Inject(method = "extractHeart", at = @At("HEAD"))
	private void smithing$heartPosition(GuiGraphicsExtractor graphics, @Coerce Object heartType, int x, int y, boolean hardcore,
			boolean blinking, boolean half, CallbackInfo ci) {
		// The heart type is taken as Object, so it is matched by name. Only container hearts are
		// recorded, one per heart slot.
		if (smithing$preview && heartType.toString().equals("CONTAINER"))
			smithing$heartPositions.add(new int[] { x, y });
	}

	// Tints the half hearts the pending heal would fill and labels the amount
	// above the heart rows.
@Inject(method = "extractHearts", at = @At("RETURN"))
	private void smithing$previewHearts(GuiGraphicsExtractor graphics, Player player, int x, int y, int heartSpacing,
			int regenOffset, float maxHealth, int displayHearts, int lastHealth, int absorption, boolean blink,
			CallbackInfo ci) {
		if (!smithing$preview) return;
		smithing$preview = false;
		float heal = HealingHud.amount(player);
		// Example: health 13.0, heal 4.5 and max 20 give first 13 and target ceil(17.5) = 18, so
		// half hearts 13 through 17 are tinted.
		int first = (int) Math.ceil(player.getHealth());
		int target = (int) Math.ceil(Math.min(maxHealth, player.getHealth() + heal));
		// Each entry is one row of a 7-column mask, where a set bit c means column c of that row
		// is filled.
		int[] heart = { 54, 127, 127, 62, 28, 8 };
		for (int hp = first; hp < target; hp++) {
			int container = hp / 2;
			// Container 0 maps to the last recorded position, so the index counts back from the
			// end. With 10 recorded, hp 13 is container 6 at index 3; half hearts past the
			// recorded containers are skipped.
			int index = smithing$heartPositions.size() - 1 - container;
			if (index < 0) continue;
			int[] pos = smithing$heartPositions.get(index);
			for (int r = 0; r < heart.length; r++) for (int c = 0; c < 7; c++) {
				// Even half hearts fill columns 0 to 3 and odd ones fill columns 4 to 6, each
				// pixel offset by one from the heart's corner.
				if ((heart[r] & (1 << c)) != 0 && (hp % 2 == 0 && c <= 3 || hp % 2 == 1 && c >= 4))
					graphics.fill(pos[0] + 1 + c, pos[1] + 1 + r, pos[0] + 2 + c, pos[1] + 2 + r, 0xB066FFAA);
			}
		}
		// Example: maxHealth 20 plus absorption 4 gives ceil(1.2) = 2 rows. There is always at least
		// one row, so the label sits above the top row.
		int rows = (int) Math.ceil((maxHealth + absorption) / 20.0);
		String label = HealingHud.hearts(heal);
		graphics.text(minecraft.font, label, x, y - Math.max(1, rows) * heartSpacing - 12, 0xFF88FFBB, false);
	}

	/** Progress bar under the crosshair while a bandage or syringe is in use. */
@Inject(method = "extractCrosshair", at = @At("TAIL"))
	private void smithing$treatmentBar(GuiGraphicsExtractor graphics, DeltaTracker deltaTracker, CallbackInfo ci) {
		if (!SPConfig.b("Healing progress bar") || !SPConfig.b("Custom healing system")) return;
		LocalPlayer player = minecraft.player;
		if (player == null || !player.isUsingItem() || !(player.getUseItem().getItem() instanceof BandageItem || player.getUseItem().getItem() instanceof LifebloodSyringeItem)) return;
		int remaining = player.getUseItemRemainingTicks();
		int total = player.getUseItem().getUseDuration(player);
		// Centres the 72-pixel bar horizontally and places it 22 pixels below the middle of the
		// screen; the first fill is a one-pixel border around it.
		int x = graphics.guiWidth() / 2 - 36;
		int y = graphics.guiHeight() / 2 + 22;
		float progress = HealingHud.progress(total, remaining);
		graphics.fill(x - 1, y - 1, x + 73, y + 6, 0xD020292A);
		graphics.fill(x, y, x + 72, y + 5, 0xB03A4848);
		// Example: progress 0.5 fills 36 of the 72 pixels.
		graphics.fill(x, y, x + (int) (72 * progress), y + 5, 0xFF72DDB4);
		// A null patient selects one of the labels without a name.
		LivingEntity patient = ((OtherHealingAccess) player).smithing$getPatient();
		String action;
		if (patient != null) {
			action = (player.getUseItem().is(TemplateItems.LIFEBLOOD_SYRINGE) ? "Reviving " : "Treating ") + patient.getName().getString();
		} else if (player.getUseItem().is(TemplateItems.SYRINGE)) {
			action = "Drawing lifeblood";
		} else {
			action = "Healing";
		}
		// Ticks become seconds at 20 per second, so 30 ticks shows 1.5s. Locale.ROOT keeps the
		// decimal point a dot.
		String label = action + " \u00b7 " + String.format(Locale.ROOT, "%.1fs", remaining / 20.0);
		// Long patient names are cut to 180 pixels before the label is centred under the bar.
		label = minecraft.font.plainSubstrByWidth(label, 180);
		graphics.text(minecraft.font, label, graphics.guiWidth() / 2 - minecraft.font.width(label) / 2, y + 9, 0xFFE0FFF1, false);
	}
}
