/*
 * Targets a Not Enough Animations class by name, so it applies only when that mod is loaded. After
 * the animation binds, it adds every lantern item to the set of items that trigger the
 * look-at-item pose. Structure locators are added only when that set already contains the compass.
 */
package com.dalrenex.orelanterns.mixin;

import com.dalrenex.orelanterns.Lanterns;
import com.dalrenex.unbreakablesmithing.StructureLocators;

import java.util.Set;

import net.minecraft.world.item.Item;
import net.minecraft.world.item.Items;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/** Adds the lanterns to Not Enough Animations' look-at-item set. */
@Pseudo
@Mixin(targets = "dev.tr7zw.notenoughanimations.animations.hands.LookAtItemAnimation", remap = false)
public abstract class NeaHoldingMixin {
    @Shadow private Set<Item> holdingItems;

    @Inject(method = "bind", at = @At("TAIL"), remap = false)
    private void oreLanterns$register(final CallbackInfo ci) {
        // This runs at the tail of bind, after the mod has filled the set, so the compass check
        // sees the set's final contents.
        holdingItems.addAll(Lanterns.ITEMS);
        // Structure locators get the animation only when the compass has it.
        if (holdingItems.contains(Items.COMPASS))
            holdingItems.addAll(StructureLocators.ITEMS);
    }
}
