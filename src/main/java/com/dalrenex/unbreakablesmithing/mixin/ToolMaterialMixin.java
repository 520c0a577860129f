/*
 * Once ToolMaterial's static initializer finishes, this replaces GOLD with a material that has
 * iron's incorrect-blocks tag, 750 durability, 7.0 speed and a 2.5 attack bonus, while keeping
 * gold's enchantment value and repair items.
 */
package com.dalrenex.unbreakablesmithing.mixin;

import net.minecraft.world.item.ToolMaterial;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Mutable;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(ToolMaterial.class)
public abstract class ToolMaterialMixin {
    @Shadow @Final @Mutable public static ToolMaterial GOLD;
    @Shadow @Final public static ToolMaterial IRON;

    /**
     * TAIL ensures IRON and the old GOLD exist before they are read.
     */
    @Inject(method = "<clinit>", at = @At("TAIL"))
    private static void improveGold(CallbackInfo ci) {
        GOLD = new ToolMaterial(IRON.incorrectBlocksForDrops(), 750, 7.0f, 2.5f,
                GOLD.enchantmentValue(), GOLD.repairItems());
    }
}
