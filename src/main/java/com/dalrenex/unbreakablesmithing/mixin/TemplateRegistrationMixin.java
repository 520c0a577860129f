/*
 * Hooks the end of the Items static initializer to register this mod's items. It calls
 * TemplateItems, the primitive smithing table item and Maintenance items, and then touches two
 * item lists so their holder classes load. Running at TAIL means these registrations happen right
 * after vanilla's items are created.
 */
package com.dalrenex.unbreakablesmithing.mixin;

import com.dalrenex.orelanterns.Lanterns;
import com.dalrenex.unbreakablesmithing.Maintenance;
import com.dalrenex.unbreakablesmithing.PrimitiveSmithingTable;
import com.dalrenex.unbreakablesmithing.StructureLocators;
import com.dalrenex.unbreakablesmithing.TemplateItems;

import net.minecraft.world.item.Items;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(Items.class)
public abstract class TemplateRegistrationMixin {
    @Inject(method = "<clinit>", at = @At("TAIL"))
    private static void smithingProgression$registerItems(CallbackInfo callback) {
        // The returned collection is ignored because the call is only made for its registration
        // side effect.
        TemplateItems.all();
        PrimitiveSmithingTable.registerItem();
        Maintenance.items();
        // Touching these lists loads their classes so their items get registered.
        Lanterns.ITEMS.size();
        StructureLocators.ITEMS.size();
    }
}
