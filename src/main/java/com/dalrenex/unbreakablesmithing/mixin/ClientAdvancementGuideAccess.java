/*
 * Exposes the client's private map from each advancement to the player's progress on it, returned
 * by the accessor as the field's own map.
 */
package com.dalrenex.unbreakablesmithing.mixin;

import java.util.Map;

import net.minecraft.advancements.AdvancementHolder;
import net.minecraft.advancements.AdvancementProgress;
import net.minecraft.client.multiplayer.ClientAdvancements;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

@Mixin(ClientAdvancements.class)
public interface ClientAdvancementGuideAccess {
    @Accessor("progress")
    Map<AdvancementHolder, AdvancementProgress> smithing$guideProgress();
}
