/*
 * Post-processes the finished tooltip of each ItemStack. For damageable items it copies vanilla's
 * lines, inserts broken-state warnings, dresser usage and the condition and scale figures from
 * RepairRules, BrokenEquipment and SPConfig, then returns the extended list in place of the
 * original.
 */
package com.dalrenex.unbreakablesmithing.mixin;

import com.dalrenex.unbreakablesmithing.BrokenEquipment;
import com.dalrenex.unbreakablesmithing.RepairRules;
import com.dalrenex.unbreakablesmithing.SPConfig;
import com.dalrenex.unbreakablesmithing.WheelDresserItem;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/** Adds condition, broken-state and repair hints to the tooltips of damageable items. */
@Mixin(ItemStack.class)
public abstract class RepairTooltipMixin {

    @Inject(method = "getTooltipLines", at = @At("RETURN"), cancellable = true)
    private void smithing$condition(Item.TooltipContext context, Player player, TooltipFlag flag,
                                    CallbackInfoReturnable<List<Component>> ci) {
        ItemStack stack = (ItemStack) (Object) this;
        boolean armor = RepairRules.armor(stack);
        boolean tool = RepairRules.tool(stack);
        // Non-damageable stacks return before any copy, so their tooltip is vanilla's list
        // unchanged.
        if (!stack.isDamageableItem()) return;
        // The returned list is copied so it can be extended without modifying the list vanilla
        // built.
        ArrayList<Component> lines = new ArrayList<>(ci.getReturnValue());
        if (BrokenEquipment.broken(stack) && SPConfig.b("Broken item red text")) {
            // Inserts the warning at index 1, just under the item name, or at 0 if the list is
            // empty; Math.min keeps the index in bounds. The repair threshold line that follows
            // goes at the end.
            lines.add(Math.min(1, lines.size()), BrokenEquipment.warning());
            lines.add(Component.literal("Repair to "
                    + SPConfig.percent("Repair needed to clear broken state")
                    + "% durability to use again").withStyle(ChatFormatting.RED));
        }
        // Dresser lines are added for any damageable WheelDresserItem, and such a stack still goes
        // on to the armor and tool checks below.
        if (stack.getItem() instanceof WheelDresserItem dresser) {
            lines.add(Component.literal(
                    "Crouch + hold right-click at a Grindstone to dress its wheel"));
            lines.add(Component.literal("+"
                    + SPConfig.percent("Buff gained per dressing cycle")
                    + "% repair rate per cycle, up to " + dresser.maximum() + "%"));
            lines.add(Component.literal("Costs " + SPConfig.i("Dresser wear per cycle")
                    + " durability per dressing cycle"));
        }
        // Items that are neither armor nor tool get at most the anvil hint and return here with no
        // condition line.
        if (!armor && !tool) {
            if (RepairRules.anvilGear(stack)) lines.add(Component.literal(
                    "Anvil: place equipment, then use a held Smithing Hammer"));
            ci.setReturnValue(lines);
            return;
        }
        // Rounds condition to a percent, capped at 99 while any damage remains: a condition of
        // 0.996 gives 99.6, which rounds to 100, and the cap then shows 99%, so only an undamaged
        // stack can read 100%.
        lines.add(Component.literal("Condition: " + Math.min(stack.getDamageValue() > 0 ? 99L : 100L,
                Math.round(RepairRules.condition(stack) * 100.0)) + "%"));
        // Armor shows its protection scale and everything else in this branch its attack damage
        // scale, both as rounded percents; a scale of 0.754 prints 75%.
        lines.add(Component.literal((armor ? "Armor protection: " : "Equipment attack damage: ")
                + Math.round((armor ? RepairRules.armorScale(stack) : RepairRules.weaponScale(stack)) * 100.0) + "%"));
        // Armor is repaired at the anvil, and every other item reaching this branch at the
        // grindstone.
        lines.add(Component.literal(armor
                ? "Anvil: place equipment, then use a held Smithing Hammer"
                : "Crouch + hold right-click at a Grindstone to repair"));
        ci.setReturnValue(lines);
    }
}
