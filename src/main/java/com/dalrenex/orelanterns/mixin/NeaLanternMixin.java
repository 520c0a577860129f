/*
 * When Not Enough Animations is loaded, appends every lantern item to its lantern item set at the
 * end of onLoad, so the mod's lantern handling covers them as well.
 */
package com.dalrenex.orelanterns.mixin;

import com.dalrenex.orelanterns.Lanterns;

import java.util.Set;

import net.minecraft.world.item.Item;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/** Adds the lanterns to Not Enough Animations' lantern item set. */
@Pseudo
@Mixin(targets = "dev.tr7zw.notenoughanimations.logic.HeldItemHandler", remap = false)
public abstract class NeaLanternMixin {
    @Shadow private Set<Item> lanternItems;

    @Inject(method = "onLoad", at = @At("TAIL"), remap = false)
    private void oreLanterns$register(final CallbackInfo ci) {
        // Adding at the tail keeps the entries the mod placed in the set itself.
        lanternItems.addAll(Lanterns.ITEMS);
    }
}
