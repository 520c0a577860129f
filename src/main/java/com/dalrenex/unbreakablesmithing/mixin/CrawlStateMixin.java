package com.dalrenex.unbreakablesmithing.mixin;

import com.dalrenex.unbreakablesmithing.CrawlAccess;
import com.dalrenex.unbreakablesmithing.Crawling;

import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Synchronized and saved body state for custom crawling.
 */
@Mixin(Player.class)
public abstract class CrawlStateMixin implements CrawlAccess {
	/**
	 * Registered on Player, so every player carries this synced value.
	 */
	@Unique private static final EntityDataAccessor<Integer> CRAWL = SynchedEntityData.defineId(Player.class, EntityDataSerializers.INT);

	/** Registers the number of remaining crawl ticks. */
@Inject(method = "defineSynchedData", at = @At("TAIL"))
	private void smithing$crawlData(SynchedEntityData.Builder builder, CallbackInfo ci){ builder.define(CRAWL, 0); }
	/** Reads the mixed-in synchronized value. */
@Override public int smithing$crawlTicks(){ return ((Player)(Object)this).getEntityData().get(CRAWL); }
	/** Changes the entity's synchronized mixin value. */
@Override public void smithing$crawlTicks(int ticks){ ((Player)(Object)this).getEntityData().set(CRAWL, Math.max(0, ticks)); }

	/** Serializes the entity's persistent mixin value. */
@Inject(method = "addAdditionalSaveData", at = @At("TAIL"))
	private void smithing$saveCrawl(ValueOutput out, CallbackInfo ci){ out.putInt("SmithingCrawlTicks", smithing$crawlTicks()); }
	/** Restores the entity's persistent mixin value. */
@Inject(method = "readAdditionalSaveData", at = @At("TAIL"))
	private void smithing$loadCrawl(ValueInput in, CallbackInfo ci){ smithing$crawlTicks(in.getIntOr("SmithingCrawlTicks", 0)); }

	// Re-apply the crawl pose after vanilla has chosen the player's pose.
@Inject(method = "updatePlayerPose", at = @At("TAIL"))
	private void smithing$forceCrawl(CallbackInfo ci){ Crawling.pose((Player)(Object)this); }

	/** Prevents crawling players from attacking. */
@Inject(method = "attack", at = @At("HEAD"), cancellable = true)
	private void smithing$noCrawlAttack(Entity target, CallbackInfo ci){ if(Crawling.active((Player)(Object)this)) ci.cancel(); }
}
